/*
 * Lists the scenic lines of one city, taken from a ServiceAllDto cached in ShareFavors under
 * "service", and lets the user switch city from a popup grid under the title bar. The starting
 * city code comes from the "city_code" extra or, failing that, from the decrypted preference.
 * initData loads the cached city list and marks the starting city, then fillScenics fills the
 * list, falling back to the default city in resources when the chosen city has no lines. Tapping a
 * row opens ScenicSpotLineActivity with that line, the city list, and both the starting-city and
 * the chosen-city fields. A ResponseCityEvent from EventBus relabels the city button.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.common.beans.ScenicDto;
import com.quavivia.client.common.beans.ScenicListDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.adapter.CitiesGridExAdapter;
import com.quavivia.client.order.adapter.ScenicListAdapter;
import com.quavivia.client.order.event.ResponseCityEvent;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区专线
 */
public class ScenicSpotListActivity extends BaseActivity {
    private ListView lv;
    /**
     * The same list object is handed to ScenicListAdapter and read by the row click handler, so a
     * row position indexes it directly; getLineDatas clears and refills it in place.
     */
    private List<ScenicListDto> arrayList = new ArrayList<ScenicListDto>();

    /**
     * Starting city, set once by fillCities when the cached list holds mCityCode; the popup never
     * changes it.
     */
    private String mCityCode;//底部的code
    private String mCityName;//底部的name
    private String mLat;//底部的lat
    private String mLon;//底部的lon

    /**
     * Currently chosen city, overwritten by a popup pick and by the default-city fallback in
     * fillScenics.
     */
    private String cityCodex;// 城市code
    private String cityNamex;// 城市name
    private String latx;// 城市lat
    private String lonx;// 城市lon
    /**
     * Created on first use in popAwindow and reused afterwards.
     */
    private PopupWindow popupWindow;

    private CitiesGridExAdapter citiesGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An explicit extra wins over the stored preference.
        if (getIntent().hasExtra("city_code")) {
            mCityCode = getIntent().getStringExtra("city_code");
        } else {
            mCityCode = ShareFavors.getInstance().getDecrypt("city_code");
        }
        // Created before setContentView so initView and initData can use it.
        citiesGridAdapter = new CitiesGridExAdapter(this);

        setContentView(R.layout.activity_scenic_spot_list);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aQuery.id(R.id.common_text_title).text(getString(R.string.scenic_line));
        lv = (ListView) aQuery.id(R.id.lv_scenic).getView();
        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent,
                                    View view, int position, long id) {
                Intent intent = new Intent(ScenicSpotListActivity.this, ScenicSpotLineActivity.class);
                ScenicListDto scenicListDto = arrayList.get(position);

                // Sent as "cities", which ScenicSpotLineActivity copies into its own city list.
                intent.putExtra("cities", citiesGridAdapter.getCitiesList()); // （用城市列表）

                intent.putExtra("scenic", scenicListDto);

                intent.putExtra("cityCodeBase", mCityCode);
                intent.putExtra("cityNameBase", mCityName);
                intent.putExtra("cityLatBase", mLat);
                intent.putExtra("cityLonBase", mLon);


                intent.putExtra("cityCode", cityCodex);
                intent.putExtra("cityName", cityNamex);
                intent.putExtra("cityLat", latx);
                intent.putExtra("cityLon", lonx);

                startActivityForResult(intent, REQUEST_CODE_SCENIC);

            }
        });
        // AQuery finds and calls the public method OnCitiesShowOrHide(View) by name through
        // reflection, so renaming it or changing its signature breaks the click.
        aQuery.id(R.id.common_text_right).clicked(ScenicSpotListActivity.this, "OnCitiesShowOrHide");
    }

    /**
     * The button's tag holds the current city code. It is set by fillCities, the popup, the
     * fallback and ResponseCityEvent, and is an empty string when no tag is set.
     */
    public void OnCitiesShowOrHide(View v) {
        String currentCity = "";
        if (v.getTag() != null) {
            currentCity = v.getTag().toString();
        }
        popAwindow(aQuery.id(R.id.common_layout_title).getView(), currentCity);
    }

    /**
     * The content view is inflated once. Each call rebinds the adapter, the item listener and the
     * dismiss listener, swaps the arrow to re_drop and shows the mask. Dismissing hides the mask
     * and restores drop_icon.
     */
    private void popAwindow(View view, String currentCity) {
        if (popupWindow == null) {
            View content = View.inflate(this, R.layout.order_pop_cities, null);
            popupWindow = new PopupWindow(content, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        AQuery query = new AQuery(popupWindow.getContentView());
        citiesGridAdapter.setCurrentCityCode(currentCity);
        query.id(R.id.gridViewCities).adapter(citiesGridAdapter);

        /**
         * 绘制城市选择下拉箭头
         */
        Drawable drawable2 = getResources().getDrawable(R.mipmap.re_drop);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        aQuery.id(R.id.common_text_right).getTextView().setCompoundDrawables(null, null, drawable2, null);
        query.id(R.id.gridViewCities).itemClicked(new android.widget.AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the chosen-city fields change here; the starting-city fields passed on as
                // "...Base" stay as they were.
                CityCDto city = citiesGridAdapter.getItem(position);
                aQuery.id(R.id.common_text_right).tag(city.getCode());
                aQuery.id(R.id.common_text_right).text(city.getName());

                cityCodex = city.getCode();
                cityNamex = city.getName();
                latx = city.getLatitude();
                lonx = city.getLongitude();
                popupWindow.dismiss();
                // If the picked city has no lines, fillScenics replaces the chosen code and name
                // with the default city.
                fillScenics(cityCodex);
            }
        });
        citiesGridAdapter.notifyDataSetChanged();
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        backgroundAlpha(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(false);
                /**
                 * 绘制城市选择下拉箭头
                 */
                Drawable drawable1 = getResources().getDrawable(R.mipmap.drop_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                aQuery.id(R.id.common_text_right).getTextView()
                        .setCompoundDrawables(null, null, drawable1, null);
            }
        });
        // The popup is anchored below the title layout passed in as view.
        popupWindow.update();
        popupWindow.showAsDropDown(view);
    }

    /**
     * Shows or hides the maskhalf overlay rather than changing any alpha value.
     */
    public void backgroundAlpha(boolean turnAlpha) {
        View layout = findViewById(R.id.maskhalf);
        if (turnAlpha) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // With no cached service data, the city grid stays empty and fillScenics falls back to the
        // default city.
        ServiceAllDto sd1 = (ServiceAllDto) (ShareFavors.getInstance()
                .getObjBySharedPreferences("service"));
        if (sd1 != null) {
            // Only cities of type 15 are offered in the grid.
            List<CityCDto> citiesByType = ServiceGlobal.getCitiesByType(sd1, 15);
            citiesGridAdapter.addCities(citiesByType);
            // 填城市
            fillCities(citiesByType);
        }

        // Runs after fillCities so the label is already set; the fallback may overwrite it.
        fillScenics(mCityCode);
    }

    public static final int REQUEST_CODE_SCENIC = 6000;

    /**
     * For example, a code with no lines leaves arrayList empty, so the lines of default_citycode
     * are loaded and the label, tag, cityCodex and cityNamex switch to the default city. A new
     * adapter is built on every call.
     */
    private void fillScenics(String cityCode) {
        getLineDatas(cityCode);
        if (arrayList.size() == 0) {
            getLineDatas(getResources().getString(R.string.default_citycode));
            cityCodex = getResources().getString(R.string.default_citycode);
            cityNamex = getResources().getString(R.string.default_cityname);
            aQuery.id(R.id.common_text_right).text(cityNamex);
            aQuery.id(R.id.common_text_right).tag(cityCodex);
        }

        ScenicListAdapter scenicListAdapter = new ScenicListAdapter(this, arrayList);
        lv.setAdapter(scenicListAdapter);
        // getLineDatas shows the error view for each non-matching entry even when a later entry
        // matches, so the visibility is reset here after loading.
        aQuery.id(R.id.ll_error).visibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
    }

    /**
     * Fills arrayList from the first cached entry whose city_code equals cityCode and whose
     * scenic_list is non-empty, then stops. Every entry passed over on the way switches the list
     * to the error view.
     */
    private void getLineDatas(String cityCode) {
        arrayList.clear();
        ServiceAllDto sd1 = (ServiceAllDto) (ShareFavors.getInstance()
                .getObjBySharedPreferences("service"));
        if (sd1 != null && sd1.getScenic() != null && (sd1.getScenic()).size() > 0) {
            for (ScenicDto scenicDto : sd1.getScenic()) {
                if (scenicDto != null && scenicDto.getCity_code().equals(cityCode)) {
                    if ((scenicDto.getScenic_list()).size() > 0) {
                        arrayList.addAll(scenicDto.getScenic_list());
                        return;
                    } else {
                        aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    }
                } else {
                    aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            }
        } else {
            aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the city matching mCityCode into both the starting and the chosen fields. With no
     * match, everything except mCityCode stays null.
     */
    private void fillCities(List<CityCDto> cities) {
        citiesGridAdapter.addCities(cities);
        /**
         * 城市列表回来后,选中当前城市
         */
        for (CityCDto city : cities) {
            if (city.getCode().equals(mCityCode)) {
                aQuery.id(R.id.common_text_right).text(city.getName());
                aQuery.id(R.id.common_text_right).tag(city.getCode());
                mCityCode = city.getCode();
                mCityName = city.getName();
                mLat = city.getLatitude();
                mLon = city.getLongitude();

                cityCodex = city.getCode();
                cityNamex = city.getName();
                latx = city.getLatitude();
                lonx = city.getLongitude();
                break;
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of the method name and parameter type. Only
     * the label and tag change; cityCodex and the list stay as they were.
     */
    public void onEventMainThread(ResponseCityEvent cityEvent) {
        aQuery.id(R.id.common_text_right).text(cityEvent.getCityName());
        aQuery.id(R.id.common_text_right).tag(cityEvent.getCityCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only delegates; nothing is read from the result of REQUEST_CODE_SCENIC.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
