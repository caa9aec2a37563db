/*
 * Lets the user pick a starting city from a list the caller passes in, then saves the choice and
 * moves on. initData reads the list and some pass-through extras from the Intent and shows the
 * list. A tap saves the city's coordinates and codes to ShareFavors, requests the services for
 * that place and caches the reply. goMainActivity then compares the saved app version with the
 * current one to choose the guide screen or the main screen, passes the same extras on, and
 * onDestroy saves the current version.
 */
package com.quavivia.client.common.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.network.utils.ShareFavors;

import com.quavivia.client.view.LeadActivity;
import java.util.List;

/**
 * 第一次进入城市选择
 */

public class CityChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * -1 means no version has been read yet, and onDestroy saves the version only when it differs
     * from this.
     */
    private static final int BASE_INT_VERSION = -1;

    private int   currentVersion = BASE_INT_VERSION;       //当前版本号，在onDestroy存入sp
    private List<CityCDto> cityList;

    String map_engine;

    /**
     * All of these start empty. location_address is never assigned in this class, so it is always
     * passed on as an empty string.
     */
    String lat = "", lng = "", city_code = "", city_id = "", city_name = "", location_address = "", skin_id="",start_time = "", end_time = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_citychoose);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent mIntent = getIntent();

        // Without the list, the screen stays empty after the toast, with no adapter and nothing to
        // tap.
        if (!mIntent.hasExtra("cityList")) {
            Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_LONG).show();
            return;
        }

        // These four extras are not used here except to be passed unchanged to the next screen,
        // and map_engine goes back out under the same "ctreate_type" key.
        map_engine = mIntent.getStringExtra("ctreate_type");
        skin_id = mIntent.getStringExtra("skin_id");
        start_time = mIntent.getStringExtra("start_time");
        end_time = mIntent.getStringExtra("end_time");

        //设置城市列表选择前
        cityList = (List<CityCDto>) mIntent.getSerializableExtra("cityList");

        //设置适配器
        CommonAdapter fundAdapter = new CommonAdapter<CityCDto>(CityChooseActivity.this, R.layout.city_list_item, cityList) {
            @Override
            public void convert(CommonViewHolder viewHolder, CityCDto profitKindInfo, int position) {
                ((TextView) viewHolder.getView(R.id.text_city_name)).setText(profitKindInfo.getName());
            }
        };
        // Taps go to onItemClick on this activity, where position indexes cityList in the same
        // order the adapter shows it.
        aQuery.id(R.id.city_list).adapter(fundAdapter).itemClicked(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cityList.get(position).getName();
        // These are fields, not locals, because the async callback and goMainActivity read them
        // after this method returns; a second tap before the reply would overwrite them.
        lat         = cityList.get(position).getLatitude();
        lng         = cityList.get(position).getLongitude();
        city_code   = cityList.get(position).getCode();
        city_name   = cityList.get(position).getName();
        city_id     = cityList.get(position).getId();

        ShareFavors.getInstance().put("service_from_city_list", "service_from_city_list");
        ShareFavors.getInstance().put("LOCATION_GAO_DE", "");
        // The code and name are stored with putEncrypt, while the coordinates below are stored
        // with plain put.
        ShareFavors.getInstance().putEncrypt("city_code", city_code);
        ShareFavors.getInstance().putEncrypt("city_name", city_name);
        ShareFavors.getInstance().put("lat", lat);
        ShareFavors.getInstance().put("lng", lng);

        // Only the error paths dismiss this dialog; the success path leaves it to finish() in
        // goMainActivity.
        loadingDialogShow(false);
        AAClientProtocol.getLBSServicesTask(aQuery, ServiceAllDto.class, lat, lng, city_code, city_id, new HttpCallBack<ServiceAllDto>() {
            @Override
            public void onSuccess(ServiceAllDto serviceAllDto) {
                // If the reply is null, nothing more happens here: the loading dialog stays and no
                // screen opens.
                if (serviceAllDto != null) {
                    ShareFavors.getInstance().saveObjBySharedPreferences(serviceAllDto,"service");
                    goMainActivity(lat,lng,city_code,city_id);
                }

            }

            @Override
            public void onSuccess(List<ServiceAllDto> objects) {

            }

            @Override
            public void taskExcept(String errorMsg, int errorCode) {
                loadingDialogDismiss();
                // On failure the user still goes on with the chosen city, but without a fresh
                // cached service list.
                goMainActivity(lat,lng,city_code,city_id);
            }

            @Override
            public void netExcept(String errorMsg, int errorCode) {
                loadingDialogDismiss();
                goMainActivity(lat,lng,city_code,city_id);
            }

            @Override
            public void netStatus(boolean netIsConnected, boolean isWifi) {

            }
        });





    }


    /**
     * 释放版本资源
     */
    @Override
    protected void onDestroy() {
        //退出时才存版本
        if (currentVersion != BASE_INT_VERSION)
            ShareFavors.getInstance().put("VersionCode", currentVersion + "");   //如果字段更新，则存sp
        super.onDestroy();
    }

    //进入主页面
    private void goMainActivity(String lat,String lng,String city_code,String city_id) {
        //获取版本号
        int versionCodeOld = 0;
        // If the stored version is missing or not a number, versionCodeOld stays 0, so it counts
        // as changed unless the current version is also 0.
        try {
            versionCodeOld = Integer.parseInt(ShareFavors.getInstance().get("VersionCode"));
        } catch (Exception e) {

        }

        try {
            // If the package lookup fails, currentVersion stays -1, and onDestroy then skips
            // saving it.
            currentVersion = DeviceUtil.getVersionCode(this);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Example: a stored 5 and a current 6 set "first" to "1". Equal values leave "first" as it
        // was stored.
        if (currentVersion != versionCodeOld) {
            //如果版本号不一样
            ShareFavors.getInstance().put("first", "1");
        }

        Intent intent;
        // The guide screen opens only when "first" is "1", and it is set to "2" just below, so a
        // later run with the same version goes straight to the main screen.
        if (ShareFavors.getInstance().get("first").equals("1")) {
            //进入引导页面
            intent = new Intent(this,LeadActivity.class);
            intent.putExtra("lat",lat);
            intent.putExtra("lng",lng);
            intent.putExtra("city_code",city_code);
            intent.putExtra("city_name",city_name);
            intent.putExtra("city_id",city_id);
            intent.putExtra("location_address",location_address);
            intent.putExtra("ctreate_type",map_engine);
            intent.putExtra("skin_id", skin_id);
            intent.putExtra("start_time", start_time);
            intent.putExtra("end_time", end_time);
            ShareFavors.getInstance().put("first", "2");
        }else {
            //2.进入主页面
            intent = new Intent(this,MainActivity.class);
            intent.putExtra("lat",lat);
            intent.putExtra("lng",lng);
            intent.putExtra("city_code",city_code);
            intent.putExtra("city_name",city_name);
            intent.putExtra("city_id",city_id);
            intent.putExtra("location_address",location_address);
            intent.putExtra("ctreate_type",map_engine);
            intent.putExtra("skin_id", skin_id);
            intent.putExtra("start_time", start_time);
            intent.putExtra("end_time", end_time);
        }
        startActivity(intent);
        // finish removes this chooser from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }
}
