/*
 * Shows one scenic line on two swipeable pages, a pick-up page (MeetingScenic) at position 0 and a
 * send-off page (SendOffScenic) at position 1, kept in step with a radio-button tab group.
 * initData reads the line, the city list and two sets of city code, name, latitude and longitude
 * from the Intent, and the pages can read them back through the public getters. When a page is
 * selected, or one second after startup, the matching fragment is looked up in the FragmentManager
 * and handed the line through OnActivate.activate. isSingle picks the starting page and, when the
 * line offers only one service, disables the other tab and locks swiping.
 */
package com.quavivia.client.order.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.common.beans.ScenicListDto;
import com.quavivia.client.order.callback.OnActivate;
import com.quavivia.client.order.view.ExtViewPager;
import com.quavivia.client.order.view.MeetingScenic;
import com.quavivia.client.order.view.SendOffScenic;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 景区专线
 */
public class ScenicSpotLineActivity extends BaseActivity {

    private ArrayList<CityCDto> mCitiesList;
    private ExtViewPager pageView;
    private ScenicListDto scenicDto;
    /**
     * Array index equals pager position: the adapter builds page N from entry N, and
     * activateFragment(N) looks for a fragment of exactly that class.
     */
    private final Class[] pageFragmentClasses = {MeetingScenic.class, SendOffScenic.class};

    /**
     * Filled from the "...Base" extras in initData and returned by selectedCityCode/Name/Lat/Lon;
     * the fields ending in x come from the plain "cityCode"-style extras.
     */
    private String mCityCode;//底部的code
    private String mCityName;//底部的name
    private String mLat;//底部的lat
    private String mLon;//底部的lon

    private String cityCodex;// 城市code
    private String cityNamex;// 城市name
    private String latx;// 城市lat
    private String lonx;// 城市lon

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_spot_line);

        // The guard keeps a second registration from throwing; registerSticky also delivers any
        // sticky event posted before this screen opened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        aQuery.id(R.id.common_text_right).gone();
        aQuery.id(R.id.common_btn_exit_scenic).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Closing slides the screen out to the right instead of using the default exit
                // animation.
                overridePendingTransition(0, R.anim.slide_right_out);
            }
        });
        pageView = (ExtViewPager) aQuery.id(R.id.viewPagerScenicSpot).getView();
        // ViewPager treats any limit below 1 as 1, so with two pages both fragments can stay alive
        // at once.
        pageView.setOffscreenPageLimit(0);
        // Swiping starts enabled; isSingle calls canNotMove(true) when only one service exists.
        pageView.canNotMove(false);
        pageView.setAdapter(new ScenicSpotLineFragmentStatePagerAdapter(
                getSupportFragmentManager()));

        pageView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Checking the radio child at the same index fires onCheckedChanged, which calls
            // setCurrentItem with the page already shown. lastItem stops a page from being
            // activated twice in a row. For example, a move from 0 to 1 with lastItem 0 stores 1
            // and activates SendOffScenic; selecting 1 again then returns early.
            @Override
            public void onPageSelected(int position) {
                ((RadioGroup) aQuery.id(R.id.main_tabGroup_scenic).getView()).check(((RadioGroup) aQuery
                        .id(R.id.main_tabGroup_scenic).getView()).getChildAt(position).getId());
                // 如果相等就退出
                if (pageView.getCurrentItem() == pageView.getLastItem()) {
                    return;
                }
                // 存储上一个
                pageView.setLastItem(pageView.getCurrentItem());
                // 调用activate

                activateFragment(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ((RadioGroup) aQuery.id(R.id.main_tabGroup_scenic).getView())
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, final int id) {
                        // A cleared group reports an id with no matching view, so the null check
                        // skips it. Each tab button's tag must be its page index as text ("0" or
                        // "1") for Integer.valueOf to parse.
                        if (radioGroup.findViewById(id) != null)
                            pageView.setCurrentItem(Integer.valueOf(radioGroup
                                    .findViewById(id).getTag().toString()));
                    }
                });
    }

    @Override
    protected void initData() {
        mCitiesList = new ArrayList<CityCDto>();
        // The list screen supplies "scenic", "cities" and all eight city extras when it starts
        // this activity.
        scenicDto = (ScenicListDto) getIntent().getSerializableExtra("scenic");
        mCityCode = getIntent().getStringExtra("cityCodeBase");
        mCityName = getIntent().getStringExtra("cityNameBase");
        mLat = getIntent().getStringExtra("cityLatBase");
        mLon = getIntent().getStringExtra("cityLonBase");

        cityCodex = getIntent().getStringExtra("cityCode");
        cityNamex = getIntent().getStringExtra("cityName");
        latx = getIntent().getStringExtra("cityLat");
        lonx = getIntent().getStringExtra("cityLon");

        ArrayList<CityCDto> cities = (ArrayList<CityCDto>) getIntent().getSerializableExtra("cities");
        mCitiesList.addAll(cities);

        // isSingle reads pageView, so initView must already have run. Checking a tab switches the
        // pager through the listener above. The fragment is activated only after a 1000 ms delay
        // because it may not be attached to the FragmentManager yet, and activateFragment does
        // nothing if it finds no match.
        if (isSingle()) {
            ((RadioGroup) aQuery.id(R.id.main_tabGroup_scenic).getView()).check(R.id.main_tabMeeting_scenic);
            //等待1秒钟,保证pageView准备好之后,才初始化activate
            AQUtility.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //去程用车，activate接车数据
                    activateFragment(0);
                }
            }, 1000);
        } else {
            ((RadioGroup) aQuery.id(R.id.main_tabGroup_scenic).getView()).check(R.id.main_tabTakeOff_scenic);
            //等待1秒钟,保证pageView准备好之后,才初始化activate
            AQUtility.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //activate送车数据
                    activateFragment(1);
                }
            }, 1000);
        }


    }


    /**
     * Returns the activity's own list, not a copy, so changes made by a caller are seen here.
     */
    public ArrayList<CityCDto> getCities() {
        return mCitiesList;
    }

    /**
     * 初始化用车
     */
    private boolean isSingle() {
        // Service flags are compared as strings with "0" meaning absent, and both must be
        // non-null. For example, double "1" and single "0" disables the pick-up tab, locks swiping
        // and returns false, so the send-off page opens. Double "0" and single "1" disables the
        // send-off tab and returns true. Both present or both "0" leave both tabs enabled and
        // return true.
        if (!scenicDto.getDouble_service().equals("0") && scenicDto.getSingle_service().equals("0")) {
            ((AQuery) aQuery.id(R.id.main_tabMeeting_scenic)).enabled(false);
            // 不可以滑动
            pageView.canNotMove(true);
            return false;
        }
        if (scenicDto.getDouble_service().equals("0") && !scenicDto.getSingle_service().equals("0")) {
            ((AQuery) aQuery.id(R.id.main_tabTakeOff_scenic)).enabled(false);
            // 不可以滑动
            pageView.canNotMove(true);
        }
        // 同时有的，就用去程
        return true;
    }

    /**
     * 激活Fragment
     *
     * @param index
     */
    private void activateFragment(int index) {
        // Scans every fragment the manager holds and activates only the first one whose runtime
        // class equals the page class; subclasses do not match. Each page class must implement
        // OnActivate or the cast fails.
        FragmentManager fm = getSupportFragmentManager();
        final List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.getClass() == pageFragmentClasses[index]) {
                    ((OnActivate) f).activate(scenicDto);
                    break;
                }
            }
        }
    }


    public String selectedCityCode() {
        return mCityCode;
    }

    public String selectedCityName() {
        return mCityName;
    }

    public String selectedCityLat() {
        return mLat;
    }

    public String selectedCityLon() {
        return mLon;
    }


    public String selectedCityCodex() {
        return cityCodex;
    }

    public String selectedCityNamex() {
        return cityNamex;
    }

    public String selectedCityLatx() {
        return latx;
    }

    public String selectedCityLonx() {
        return lonx;
    }

    /**
     * Builds each page fresh by class name from pageFragmentClasses, so the page count is that
     * array's length.
     */
    class ScenicSpotLineFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public ScenicSpotLineFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0..1 produce no fragment.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            return Fragment.instantiate(aQuery.getContext(), pageFragmentClasses[position].getName());
        }

        @Override
        public int getCount() {
            return pageFragmentClasses.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone whenever the adapter
            // is notified, so the pages are recreated.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, pairing with the guarded registerSticky in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
