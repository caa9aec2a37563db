/*
 * Hosts a two-page order screen. Its pages are MeetingStation and SendOffStation, and a radio tab
 * group stays in step with an ExtViewPager to switch between them. The user can pick a city from a
 * popup grid. The starting city code comes from the launching Intent or from ShareFavors, and
 * initData matches it against cities built from the cached "service" object to fill the title and
 * the base name and coordinates. The current city travels as a CityEvent: it is posted on EventBus
 * when picked, and handed to the shown page through OnActivate.activate after a page change or
 * after a one-second delay at start-up.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.common.beans.ServiceStationDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.adapter.CitiesGridExAdapter;
import com.quavivia.client.order.callback.OnActivate;
import com.quavivia.client.order.event.CityEvent;
import com.quavivia.client.order.event.ResetTime;
import com.quavivia.client.order.event.ResponseCityEvent;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.order.view.ExtViewPager;
import com.quavivia.client.order.view.MeetingStation;
import com.quavivia.client.order.view.SendOffStation;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StationOrdersActivity extends BaseActivity {
    /**
     * Maps page index to fragment class: index 0 is MeetingStation and 1 is SendOffStation. The
     * pager adapter's count, its getItem and activateFragment's class match all depend on this
     * order.
     */
    private final Class[] pageFragmentClasses =
            new Class[]{
                    MeetingStation.class,
                    SendOffStation.class
            };

    private ExtViewPager pageView;
    private PopupWindow popupWindow;
    private CitiesGridExAdapter citiesGridAdapter;

    /**
     * Base city fields. The code is set in onCreate, while fillCities sets the name and
     * coordinates only when that code matches a listed city; otherwise those three stay null.
     */
    private String mCityCodeBase;
    private String mCityNameBase;
    private String mLatBase;
    private String mLonBase;
    /**
     * City handed to pages on activation. initData builds it from the base fields, and it is
     * replaced whenever the user picks a city in the popup.
     */
    private CityEvent mCityEvent;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // An explicit "city_code" extra wins over the value stored through ShareFavors.getDecrypt.
        if(getIntent().hasExtra("city_code")) {
            mCityCodeBase = getIntent().getStringExtra("city_code");
        }else{
            mCityCodeBase = ShareFavors.getInstance().getDecrypt("city_code");
        }
        // This single adapter instance backs the popup grid and is also exposed through
        // getCitiesGridAdapter.
        citiesGridAdapter = new CitiesGridExAdapter(StationOrdersActivity.this);
        setContentView(R.layout.order_act_station);
        // registerSticky delivers the latest sticky event of each subscribed type at once. The
        // isRegistered check avoids a second registration, and onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);
    }
    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_right_out);
            }
        });
        pageView = (ExtViewPager) aQuery.id(R.id.viewPagerStation).getView();
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still created and
        // kept.
        pageView.setOffscreenPageLimit(0);
        pageView.canNotMove(false);
        pageView.setAdapter(new StationOrdersFragmentStatePagerAdapter(getSupportFragmentManager()));
        pageView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Checking the tab here fires the group's listener, which sets the same pager item
            // again, so tabs and pages stay matched whichever one the user touches.
            @Override
            public void onPageSelected(int i) {
                ((RadioGroup) aQuery.id(R.id.main_tabGroup).getView()).check(((RadioGroup) aQuery.id(R.id.main_tabGroup).getView()).getChildAt(i).getId());
                // The guard compares the new item with the one last recorded in the pager, so
                // reselecting the current page neither reactivates it nor posts ResetTime.
                if (pageView.getCurrentItem() == pageView.getLastItem())
                    return;
                pageView.setLastItem(pageView.getCurrentItem());
                activateFragment(i);
                EventBus.getDefault().post(new ResetTime());
            }
        });
        ((RadioGroup) aQuery.id(R.id.main_tabGroup).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab's tag holds its page index as text; for example, a tab tagged "1" moves
                // the pager to index 1, the SendOffStation page. Ids with no child view are
                // skipped.
                if (group.findViewById(checkedId) != null)
                    pageView.setCurrentItem(Integer.valueOf(group.findViewById(checkedId).getTag().toString()));
            }
        });
        ((RadioGroup) aQuery.id(R.id.main_tabGroup).getView()).check(R.id.main_tabMeeting);
        // AQuery calls OnCitiesShowOrHide by reflection, so that method must stay public, keep its
        // name and take a single View.
        aQuery.id(R.id.common_text_right).clicked(this, "OnCitiesShowOrHide");
        // Activates page 0 one second after setup. initData schedules the same call, so page 0
        // receives activate twice at start-up.
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                activateFragment(0);
            }
        }, 1000);
    }
    /**
     * Hops to a background thread and straight back to the main thread. There it finds the
     * attached fragment whose class is exactly pageFragmentClasses[pos] (a subclass would not
     * match) and passes it mCityEvent. Each page class must implement OnActivate or the cast
     * throws.
     */
    private void activateFragment(final int pos) {
        AQUtility.postAsync(new Runnable() {
            @Override
            public void run() {
                AQUtility.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        // The fragment list may be null or contain null entries, hence both
                        // checks.
                        if (null != fragments){
                            for (Fragment f : fragments){
                                if (null != f && f.getClass() == pageFragmentClasses[pos]){
                                    ((OnActivate)f).activate(mCityEvent);

                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * The title view's tag carries the current city code, set by fillCities, by a popup pick or by
     * a ResponseCityEvent. With no tag, the grid is given an empty code.
     */
    public void OnCitiesShowOrHide(View view) {
        String cityCode = "";
        if (view.getTag() != null)
            cityCode = view.getTag().toString();
        popAwindow(aQuery.id(R.id.common_layout_title).getView(), cityCode);
    }
    private void popAwindow(View parent, String cityCode) {
        // The popup and its content view are built once and reused. Each call rebinds the adapter,
        // the item click handler and the dismiss listener.
        if (popupWindow == null) {
            View view = View.inflate(this, R.layout.order_pop_cities, null);
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        }
        AQuery popQuery = new AQuery(popupWindow.getContentView());
        // Set before binding so the grid can mark the current city.
        citiesGridAdapter.setCurrentCityCode(cityCode);
        popQuery.id(R.id.gridViewCities).adapter(citiesGridAdapter);
        // Swaps the title's right-hand icon while the popup is open; the dismiss listener swaps it
        // back.
        Drawable drawable = getResources().getDrawable(R.mipmap.re_drop);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        aQuery.id(R.id.common_text_right).getTextView().setCompoundDrawables(null, null, drawable, null);
        popQuery.id(R.id.gridViewCities).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityCDto dto = citiesGridAdapter.getItem(position);
                // Storing the code as the title's tag makes the next popup open on this city.
                aQuery.id(R.id.common_text_right).tag(dto.getCode());
                aQuery.id(R.id.common_text_right).text(dto.getName());
                popupWindow.dismiss();
                mCityEvent = new CityEvent(dto.getCode(), dto.getName(), dto.getLatitude(), dto.getLongitude());
                EventBus.getDefault().post(mCityEvent);
                // Any city change resets the "driver_selected" flag in the "setting" preferences
                // to false.
                getSharedPreferences("setting",0).edit().putBoolean("driver_selected",false).apply();
            }
        });
        citiesGridAdapter.notifyDataSetChanged();
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Shows the mask behind the popup; the dismiss listener hides it again.
        backgroundAlpha(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(false);
                Drawable drawable = getResources().getDrawable(R.mipmap.drop_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                aQuery.id(R.id.common_text_right).getTextView().setCompoundDrawables(null, null, drawable, null);
            }
        });
        popupWindow.update();
        popupWindow.showAsDropDown(parent);
    }
    /**
     * Shows the maskhalf view when flag is true and sets it to GONE otherwise; no alpha value is
     * changed.
     */
    public void backgroundAlpha(boolean flag) {
        if (flag)
            findViewById(R.id.maskhalf).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.maskhalf).setVisibility(View.GONE);
    }
    @Override
    protected void initData() {
        // With no cached "service" object the list stays empty, the grid shows no cities and the
        // base name and coordinates stay null.
        List<CityCDto> cities = new ArrayList<CityCDto>();
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceAllDto != null) {
            List<ServiceStationDto> stationList = ServiceGlobal.getStationService((serviceAllDto));
            for (ServiceStationDto dto : stationList) {
                cities.add(new CityCDto(dto.getCity_id(), dto.getCity_code(), dto.getCity_name(), dto.getCity_latitude(), dto.getCity_longitude()));
            }
        }
        fillCities(cities);
        if (!SystemInfoUtil.isNetworkAvailable())
            toastShow(this, R.string.network_unable);
        // Built after fillCities so it carries the matched name and coordinates, or nulls when no
        // city matched.
        mCityEvent = new CityEvent(mCityCodeBase, mCityNameBase, mLatBase, mLonBase);
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                activateFragment(0);
            }
        }, 1000);
    }
    private void fillCities(List<CityCDto> cities) {
        citiesGridAdapter.addCities(cities);
        // Only the first city whose code equals mCityCodeBase is used. Each city needs a non-null
        // code, since equals is called on it.
        for (CityCDto dto : cities) {
            if (dto.getCode().equals(mCityCodeBase)) {
                aQuery.id(R.id.common_text_right).text(dto.getName());
                aQuery.id(R.id.common_text_right).tag(dto.getCode());
                mCityNameBase = dto.getName();
                mCityCodeBase = dto.getCode();
                mLatBase = dto.getLatitude();
                mLonBase = dto.getLongitude();
                break;
            }
        }
    }

    public String getCityCodeBase() {
        return mCityCodeBase;
    }

    public String getCityNameBase() {
        return mCityNameBase;
    }

    public String getLatBase() {
        return mLatBase;
    }

    public String getLonBase() {
        return mLonBase;
    }

    public CitiesGridExAdapter getCitiesGridAdapter() {
        return citiesGridAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. It updates the
     * title text and the tag that OnCitiesShowOrHide reads, but posts no CityEvent and leaves
     * mCityEvent unchanged.
     */
    public void onEventMainThread(ResponseCityEvent event) {
        aQuery.id(R.id.common_text_right).text(event.getCityName());
        aQuery.id(R.id.common_text_right).tag(event.getCityCode());
    }
    /**
     * Creates pages on demand by instantiating the class named in pageFragmentClasses for each
     * position.
     */
    class StationOrdersFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public StationOrdersFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Out-of-range positions return null instead of throwing.
            if (position >= 0 && position < getCount()) {
                fragment = Fragment.instantiate(aQuery.getContext(), pageFragmentClasses[position].getName());
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageFragmentClasses.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
            // rebuilds all pages.
            return POSITION_NONE;
        }
    }
}
