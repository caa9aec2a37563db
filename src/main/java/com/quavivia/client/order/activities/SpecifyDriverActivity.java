/*
 * Lets the user pick a driver for a booking and announces the choice through EventBus instead of
 * an activity result. initData reads the booking time, rule id and any already chosen driver id
 * from the intent. refresh then asks driverService for drivers and splits them into a selectable
 * list and a not-optional list. Tapping a selectable driver posts a DriverEvent with that driver's
 * details, and the cancel button posts one with empty details; either way the activity finishes
 * with a slide-out. The loading, empty, retry and data areas are toggled so that one of them shows
 * after each response.
 */
package com.quavivia.client.order.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.adapter.NotOptionalAdapter;
import com.quavivia.client.order.adapter.SpecifyDriverAdapter;
import com.quavivia.client.order.beans.SelectDriver;
import com.quavivia.client.order.beans.SelectDriverCollectListDto;
import com.quavivia.client.order.event.DriverEvent;
import com.quavivia.client.order.view.DriverListView;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * 指定司机界面
 *
 */
public class SpecifyDriverActivity extends BaseActivity {
    private static final String IS_CLICKED_HIDE = "is_clicked_hide";
    private static final String DRIVER_SELECTED = "driver_selected";

    private String book_time = null,
                   rule_id = null,
                   driver_id = null,
                   pay_method = null;
    private NotOptionalAdapter notOptionalAdapter;
    /**
     * Receives the drivers whose service value is 1 and backs the only list with a tap handler.
     * All other drivers go to notOptionalAdapter and are shown for reference.
     */
    private SpecifyDriverAdapter specifyDriverAdapter;
    private DriverListView avaliableDriverListView;
    private ProgressDialog mDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notOptionalAdapter = new NotOptionalAdapter(this);
        specifyDriverAdapter = new SpecifyDriverAdapter(this);

        setContentView(R.layout.order_act_specifydriver);

        // Guarded so that creating the activity again does not register the same instance twice.
        // Sticky registration also delivers the last sticky event posted before it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);

    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.driver_specified);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_icon_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,R.anim.slide_out_to_bottom);
            }
        });
        avaliableDriverListView = (DriverListView) findViewById(R.id.specifyDriver);
        aQuery.id(R.id.cancelDriver).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments follow the item-click event below (id, name, avatar, level id).
                // Here the id, name and avatar are empty and the level id is "1".
                EventBus.getDefault().post(new DriverEvent("","","","1"));
                finish();
                overridePendingTransition(0,R.anim.slide_out_to_bottom);
            }
        });
        aQuery.id(R.id.specifyDriver).adapter(specifyDriverAdapter);
        aQuery.id(R.id.notOptional).adapter(notOptionalAdapter);

        aQuery.id(R.id.specifyDriver).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectDriver selectDriver = (SelectDriver) specifyDriverAdapter.getItem(position);
                DriverEvent driverEvent = new DriverEvent(selectDriver.getDriver_id(), selectDriver.getDriver_name(), selectDriver.getDriver_avatar(), selectDriver.getLevel_id());
                EventBus.getDefault().post(driverEvent);
                finish();
                overridePendingTransition(0,R.anim.slide_out_to_bottom);
            }
        });

        aQuery.id(R.id.ll_null).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ll_null is the failure view, so tapping it sends the request again.
                refresh();
            }
        });

    }

    @Override
    protected void initData() {


        book_time = getIntent().getStringExtra("book_time");
        rule_id = getIntent().getStringExtra("rule_id");
        driver_id = getIntent().getStringExtra("driver_id");
        pay_method = getIntent().getStringExtra("pay_method");//支付

        // The cancel button appears only when a driver id was passed in.
        if(TextUtils.isEmpty(driver_id)){
            aQuery.id(R.id.cancelDriver).gone();
        }else{
            aQuery.id(R.id.cancelDriver).visible();
        }

        refresh();

    }

    /**
     * Shows the loading area and requests drivers for book_time and rule_id. Each result callback
     * hides the loading area again and chooses which area to show.
     */
    private void refresh() {
        aQuery.id(R.id.ll_loading).visible();
        AAClientProtocol.driverService(aQuery, SelectDriverCollectListDto.class, book_time, rule_id, new HttpCallBack<SelectDriverCollectListDto>() {
            @Override
            public void onSuccess(SelectDriverCollectListDto dto) {
                aQuery.id(R.id.ll_loading).invisible();
                List<SelectDriver> sdriver = dto.getDrivers();
                // A missing or empty driver list shows the empty area and hides both the data and
                // retry areas.
                if(sdriver == null || sdriver.size() == 0){
                    aQuery.id(R.id.svDriver).invisible();
                    aQuery.id(R.id.ll_null).invisible();
                    aQuery.id(R.id.ll_empty).visible();
                }else{
                    aQuery.id(R.id.svDriver).visible();
                    aQuery.id(R.id.ll_empty).invisible();
                    aQuery.id(R.id.ll_null).invisible();
                    SelectDriver selectDriver = null;
                    for (int index = 0; index < sdriver.size(); index++) {
                        SelectDriver item = sdriver.get(index);
                        // Appending "" turns the id into text so it can be compared with the
                        // string from the intent; for example, id 42 matches "42". The match is
                        // remembered before the item is sorted into an adapter.
                        if(!TextUtils.isEmpty(driver_id) && driver_id.equals(item.getDriver_id()+""))
                            selectDriver = sdriver.get(index);
                        // A service value of 1 marks a driver as selectable, and any other value
                        // sends it to the not-optional list. For example, service values 1, 0, 1
                        // give two selectable rows and one not-optional row.
                        if(item.getService() == 1){
                            specifyDriverAdapter.addItem(item);
                        }else{
                            notOptionalAdapter.addItem(item);
                        }
                    }

                    // Each section caption is shown only when its list has rows.
                    if(specifyDriverAdapter.getCount() > 0)
                        aQuery.id(R.id.captionSpecifyDriver).visible();
                    if(notOptionalAdapter.getCount() > 0)
                        aQuery.id(R.id.captionNotOptional).visible();

                    specifyDriverAdapter.setDriverId(driver_id);

                    notOptionalAdapter.notifyDataSetChanged();
                    specifyDriverAdapter.notifyDataSetChanged();

                    ((ScrollView)aQuery.id(R.id.svDriver).getView()).smoothScrollTo(10, 10);

                    // If the previously chosen driver turns out to be in the not-available list,
                    // the cancel button is hidden. The same empty-detail event that the cancel
                    // button sends is then posted.
                    List<SelectDriver> notAvailableDriverList = notOptionalAdapter.getNotAvailableDriverList();
                    if(selectDriver != null && notAvailableDriverList.contains(selectDriver)){
                        aQuery.id(R.id.cancelDriver).gone();
                        EventBus.getDefault().post(new DriverEvent("", "", "", "1"));
                    }
                }
            }

            @Override
            public void onSuccess(List<SelectDriverCollectListDto> list) {
            }

            // Server and network failures are handled alike: only the retry area stays visible,
            // and tapping it calls refresh again.
            @Override
            public void taskExcept(String errMsg, int action) {
                aQuery.id(R.id.svDriver).invisible();
                aQuery.id(R.id.ll_empty).invisible();
                aQuery.id(R.id.ll_loading).invisible();
                aQuery.id(R.id.ll_null).visible();
            }

            @Override
            public void netExcept(String errMsg, int action) {
                aQuery.id(R.id.svDriver).invisible();
                aQuery.id(R.id.ll_empty).invisible();
                aQuery.id(R.id.ll_loading).invisible();
                aQuery.id(R.id.ll_null).visible();
            }

            @Override
            public void netStatus(boolean isConnected, boolean isSlow) {
            }
        });
       
    }

}
