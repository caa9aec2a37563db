/*
 * Shows the user's collected drivers as rows of driver_collection_item, filling in name, plate,
 * car colour, car model, rating text and stars, service count and an avatar loaded through AQuery.
 * The list is held by reference, and the int mode set through setTAG decides whether each row's
 * checkbox is shown. A checkbox change writes the new state back into that list item, then rescans
 * the whole list. It posts a DriverCheckState on the default EventBus when the list turns all
 * checked, none checked, or partly checked after an uncheck.
 */
package com.quavivia.client.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.CollectionDriverDto;
import com.quavivia.client.user.beans.DriverCheckState;
import com.quavivia.client.user.beans.DriverInfoCustomDto;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 收藏的司机列表适配器
 *
 */

public class DriverAdapter extends BaseAdapter {

    private AQuery aQuery;
    /**
     * Checkbox mode read in getView: 1 shows the checkbox and 0 hides it. Any other value leaves
     * the visibility the row already had. It starts at 0 until setTAG is called.
     */
    private int TAG;
    private ArrayList<DriverInfoCustomDto> list;

    public DriverAdapter(Context context, ArrayList<DriverInfoCustomDto> list) {

        aQuery = new AQuery(context);
        this.list = list;

    }

    public void setTAG(int TAG) {

        this.TAG = TAG;

    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // inflate reuses convertView when it can, and recycle points the one shared AQuery at this
        // row so the id() lookups below find views inside it rather than in the last row bound.
        convertView = aQuery.inflate(convertView, R.layout.driver_collection_item, parent);
        aQuery.recycle(convertView);
        CollectionDriverDto cd = list.get(position).getCollectionDriverDto();

        //司机名
        aQuery.id(R.id.driver_name_driver).text(cd.getDriver_name());
        //车牌号
        aQuery.id(R.id.car_no_driver).text(cd.getCar_no());
        //车的颜色
        aQuery.id(R.id.car_color_driver).text(cd.getCar_color());
        //车型
        aQuery.id(R.id.car_type_driver).text(cd.getCar_name());
        //司机评级数
        aQuery.id(R.id.tv_grade_driver).text(cd.getDriver_rating() + "");

        //服务次数
        aQuery.id(R.id.service_number_driver).text(cd.getService_number() + "");
        //评分星星
        RatingBar appraiseBar = (RatingBar) aQuery.id(R.id.appraise_bar_driver).getRatingBar();
        appraiseBar.setRating(cd.getDriver_rating());

        //头像

        aQuery.id(R.id.iv_driver_head_driver).image(cd.getDriver_avatar(), true, true, 0, 0, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

                // A failed or empty avatar load gives a null bitmap, so the launcher icon is shown
                // instead of leaving the previous row's image.
                if (bm != null) {
                    iv.setImageBitmap(bm);
                } else {
                    iv.setImageResource(R.mipmap.ic_launcher);
                }

            }
        });


        CheckBox checkBox = (CheckBox) aQuery.id(R.id.checkbox_driver).getView();

        if (TAG == 1) {
            checkBox.setVisibility(View.VISIBLE);
        } else if (TAG == 0) {

            checkBox.setVisibility(View.GONE);
        }

        // The listener is replaced before setChecked below, so on a reused row the old listener
        // for another position never receives the restored state. Any change caused by setChecked
        // runs this listener for this position.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {


                //记录该司机的选中状态
                list.get(position).setIsChecked(arg1);

                // The checked subset is rebuilt from scratch on every toggle by scanning the full
                // list, so its size always matches the item flags.
                DriverCheckState driverCheckState = new DriverCheckState();
                ArrayList<DriverInfoCustomDto> listStateTrue = new ArrayList<>();

                for (DriverInfoCustomDto paytypestate : list) {
                    if (paytypestate.getIsChecked()) {

                        listStateTrue.add(paytypestate);

                    }
                }

                // Example with 3 drivers: checking the third while two are checked gives 3 == 3
                // and posts "true". Unchecking one of three checked gives 2, which is neither 0
                // nor 3, so it posts "false" with tag_check_all set. Unchecking the last one gives
                // 0 and posts a plain "false". Checking one of three while the rest are unchecked
                // posts nothing.
                if (arg1) {
                    //两个list的长度相等说明全部选中
                    if (listStateTrue.size() == list.size()) {
                        driverCheckState.setTag("true");
                        EventBus.getDefault().post(driverCheckState);

                    }

                } else {

                    if (listStateTrue.size() == 0) {
                        driverCheckState.setTag("false");
                        EventBus.getDefault().post(driverCheckState);

                    }
                    if (listStateTrue.size() != 0 && listStateTrue.size() != list.size()) {

                        //部分选中时带上标签通知取消全选状态
                        driverCheckState.setTag_check_all("adapter_tag");
                        driverCheckState.setTag("false");
                        EventBus.getDefault().post(driverCheckState);


                    }
                }

            }
        });

        // The saved state of this item is restored each time the row is bound, because a reused
        // row's checkbox still shows the state of its previous position.
        checkBox.setChecked(list.get(position).getIsChecked());

        return convertView;
    }
}
