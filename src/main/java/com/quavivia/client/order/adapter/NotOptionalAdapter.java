/*
 * Lists drivers in disabled rows. Each row shows an avatar, the name with plate number, car colour
 * and model, the rating as stars and as a number, and a service count. Drivers are added one at a
 * time through addItem. getNotAvailableDriverList exposes the same list the rows are drawn from.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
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

public class NotOptionalAdapter extends BaseAdapter {
    private AQuery aq;
    private List<SelectDriver> mListSelectDriver;

    public NotOptionalAdapter(Activity activity) {
        aq = new AQuery(activity);
        mListSelectDriver = new ArrayList<SelectDriver>();
    }

    @Override
    public int getCount() {
        return mListSelectDriver == null ? 0 : mListSelectDriver.size();
    }

    @Override
    public Object getItem(int position) {
        return mListSelectDriver.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }
    
    /**
     * Appends without notifying, so the view needs notifyDataSetChanged before new drivers show.
     */
    public void addItem(SelectDriver driver){
    	mListSelectDriver.add(driver);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = aq.inflate(convertView, R.layout.no_option_item, parent);
        aq.recycle(convertView);

        // Each bound row is marked disabled.
        convertView.setEnabled(false);
        SelectDriver driver = mListSelectDriver.get(position);
        
        // A null entry skips all binding.
        if(driver != null){
        	// The options are built with the user_avatar image resource and passed to BitmapUtil
        	// along with the driver's avatar, for loading into driver_icon.
        	ImageOptions options = BitmapUtil.getLoadImageOptionsEx(R.mipmap.user_avatar, false);
            BitmapUtil.loadImageEx(aq.id(R.id.driver_icon), driver.getDriver_avatar(), options);
            aq.id(R.id.driver_name).text(driver.getDriver_name() + " " + driver.getCar_no());
            aq.id(R.id.car_model).text(driver.getCar_color() + " " + driver.getCar_name());
            aq.id(R.id.driver_rating).getRatingBar().setRating(driver.getDriver_rating());
            // Concatenating with an empty string turns the rating into text for the label.
            aq.id(R.id.driver_rating_num).text(driver.getDriver_rating() + "");
            // The service count is followed by a fixed suffix character.
            aq.id(R.id.service_number_driver).text(driver.getService_number() + "次");
        }

        return convertView;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SelectDriver> getNotAvailableDriverList(){
    	return mListSelectDriver;
    }
}
