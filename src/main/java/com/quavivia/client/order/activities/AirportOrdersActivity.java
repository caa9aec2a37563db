/*
 * Runs the airport meeting and send-off ordering screen: a two-page pager of fragments kept in
 * step with a radio tab group, plus a popup grid for picking the city. The starting city code
 * comes from the launching intent or from the stored "city_code" value, and initData turns the
 * cached "service" object into the city list and resolves that code's name and coordinates. The
 * chosen city lives in mCityEvent, which is posted on EventBus when a city is picked and handed to
 * the visible page through OnActivate.activate. The activity registers for sticky EventBus events
 * in onCreate and unregisters in onDestroy.
 */
package com.quavivia.client.order.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.dto.ServiceAirportDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.adapter.CitiesGridExAdapter;
import com.quavivia.client.order.callback.OnActivate;
import com.quavivia.client.order.event.CityEvent;
import com.quavivia.client.order.event.ResetTime;
import com.quavivia.client.order.event.ResponseCityEvent;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.order.view.ExtViewPager;
import com.quavivia.client.order.view.MeetingAirport;
import com.quavivia.client.order.view.SendOffAirport;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 接机／送机页面
 */
public class AirportOrdersActivity extends BaseActivity {

    private ExtViewPager pageView;
    /**
     * Array order fixes page indexes (0 is meeting, 1 is send-off); the pager adapter and
     * activateFragment both index into it.
     */
    private final Class[] pageFragmentClasses = {MeetingAirport.class, SendOffAirport.class};

    private PopupWindow popupWindow;//弹出框
    private CitiesGridExAdapter citiesGridAdapter;//自定义在线用车城市列表数据适配器

    /**
     * Stays null until initData or a city pick assigns it, and is read when an activation runs,
     * not when it is scheduled.
     */
    private CityEvent mCityEvent;//当前选择的城市
    /**
     * Only the code is set in onCreate; name and coordinates are filled by fillCities and stay
     * null when no listed city matches the code.
     */
    private String mCityNameBase, mCityCodeBase,mLatBase,mLonBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An explicit intent extra wins over the stored code.
        if (getIntent().hasExtra("city_code"))//如果有城市则用默认城市填充
            mCityCodeBase = getIntent().getStringExtra("city_code");
        else//否则
            mCityCodeBase = ShareFavors.getInstance().getDecrypt("city_code");
        citiesGridAdapter = new CitiesGridExAdapter(this);
        setContentView(R.layout.order_act_airport);
        // Guarded so a second registration is never attempted for the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);
    }
    @Override
    protected void initView() {
        //让状态栏和背景颜色融合
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_right_out);
            }
        });
        pageView = (ExtViewPager) aQuery.id(R.id.viewPagerAirPort).getView();
        pageView.setOffscreenPageLimit(0);
        pageView.canNotMove(false);
        pageView.setAdapter(new AirportOrdersFragmentStatePagerAdapter(getSupportFragmentManager()));
        pageView.setCurrentItem(0);
        // lastItem records the last activated page so onPageSelected can tell a real page change
        // from a repeat.
        pageView.setLastItem(0);
        pageView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                ((RadioGroup) aQuery.id(R.id.main_tabGroup).getView()).check(
                        ((RadioGroup) aQuery.id(R.id.main_tabGroup).getView()).getChildAt(i).getId());
                // Same page as last time means nothing to activate.
                if(pageView.getCurrentItem()==pageView.getLastItem()){}
                else{
                    pageView.setLastItem(pageView.getCurrentItem());
                    // Swiping from page 0 to page 1 sets lastItem to 1 and activates
                    // SendOffAirport with the current city.
                    activateFragment(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        ((RadioGroup) aQuery.id(R.id.main_tabGroup).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A checked id that is not a child (such as when the check is cleared) finds no
                // view and is ignored.
                if(radioGroup.findViewById(i)!=null){
                    // Each tab's tag must hold its page index as text; a tag of "1" shows the
                    // send-off page, then ResetTime is posted to subscribers.
                    pageView.setCurrentItem(Integer.valueOf(radioGroup.findViewById(i).getTag().toString()));
                    EventBus.getDefault().post(new ResetTime());
                }
            }
        });
        //首次默认选择接机
        ((RadioGroup) aQuery.id(R.id.main_tabGroup).getView()).check(R.id.main_tabMeeting);
        ((AQuery) aQuery.id(R.id.common_text_right)).clicked(this, "OnCitiesShowOrHide");
    }

    /**
     * Hops to a background thread and back to the main thread so the fragment lookup runs after UI
     * work already queued. It finds the first attached fragment whose class is exactly the page's
     * class and passes it mCityEvent; both page classes must implement OnActivate or the cast
     * throws.
     */
    private void activateFragment(final int position) {
        AQUtility.postAsync(new Runnable() {
            @Override
            public void run() {
                AQUtility.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Fragment> list = getSupportFragmentManager().getFragments();
                        if (list != null) {
                            for (Fragment fragment : list) {
                                if (fragment != null) {
                                    if (fragment.getClass() == pageFragmentClasses[position]) {
                                        OnActivate onActivate = (OnActivate) fragment;
                                        onActivate.activate(mCityEvent);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 点击城市，弹出下拉框
     */
    public void OnCitiesShowOrHide(View v) {
        // The label's tag carries the selected city code; with no tag an empty code is passed.
        String currentCityCode = "";
        if (v.getTag() != null)
            currentCityCode = v.getTag().toString();
        popAwindow(aQuery.id(R.id.common_layout_title).getView(), currentCityCode);
    }

    /**
     * 弹出下拉框
     *
     * @param view
     */
    private void popAwindow(View view, String currentCityCode) {
        //初始化
        if (popupWindow == null) {
            View popUpView = View.inflate(this, R.layout.order_pop_cities, null);
            popupWindow = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        }
        AQuery popQuery = new AQuery(popupWindow.getContentView());
        // The adapter is given the current code before the refresh further down.
        citiesGridAdapter.setCurrentCityCode(currentCityCode);
        popQuery.id(R.id.gridViewCities).adapter(citiesGridAdapter);
        Drawable drawableTop = getResources().getDrawable(R.mipmap.re_drop);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        // Arrow icon switches to re_drop while open; the dismiss listener restores drop_icon.
        aQuery.id(R.id.common_text_right).getTextView().setCompoundDrawables(null, null, drawableTop, null);
        popQuery.id(R.id.gridViewCities).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A pick updates the label's tag and text, dismisses the popup, which restores
                // mask and icon, posts the new city and clears the "driver_selected" flag in the
                // "setting" preferences.
                CityCDto dto = citiesGridAdapter.getItem(position);
                aQuery.id(R.id.common_text_right).tag(dto.getCode());
                aQuery.id(R.id.common_text_right).text(dto.getName());
                popupWindow.dismiss();
                // Replacing mCityEvent makes later activations pass the picked city.
                mCityEvent = new CityEvent(dto.getCode(), dto.getName(),dto.getLatitude(),dto.getLongitude());
                EventBus.getDefault().post(mCityEvent);//立即发送消息
                SharedPreferences sharedPreferences=getSharedPreferences("setting", Activity.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("driver_selected", false).apply();
            }
        });
        citiesGridAdapter.notifyDataSetChanged();
        //空白背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Shows the mask overlay; the dismiss listener hides it again.
        backgroundAlpha(true);//背景色透明化
        // 设置可触摸弹出框
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(false);
                Drawable drawableTop = getResources().getDrawable(R.mipmap.drop_icon);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                aQuery.id(R.id.common_text_right).getTextView().setCompoundDrawables(null, null, drawableTop, null);
            }
        });
        popupWindow.update();
        popupWindow.showAsDropDown(view);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(boolean bgAlpha) {
        // true shows the maskhalf view, false sets it GONE; no alpha value is changed.
        if (bgAlpha) findViewById(R.id.maskhalf).setVisibility(View.VISIBLE);
        else findViewById(R.id.maskhalf).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // A missing cached service object leaves the list empty, so the label is never set and the
        // base name and coordinates stay null.
        List<CityCDto> cities = new ArrayList<>();
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceAllDto != null) {
            // Each airport service entry becomes one CityCDto carrying id, code, name and
            // coordinates.
            for (ServiceAirportDto dto : ServiceGlobal.getAirportService(serviceAllDto))
                cities.add(new CityCDto(dto.getCity_id(), dto.getCity_code(), dto.getCity_name(),dto.getCity_latitude(),dto.getCity_longitude()));
        }
        fillCities(cities);
        //如果网络不可用
        if (!SystemInfoUtil.isNetworkAvailable()) toastShow(this, R.string.network_unable);
        // Built after fillCities so it carries the resolved name and coordinates of the starting
        // city.
        mCityEvent = new CityEvent(mCityCodeBase, mCityNameBase, mLatBase,mLonBase);
        // The first page needs this call because lastItem starts at 0, so onPageSelected never
        // activates page 0 on its own; activation waits 1000 ms.
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                activateFragment(0);
            }
        }, 1000);
    }

    /**
     * 填充城市
     *
     * @param cities 城市列表
     */
    private void fillCities(List<CityCDto> cities) {
        citiesGridAdapter.addCities(cities);//添加城市名称数据
        for (CityCDto dto : cities) {
            // First match wins; a null mCityCodeBase matches nothing, while a city with a null
            // code would throw here.
            if (!dto.getCode().equals(mCityCodeBase)) continue;
            aQuery.id(R.id.common_text_right).text(dto.getName());
            aQuery.id(R.id.common_text_right).tag(dto.getCode());
            mCityNameBase = dto.getName();
            mCityCodeBase = dto.getCode();
            mLatBase = dto.getLatitude();
            mLonBase = dto.getLongitude();
            break;
        }
    }

    public String getCityCodeBase() {
        return mCityCodeBase;
    }

    public String getCityNameBase() {
        return mCityNameBase;
    }

    public String getLatBase(){ return mLatBase;}

    public String getLonBase(){ return mLonBase;}

    public CitiesGridExAdapter getCitiesGridAdapter() {
        return citiesGridAdapter;
    }

    /**
     * Builds a fresh fragment per page by class name, so each page class needs a public
     * no-argument constructor.
     */
    class AirportOrdersFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        public AirportOrdersFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            // Positions outside 0..getCount()-1 yield null.
            if (i >= 0 && i < getCount())
                return Fragment.instantiate(aQuery.getContext(), pageFragmentClasses[i].getName());
            return null;
        }
        @Override
        public int getCount() {
            return pageFragmentClasses.length;
        }
        @Override
        public int getItemPosition(Object obj) {
            // POSITION_NONE makes every data-set change recreate all pages instead of reusing
            // them.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when not registered, mirroring the guard in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(AirportOrdersActivity.this);
    }

    /**
     * 来自城市列表等EventBus消息处理
     *
     * @param event 当前城市信息
     */
    public void onEventMainThread(ResponseCityEvent event) {
        // Updates only the label's text and tag; mCityEvent and the base fields keep their values.
        aQuery.id(R.id.common_text_right).text(event.getCityName());
        aQuery.id(R.id.common_text_right).tag(event.getCityCode());
    }
}
