/*
 * Builds its list once in initData from the services object cached in shared preferences. It keeps
 * every scenic spot of the scenic entries whose city code matches CITY_CODE, or of all entries
 * when no city was passed. points and the adapter's names share one order, so a tapped position
 * indexes straight into points. A tap posts an address event built from the spot's name and
 * coordinates with choose_type 1, then closes. When nothing matches, ll_empty is shown in place of
 * the list.
 */
package com.quavivia.client.order.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.ScenicDto;
import com.quavivia.client.common.beans.ScenicListDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.event.AddressEvent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the drop-off point of a scenic line among the scenic spots of the city ("CITY_CODE") in
 * the cached services ("service"). The choice goes out as an AddressEvent whose type is the
 * caller's ACT_TAG, and the screen closes.
 */
public class ScenicDownPointActivity extends BaseActivity {

    /**
     * Spots in the same order as the adapter's display names; filled only in initData.
     */
    private final List<ScenicListDto> points = new ArrayList<ScenicListDto>();
    private ArrayAdapter<String> adapter;
    /**
     * From the "ACT_TAG" extra, 0 when absent, and copied into the event's type.
     */
    private int ACT_TAG;
    /**
     * From the "CITY_CODE" extra; null means no city filter.
     */
    private String CITY_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setContentView(R.layout.order_act_scenic_down_point);
        setExitAnim(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.get_off_address);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_icon_exit)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(0, R.anim.slide_out_to_bottom);
                    }
                });
        aQuery.id(R.id.select_list_address).adapter(adapter);
        aQuery.id(R.id.select_list_address).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScenicListDto point = points.get(position);
                // The drop-off name wins, and the spot's name is used only when that is null or
                // empty; the list labels follow the same rule.
                String name = TextUtils.isEmpty(point.getTo_address_name()) ? point.getName() : point.getTo_address_name();
                AddressEvent addressEvent = new AddressEvent();
                addressEvent.setType(ACT_TAG);
                addressEvent.setAddress(name);
                addressEvent.setStreet(name);
                // Whatever type the bean uses, the value is turned into text and parsed, so a
                // value that is not a number makes parseDouble throw.
                addressEvent.setLat(Double.parseDouble(String.valueOf(point.getLatitude())));
                addressEvent.setLng(Double.parseDouble(String.valueOf(point.getLongitude())));
                addressEvent.setCity_code(CITY_CODE);
                addressEvent.setChoose_type(1);
                EventBus.getDefault().post(addressEvent);
                // The choice reaches the caller only through the event; no result is set.
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
            }
        });
    }

    @Override
    protected void initData() {
        ACT_TAG = getIntent().getIntExtra("ACT_TAG", 0);
        CITY_CODE = getIntent().getStringExtra("CITY_CODE");
        // The cached object may be missing, and then no spots are added and the empty view shows.
        ServiceAllDto serviceAll = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceAll != null && serviceAll.getScenic() != null) {
            for (ScenicDto scenicDto : serviceAll.getScenic()) {
                // Null entries or lists are skipped; with CITY_CODE "A", only entries whose
                // city_code equals "A" contribute.
                if (scenicDto != null && scenicDto.getScenic_list() != null
                        && (CITY_CODE == null || CITY_CODE.equals(scenicDto.getCity_code()))) {
                    points.addAll(scenicDto.getScenic_list());
                }
            }
        }
        List<String> names = new ArrayList<String>();
        for (ScenicListDto point : points) {
            names.add(TextUtils.isEmpty(point.getTo_address_name()) ? point.getName() : point.getTo_address_name());
        }
        // Names are added only after points is complete, which keeps both lists in step.
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        if (points.size() == 0) {
            // invisible rather than gone, so the hidden view still takes up its space.
            aQuery.id(R.id.fr_data).invisible();
            aQuery.id(R.id.ll_empty).visible();
        } else {
            aQuery.id(R.id.ll_empty).invisible();
            aQuery.id(R.id.fr_data).visible();
        }
    }
}
