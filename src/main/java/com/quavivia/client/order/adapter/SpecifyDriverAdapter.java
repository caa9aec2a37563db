/*
 * Shows SelectDriver entries as rows with avatar, name and plate, car, rating and service count.
 * Entries are appended one at a time through addItem, and setDriverId names the driver to mark.
 * getView shows the check mark on the matching row and, if that row is not first, moves that
 * driver to the top and requests a redraw.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import client.xfzd.com.freamworklibs.util.BitmapUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.SelectDriver;

import java.util.ArrayList;
import java.util.List;

public class SpecifyDriverAdapter extends BaseAdapter {
    private AQuery aq;
    private List<SelectDriver> mListSelectDriver;
    /**
     * Id of the driver to mark, compared as text with each row's driver id.
     */
    private String mDriverId = "";

    public SpecifyDriverAdapter(Activity activity) {
        aq = new AQuery(activity);
        mListSelectDriver = new ArrayList<SelectDriver>();
    }

    @Override
    public int getCount() {
        return mListSelectDriver == null ? 0 : mListSelectDriver.size();
    }

    @Override
    public Object getItem(int i) {
        return mListSelectDriver.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Appends without notifying observers; the caller triggers the redraw.
     */
    public void addItem(SelectDriver selectDriver) {
        mListSelectDriver.add(selectDriver);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses or inflates specify_driver_item and scopes the following lookups to this row.
        view = aq.inflate(view, R.layout.specify_driver_item, viewGroup);
        aq.recycle(view);
        SelectDriver selectDriverDto = mListSelectDriver.get(i);
        aq.id(R.id.mask).gone();
        if (selectDriverDto != null) {
            ImageOptions imageOptions = BitmapUtil.getLoadImageOptionsEx(R.mipmap.user_avatar, false);
            BitmapUtil.loadImageEx(aq.id(R.id.driver_icon), selectDriverDto.getDriver_avatar(), imageOptions);
            aq.id(R.id.driver_name).text(selectDriverDto.getDriver_name() + " " + selectDriverDto.getCar_no());
            aq.id(R.id.car_model).text(selectDriverDto.getCar_color() + " " + selectDriverDto.getCar_name());
            aq.id(R.id.driver_rating).getRatingBar().setRating(selectDriverDto.getDriver_rating());
            aq.id(R.id.driver_rating_num).text(selectDriverDto.getDriver_rating() + "");
            // Rendered as HTML so the count appears in the given font color, followed by a fixed
            // suffix character.
            aq.id(R.id.service_number_driver).text(Html.fromHtml("<font color=\"#1577cc\">" + selectDriverDto.getService_number() + "</font>次"));

            // The row's id is turned into a string before comparing. For example, with rows [A, B,
            // C] and C marked, drawing index 2 reorders the list to [C, A, B] and redraws. C is
            // then at index 0, so it is not moved again.
            if (mDriverId.equals(selectDriverDto.getDriver_id() + "")) {
                aq.id(R.id.selected).visible();
                if (i != 0) {
                    stickSelectedDriver(selectDriverDto);
                }
            } else {
                aq.id(R.id.selected).invisible();
            }
        }
        return view;
    }

    /**
     * 重新排列，将选中的司机置顶
     *
     * @param selDriverDto
     */
    private void stickSelectedDriver(SelectDriver selDriverDto) {
        // remove() drops the first entry equal to the driver, the driver is reinserted at index 0,
        // and observers are told to redraw.
        mListSelectDriver.remove(selDriverDto);
        mListSelectDriver.add(0, selDriverDto);
        this.notifyDataSetChanged();
    }

    public void setDriverId(String driverId) {
        mDriverId = driverId;
    }
}
