/*
 * Fills a list view with city names and returns the tapped name as its result. The names come from
 * the cached list when it has any, and otherwise from the server. cityNames is the list the
 * adapter shows, so showCities clears and refills it in place and then notifies the adapter.
 */
package com.quavivia.client.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.model.CityUtils;
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.common.beans.ListCityDto;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票邮寄城市选择
 * Lists the server's cities (cached as CITY_LIST, fetched when the cache is empty) and returns the
 * tapped city's name under the "name" extra; CityUtils turns it back into address and area code.
 */
public class InvoiceCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Backs the adapter directly. Assigning a new list here would leave the adapter on the old
     * one, so the list is only cleared and refilled.
     */
    private final List<String> cityNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_invoice_city);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
        aQuery.id(R.id.common_text_title).text(R.string.money_invoice_city_title);
        // initData fills the list through this adapter, so this must run first.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNames);
        aQuery.id(R.id.lv_invoice_city).adapter(adapter).itemClicked(this);
    }

    @Override
    protected void initData() {
        showCities(CityUtils.getInstance().getCityList());
        // A non-empty cache is shown as it is and is not refreshed from the server.
        if (cityNames.isEmpty()) {
            loadingDialogShow(false);
            AAClientProtocol.getResourceCitiesTask(aQuery, ListCityDto.class, new HttpCallBack<ListCityDto>() {
                @Override
                public void onSuccess(ListCityDto result) {
                    loadingDialogDismiss();
                    // Same cache WelcomeActivity fills, so CityUtils finds these cities too.
                    ShareFavors.getInstance().saveObjBySharedPreferences(result.getCity_list(), ShareFavors.CITY_LIST);
                    // The list is saved before it is shown, so the next opening finds it in the
                    // cache.
                    showCities(result.getCity_list());
                }

                // The list form of the answer is not used.
                @Override
                public void onSuccess(List<ListCityDto> result) {
                }

                @Override
                public void taskExcept(String errMsg, int code) {
                    loadingDialogDismiss();
                    Toast.makeText(InvoiceCityActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void netExcept(String errMsg, int code) {
                    loadingDialogDismiss();
                    Toast.makeText(InvoiceCityActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void netStatus(boolean abort, boolean complete) {
                }
            });
        }
    }

    private void showCities(List<CityCDto> cities) {
        cityNames.clear();
        // A null list leaves the view empty.
        if (cities != null) {
            for (CityCDto city : cities) {
                cityNames.add(city.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes cityNames, the same list the adapter draws.
        data.putExtra("name", cityNames.get(position));
        // InvoiceCheckActivity turns this name back into an area code and an address.
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void onClick(View v) {
        // Closing here sets no result, so the caller receives no data and keeps its current area.
        if (v.getId() == R.id.common_btn_exit) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }
}
