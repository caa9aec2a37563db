/*
 * Runs the ride-hailing home screen: it reads the launch location and skin extras, shows a
 * promotion carousel, lays out a six-button service menu, keeps unread-message and coupon badges,
 * and starts the quick-order flow. A location fix goes through LocationCallback to
 * attempToGetLbsInfo, then to loadCityServiceInfo, which caches the city's ServiceAllDto under the
 * "service" key and redraws the menu through setEveryServiceViewState and setMenus. Menu taps go
 * through menuItemClick, which checks network, location permission, the cached services and login
 * before opening a screen or ordering through quickOrderTask. The class shares a lot of state
 * through ShareFavors keys such as "service", "LOCATION_GAO_DE", "ONE_KEY_FAST_ORDER" and the
 * phone-prefixed coupon keys, and onDestroy clears most of them. startLbsManager uses lbsManager,
 * which is assigned only in initData, so initData must run before location is started.
 */
package com.quavivia.client.common.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import client.xfzd.com.freamworklibs.map.IGeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.IGeocodeSearchTarget;
import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.map.IOnGeocodeSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeQueryTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;
import client.xfzd.com.freamworklibs.util.CommonUtil;
import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.baidu.android.pushservice.PushManager;
import com.bridezo.health.requestpermission.JYWRequestPermissionActivity;
import com.bridezo.health.requestpermission.LocationPermissionsDialog;
import com.bridezo.health.requestpermission.PermissionGroup;
import com.bridezo.health.requestpermission.PermissionRequester;
import com.bridezo.health.requestpermission.PermissionResult;
import com.bridezo.health.requestpermission.utils.PermissionUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.dto.CarListDto;
import com.quavivia.client.common.beans.CityServiceDto;
import com.quavivia.client.common.beans.H5ViewDto;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.common.beans.MapMappingDto;
import com.quavivia.client.common.beans.PhoneAreaEvent;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.dto.ServiceGlobalDto;
import com.quavivia.client.common.event.ActCtrlEvent;
import com.quavivia.client.common.event.MainRedPoint;
import com.quavivia.client.common.event.RedPointEvent;
import com.quavivia.client.common.view.AdvertisementDialog;
import com.quavivia.client.common.view.CarouselPagerAdapter;
import com.quavivia.client.common.view.JsInteration;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.common.view.RippleLayout;
import com.quavivia.client.common.view.SmoothScroller;
import com.quavivia.client.common.view.flake.FlakeView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.NetUtils;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.AirportOrdersActivity;
import com.quavivia.client.order.activities.CarRentalActivity;
import com.quavivia.client.order.activities.OrderInfoActivity;
import com.quavivia.client.order.activities.OrderIngActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.activities.PlaceOrderMapActivity;
import com.quavivia.client.order.activities.ReserveOrderActivity;
import com.quavivia.client.order.activities.ScenicSpotListActivity;
import com.quavivia.client.order.activities.StationOrdersActivity;
import com.quavivia.client.order.activities.UnderwayOrderListActivity;
import com.quavivia.client.order.beans.OrderId;
import com.quavivia.client.order.beans.OrderToken;
import com.quavivia.client.order.beans.UserOrderDto;
import com.quavivia.client.order.beans.UserOrderListDto;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.order.event.OrderInfoEvent;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.promotion.activities.CouponEventDetailActivity;
import com.quavivia.client.promotion.bean.ActiveCouponDto;
import com.quavivia.client.promotion.bean.ActiveCouponList;
import com.quavivia.client.promotion.bean.AllCouponDto;
import com.quavivia.client.promotion.bean.AllCouponListDto;
import com.quavivia.client.user.activities.MessageListActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.user.activities.UserMainActivity;
import com.quavivia.client.user.beans.ActivitysDto;
import com.quavivia.client.user.beans.EareCodeEvent;
import com.quavivia.client.user.beans.MessageListDto;
import com.quavivia.client.user.beans.SwitchDto;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.event.SwitchEvent;
import com.quavivia.client.user.utils.time.TextUtil;
import com.quavivia.client.user.view.PagerContainer;
import com.quavivia.client.utils.LBSCallback;
import com.quavivia.client.utils.LBSManager;
import com.quavivia.client.utils.PermissionsChecker;
import com.quavivia.client.utils.SkinManager;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.quavivia.client.utils.UpdateUtil;
import com.quavivia.client.utils.sys.SystemUtil;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 打车主界面
 */
public class MainActivity extends BaseActivity implements IOnGeocodeSearchListenerTarget {

    private boolean isMenu_zx_open = false;

    public static final String TAG = "MainActivity";
    /**
     * True while the menu rotation animation in startMenuAnimation runs; onKeyDown swallows the
     * back key while it is set, so the screen can't be left halfway through an expand or collapse.
     */
    private boolean duringMenuAnimation = false;

    private AdvertisementDialog advertisementDialog;
    private WebView mo_webView;
    private RippleLayout rippleLayout;
    private FlakeView flakeView;
    private static final int BASE_INT_VERSION = -1;
    private static final int ISRUNNING = 10000;
    /**
     * 记录版本号
     */
    private int currentVersion = BASE_INT_VERSION;
    /**
     * Set from the passenger's order_count in getUserInfoTask; any value above zero shows the
     * in-progress order button.
     */
    private int going_order_count = 0;
    /**
     * Set by HomeKeyEventBroadCastReceiver when the system reports that dialogs closed because of
     * the home key; onResume clears it and restarts location, so the position is refreshed after
     * the user comes back from the launcher.
     */
    private boolean KEYCODE_HOME_BACK = false;
    /**
     * Window in milliseconds for the double back press that exits: a second press 1200 ms after
     * the first finishes the activity, while one 1600 ms later only shows the toast again and
     * restarts the window.
     */
    public static final long backExitTime = 1500;

    private TextView advertiseName;
    /*定位的 **/
    private LBSManager lbsManager;
    /**
     * Location and city fields start as empty strings rather than null, so the TextUtils.isEmpty
     * and "".equals checks elsewhere work before any fix; launch extras fill them first and every
     * successful location fix overwrites them.
     */
    private String lat = "", lng = "", city_code = "", location_address = "", city_id = "", city_name = "", skin_id = "",
            start_time = "", end_time = "";
    private FrameLayout container;
    // 首次启动主页的弹出浮层
    private boolean isFirstUseApp;

    private String map_engine;

    private MainAlertDialog mainAlertDialog;

    // 皮肤
    private SkinManager skinManager;

    /**
     * Default order of service type codes for the menu buttons; it is replaced only by a server
     * order array with more than six entries (see setEveryServiceViewState), and onClick reads the
     * type for each button from this array.
     */
    private int[] serviceSorts = new int[]{1, 2, 3, 4, 5, 6, 7};

    private boolean canScroll = false;
    private List<ActivitysDto> activitysList = new ArrayList<>();
    private boolean isReHave = false;
    private boolean isGreHave = false;
    private boolean isVolHave = false;
    private boolean isInvHave = false;
    private boolean isActHave = false;
    private boolean isHaveAct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read only when the extra is present, so a missing extra keeps the default
        // false.
        if (getIntent().hasExtra("first_start_app")) {
            isFirstUseApp = getIntent().getBooleanExtra("first_start_app", false);
        }

        // Each extra overrides its field only when present, so absent extras leave the
        // empty-string defaults; map_engine has no default and stays null when "ctreate_type" is
        // missing.
        final Intent intent = getIntent();
        if (intent.hasExtra("lat"))
            lat = intent.getStringExtra("lat");
        if (intent.hasExtra("lng"))
            lng = intent.getStringExtra("lng");
        if (intent.hasExtra("city_code"))
            city_code = intent.getStringExtra("city_code");
        if (intent.hasExtra("city_name"))
            city_name = intent.getStringExtra("city_name");
        if (intent.hasExtra("city_id"))
            city_id = intent.getStringExtra("city_id");
        if (intent.hasExtra("location_address"))
            location_address = intent.getStringExtra("location_address");
        if (intent.hasExtra("ctreate_type"))
            map_engine = intent.getStringExtra("ctreate_type");
        if (intent.hasExtra("skin_id"))
            skin_id = intent.getStringExtra("skin_id");
        if (intent.hasExtra("start_time"))
            start_time = intent.getStringExtra("start_time");
        if (intent.hasExtra("end_time"))
            end_time = intent.getStringExtra("end_time");

        skinManager = SkinManager.getInstance(getApplicationContext());
        // Whether the current time falls in the start_time/end_time window decides how the skin
        // resources are loaded; the skin file name is skin_id with ".skin" appended, so skin_id
        // "12" gives "12.skin".
        boolean isDuringHuoDong = SomeLimit.isDuringHuoDong(start_time, end_time);
        skinManager.inItSkinResource(isDuringHuoDong,
                skin_id + ".skin");

        this.setExitAnim(0, 0);
        this.setTag(1);

        SystemUtil.exportLauncherIcon(this);

        UpdateUtil updateUtil = new UpdateUtil(this, 0, aQuery);
        updateUtil.checkData();

        // The registration is guarded because EventBus rejects a subscriber that is already
        // registered; the matching unregister is in onDestroy, and the onEventMainThread methods
        // below receive the events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 读取地图引擎切换数据
        MapEngineDto mapEngineDto = (MapEngineDto) ShareFavors.getInstance().getObjBySharedPreferences("MAP_ENGING_DTO");
        // The map-engine mapping list saved under "MAP_ENGING_DTO" feeds both the geocoder and the
        // location manager; when nothing is saved, mCodeList stays the empty list created at its
        // declaration.
        if (mapEngineDto != null) {
            mCodeList = mapEngineDto.getMap_mapping();
        }
        // 逆地址编码
        if (geocoderSearch == null) {
            // The geocoder is created once, with this activity as its listener, so reverse-geocode
            // results arrive in onRegeocodeSearched until the one-key order flow in menuItemClick
            // installs its own listener.
            geocoderSearch = MapFactory.GenerateGeocodeSearch(MainActivity.this, map_engine);
            geocoderSearch.get(MainActivity.this).get(mCodeList);
            geocoderSearch.setOnGeocodeSearchListener(MainActivity.this);
        }

        // 反查地址
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            IRegeocodeQueryTarget regeocodeQuery = MapFactory.
                    GenerateRegeocodeQuery(map_engine).
                    get(Double.valueOf(lat), Double
                            .valueOf(lng));
            // 地址反查
            geocoderSearch.getFromLocationAsyn(regeocodeQuery);
        }

        setContentView(R.layout.activity_main);
        //登录验证，未登录进登录页面
        if (!SomeLimit.isLogin()) {
            // The login screen is opened 300 ms later on the main looper instead of right away, so
            // the home layout set just above is in place behind it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                }
            }, 300);
        }
        // Location starts at once only when permission is already granted; without it, the first
        // menu tap goes through requestLocationPermission, which starts location after the user
        // grants it.
        if (checkLocationPermission()) {
            startLbsManager();
        }
        /*清空手机号相关缓存 start**/
        ShareFavors.getInstance().put("PHONE_REGISTER", "");
        ShareFavors.getInstance().put("PHONE_CODE_REGISTER", "");
        ShareFavors.getInstance().put("PHONE_LOGINPWD", "");
        ShareFavors.getInstance().put("PHONE_CODE_RESETPWD", "");
        ShareFavors.getInstance().put("PHONE_FORGRTPED", "");
        ShareFavors.getInstance().put("PHONE_CODE_FORGRTPED", "");
        ShareFavors.getInstance().put("PHONE_RESETPWD", "");
        ShareFavors.getInstance().put("PHONE_CODE_RESETPWD", "");
        /**
         * 邮箱
         */
        ShareFavors.getInstance().put("MAIL_NUMBER_RESET", "");
        ShareFavors.getInstance().put("MAIL_NUMBER", "");
        ShareFavors.getInstance().put("MAIL_NUMBER_RESET_DAOJISHI", "");
        ShareFavors.getInstance().put("MAIL_VER_RESET", "0");
        ShareFavors.getInstance().put("USER_DAOJISHI_MAILVERIFICATION_RESET", "");
        ShareFavors.getInstance().put("MAIL_NUMBER_DAOJISHI", "");
        ShareFavors.getInstance().put("MAIL_VER", "0");
        ShareFavors.getInstance().put("USER_DAOJISHI_MAILVERIFICATION", "");
        ShareFavors.getInstance().put("USER_DAOJISHI_LOGINPWD", "");
        /*清空手机号相关缓存 end**/
        carouselList = new ArrayList<>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GlobalConstants.mBUNDLE holds a pending web page to open; it is set to null before the
        // intent is started, so each bundle opens MoWebActivity once even though onStart runs
        // again on every return to this screen. webTag defaults to 1 when the bundle lacks it.
        if (GlobalConstants.mBUNDLE != null) {
            int webTag = GlobalConstants.mBUNDLE.getInt("webTag", 1);
            String url = GlobalConstants.mBUNDLE.getString("url");
            String batch_id = GlobalConstants.mBUNDLE.getString("batch_id");

            GlobalConstants.mBUNDLE = null;

            Intent intent = new Intent(MainActivity.this, MoWebActivity.class);
            intent.putExtra("webTag", webTag);
            intent.putExtra("url", url);
            intent.putExtra("batch_id", batch_id);
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        // AQuery's clicked(this, "onClick") finds the handler by method name, so these views reach
        // the public onClick(View) below through reflection; renaming or narrowing that method
        // breaks every one of these bindings silently.
        aQuery.id(R.id.iv_user_main).clicked(this, "onClick");
        aQuery.id(R.id.container_user_main).clicked(this, "onClick");
        aQuery.id(R.id.iv_customer_service).clicked(this, "onClick");
        aQuery.id(R.id.container_service).clicked(this, "onClick");

        aQuery.id(R.id.menu_one).clicked(this, "onClick");
        aQuery.id(R.id.menu_two).clicked(this, "onClick");
        aQuery.id(R.id.menu_three).clicked(this, "onClick");
        aQuery.id(R.id.menu_four).clicked(this, "onClick");
        aQuery.id(R.id.menu_five).clicked(this, "onClick");
        aQuery.id(R.id.menu_six).clicked(this, "onClick");
        aQuery.id(R.id.btn_going_order).clicked(this, "onClick");

        // The ad description label and the message badge are kept in fields because the carousel
        // page listener and the MainRedPoint handler update them later.
        advertiseName = (TextView) findViewById(R.id.tv_ad_desc);
        tv_message_point = (TextView) findViewById(R.id.message_point);

        initTopViewPager();
    }

    @Override
    protected void initData() {
        // The H5 ad request uses whatever city_id, lat and lng hold at this point, that is, the
        // launch extras, because no location fix has arrived yet.
        getADView();
        lbsManager = LBSManager.getInstance();
        // Cached service data from an earlier fetch lays out the menu before the network answers;
        // with nothing cached, the buttons keep their layout defaults until loadCityServiceInfo
        // succeeds.
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceAllDto != null) {
            setEveryServiceViewState(serviceAllDto);
        }

        AQUtility.setDebug(true);

        getCarouselTask();

        // baidu push
        PushManager.setAuthorizedState(true);
        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
        PushManager.setPushBackStatus(getApplicationContext(), false);
        // baidu push

        AQUtility.postDelayed(new Runnable() {

            @Override
            public void run() {
                cleanFileCacheAsync();
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The home-key receiver is registered in every onResume and unregistered in onPause; the
        // two calls must stay paired, because unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        final IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // 注册广播
        homeKeyEventBroadCastReceiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(homeKeyEventBroadCastReceiver, mHomeFilter);

        // After the user returns from the home screen, location is fetched again, because the
        // device may have moved while the app was in the background.
        if (KEYCODE_HOME_BACK) {
            KEYCODE_HOME_BACK = false;
            startLbsManager();
        }

        // The in-progress order button is hidden when the user is logged out or when it is not
        // already visible; when it is visible, it stays until getUserInfoTask, started next,
        // decides from the fresh order count.
        if (!SomeLimit.isLogin() || aQuery.id(R.id.btn_going_order).getView().getVisibility() != View.VISIBLE) {
            aQuery.id(R.id.btn_going_order).visibility(View.GONE);
        }

        // User info, messages and coupons are requested again on every resume, so badges and the
        // order button reflect changes made on other screens.
        requestUserInfo();

        // 首次进入程序不刷新数据
        if (!isFirstResume) {
            if (carouselList != null) {
                if (carouselList.size() == 0) {
                    getCarouselTask();
                }
            }
        }

        // onPause removed all handler messages, so autoplay is restarted here; the hasMessages
        // check keeps two self-rescheduling chains from running at once, which would turn the
        // pages twice as often.
        if (carouselList != null) {
            if (carouselList.size() > 1) {
                if (!mHandler.hasMessages(0)) {
                    if (dots != null) {
                        mHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                }
            }
        }
        // Handles an order-info event posted as sticky while this screen was not visible.
        showOrderInfo();
    }

    private ViewPager viewpager;

    /**
     * Sets up the carousel pager: neighbouring pages may draw outside their bounds, up to five
     * pages are kept on each side of the current one, and pages are spaced 35 px apart.
     */
    private void initTopViewPager() {
        PagerContainer container = (PagerContainer) this.findViewById(R.id.pager_container);
        viewpager = container.getViewPager();
        viewpager.setClipChildren(false);
        viewpager.setOffscreenPageLimit(5);
        viewpager.setPageMargin(35);

        // Reflection swaps ViewPager's private mScroller for a SmoothScroller with an accelerating
        // curve, changing how automatic page turns are animated; any exception is swallowed, so
        // the default scroller stays if the field is missing or can't be set.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SmoothScroller scroller = new SmoothScroller(viewpager.getContext(), new AccelerateInterpolator());
            mScroller.set(viewpager, scroller);
        } catch (Exception e) {
        }

        // Lifting a finger schedules the next automatic turn in 5 s; the listener returns false,
        // so ViewPager still receives the touch and handles the swipe itself.
        viewpager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.sendEmptyMessageDelayed(0, 5000);
                }
                return false;
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // 设置小点
                if (dots != null && dots.length > 1) {
                    for (int i = 0; i < dots.length; i++) {
                        dots[index % dots.length].setImageResource(R.mipmap.dot_focused);
                        if (index % dots.length != i) {
                            dots[i].setImageResource(R.mipmap.dot_unfocused);
                        }
                    }
                }

                // 设置广告描述
                if (carouselList != null && carouselList.size() > 0) {
                    // The description follows the same modulo mapping, so the text matches the
                    // image shown at any large adapter position.
                    advertiseName.setText(carouselList.get(index % carouselList.size()).getDescr());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING; when a drag starts, every pending
                // handler message and runnable is dropped, which stops autoplay and also cancels a
                // menu replay posted by requestLocationPermission. ACTION_UP in the touch listener
                // restarts autoplay.
                if (arg0 == 1) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });

    }

    private CarouselPagerAdapter carouselPagerAdapter;
    // 滚播图片
    private List<ActiveCouponDto> carouselList;
    // 小点
    private ImageView[] dots;

    /**
     * The Handler is created on the main thread with no looper argument, so it runs there; message
     * 0 advances the carousel one page and schedules itself again in 5 s, forming a single chain
     * that onPause and the drag start cancel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int index = viewpager.getCurrentItem();
                viewpager.setCurrentItem(index + 1);
                mHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    /**
     * 获取进行中订单并跳转
     */
    private void getOrderGoingList() {
        // Fetches the first 10 in-progress orders: more than one opens the list screen, exactly
        // one opens tracking for that order id with ACT_TAG "1", and an empty or null list only
        // closes the loading dialog.
        loadingDialogShow(false);
        AAClientProtocol.getOrderGoingTask(aQuery, UserOrderListDto.class, "10", "0",
                new HttpCallBack<UserOrderListDto>() {

                    @Override
                    public void onSuccess(UserOrderListDto result) {
                        loadingDialogDismiss();
                        List<UserOrderDto> order_list = result.getOrder_list();
                        if (order_list != null) {
                            if (order_list.size() > 1) {
                                goToActivity(UnderwayOrderListActivity.class, R.anim.slide_right_in);
                            } else if (order_list.size() == 1) {
                                UserOrderDto userOrderDto = result.getOrder_list().get(0);
                                Bundle bundle = new Bundle();
                                bundle.putString("UserOrder", userOrderDto.getOrder_id());
                                Intent mIntent = new Intent(MainActivity.this, OrderTrackingActivity.class);
                                mIntent.putExtras(bundle);
                                mIntent.putExtra("ACT_TAG", "1");
                                startActivity(mIntent);
                            }
                        }
                    }

                    @Override
                    public void taskExcept(String msg, int errorId) {
                        loadingDialogDismiss();
                        CommonUtil.toast(0, msg);
                    }

                    @Override
                    public void netExcept(String msg, int errorId) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1, R.string.net_error);
                    }

                    @Override
                    public void netStatus(boolean z, boolean z1) {
                    }

                    @Override
                    public void onSuccess(List<UserOrderListDto> list) {
                    }

                });
    }

    /**
     * 获取滚播图
     */
    private void getCarouselTask() {
        // Loads the carousel for the current city_code; both failure callbacks pass an empty list,
        // so showTopImage still installs an adapter and the item click listener.
        AAClientProtocol.getCarouselTask(aQuery, ActiveCouponList.class, city_code,
                new HttpCallBack<ActiveCouponList>() {

                    @Override
                    public void onSuccess(ActiveCouponList result) {
                        List<ActiveCouponDto> list = result.getCoupon_list();
                        showTopImage(list);
                    }

                    @Override
                    public void taskExcept(String msg, int errorId) {
                        showTopImage(new ArrayList<ActiveCouponDto>());
                    }

                    @Override
                    public void netExcept(String msg, int errorId) {
                        showTopImage(new ArrayList<ActiveCouponDto>());
                    }

                    @Override
                    public void netStatus(boolean z, boolean z1) {
                    }

                    @Override
                    public void onSuccess(List<ActiveCouponList> list) {
                    }
                });
    }

    /**
     * 显示首页顶部滚播图片
     *
     * @param imgs
     */
    private void showTopImage(List<ActiveCouponDto> imgs) {
        // Images are appended, not replaced; repeated fetches are kept from duplicating entries by
        // onResume fetching only while the list is empty.
        carouselList.addAll(imgs);
        carouselPagerAdapter = new CarouselPagerAdapter(aQuery, this, carouselList);
        viewpager.setAdapter(carouselPagerAdapter);
        if (viewpager != null) {
            if (carouselList != null) {
                if (carouselList.size() > 1) {
                    initDot(carouselList);
                    // The pager starts at the image count times 100, so the user can swipe
                    // backward a long way before reaching position 0; with 4 images it starts at
                    // 400, and 400 % 4 = 0 lines up with the first dot.
                    viewpager.setCurrentItem(imgs.size() * 100);
                    // Autoplay and dots are used only when there are at least two images; a single
                    // image stays still with no dots.
                    mHandler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        }

        carouselPagerAdapter.setOnItemClickListener(new CarouselPagerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int postion) {
                // The network is checked before opening anything. open_tag 1 opens the coupon
                // event detail with the whole item passed as Serializable; 2 opens the item's URL
                // in H5WebActivity, or shows a toast when the URL is null; any other tag does
                // nothing.
                if (NetUtils.isNetworkAvailable()) {
                    ActiveCouponDto model = carouselList.get(postion);
                    int openTag = model.getOpen_tag();
                    switch (openTag) {
                        case 1:
                            Intent couponL = new Intent(MainActivity.this, CouponEventDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("activeCouponDto", model);
                            couponL.putExtras(bundle);
                            startActivity(couponL);
                            overridePendingTransition(R.anim.slide_right_in, 0);
                            break;
                        case 2:
                            if (model.getOpen_url() != null) {
                                Intent openH5 = new Intent(MainActivity.this, H5WebActivity.class);
                                openH5.putExtra("webUrl", model.getOpen_url());
                                openH5.putExtra("webTitle", getString(R.string.active_coupon_info));
                                startActivity(openH5);
                                overridePendingTransition(R.anim.slide_right_in, 0);
                            } else {
                                Toast.makeText(MainActivity.this, R.string.h5_url_empty, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(MainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds one 15 by 15 px dot per image, each with a 15 px left margin, and marks the first as
     * focused to match the starting pager position; views are added to the container without
     * removing earlier ones.
     */
    private void initDot(List<ActiveCouponDto> imgs) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.top_image_dot_container);
        dots = new ImageView[imgs.size()];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 0, 0);
        for (int i = 0; i < imgs.size(); i++) {
            ImageView imageVew = new ImageView(this);
            imageVew.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
            dots[i] = imageVew;
            if (i == 0) {
                imageVew.setImageResource(R.mipmap.dot_focused);
            } else {
                imageVew.setImageResource(R.mipmap.dot_unfocused);
            }
            linearLayout.addView(dots[i], params);
        }
    }

    /**
     * Returns true only when DATE1 is strictly later than DATE2 in "yyyy-MM-dd hh:mm" form; an
     * empty DATE2 with a non-empty DATE1 counts as later, any other empty input gives false, and a
     * parse failure prints the trace and returns false. The hh pattern is the 12-hour hour field.
     */
    private boolean compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        if ("".equals(DATE2) && !"".equals(DATE1)) {
            return true;
        }
        try {
            if ("".equals(DATE1) || "".equals(DATE1) || "".equals(DATE2)) {
                return false;
            }
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return true;
            } else if (dt1.getTime() < dt2.getTime()) {
                return false;
            } else {
                return false;
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Pairs with onResume: the receiver is unregistered and the autoplay chain and any delayed
        // runnables are cancelled while the screen is not in front.
        unregisterReceiver(homeKeyEventBroadCastReceiver);
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    boolean isFirstResume = true;

    @Override
    protected void onStop() {
        super.onStop();
        // From the first stop on, onResume treats returns as later resumes and may fetch the
        // carousel again.
        isFirstResume = false;
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed during the menu animation; otherwise the first press shows the exit
        // toast and records its time, and a second press within backExitTime finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (duringMenuAnimation)
                return true;
            if ((System.currentTimeMillis() - exitTime) > backExitTime) {
                Toast.makeText(getApplicationContext(), R.string.back_exit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Location is stopped and the cached services, map mapping, location and login-flow keys
        // are reset, so the next launch starts without stale city or address data; the three
        // no_receiver keys are set to "1" rather than emptied.
        stopLbsManager();
        ShareFavors.getInstance().saveObjBySharedPreferences(null, "service");
        ShareFavors.getInstance().saveObjBySharedPreferences(null, "MAP_ENGING_DTO");
        // 存储的 地址数据
        ShareFavors.getInstance().put("service_from_city_list", "");

        ShareFavors.getInstance().putEncrypt("location_address", "");
        ShareFavors.getInstance().putEncrypt("location_street", "");
        ShareFavors.getInstance().putEncrypt("city_code", "");
        ShareFavors.getInstance().putEncrypt("city_name", "");
        ShareFavors.getInstance().put("lat", "");
        ShareFavors.getInstance().put("lng", "");
        ShareFavors.getInstance().put("CTREATE_TYPE", "");
        ShareFavors.getInstance().put("phone_show_loginfast", "");
        ShareFavors.getInstance().put("phone_show_loginpwd", "");
        ShareFavors.getInstance().put("phone_show_reset", "");
        ShareFavors.getInstance().put("phone_show_register", "");
        ShareFavors.getInstance().put("no_receiver_loginfast", "1");
        ShareFavors.getInstance().put("no_receiver_reset", "1");
        ShareFavors.getInstance().put("no_receiver_register", "1");
        ShareFavors.getInstance().put("eare_code", "");
        ShareFavors.getInstance().put("eare_code_", "");
        ShareFavors.getInstance().put("LOCATION_GAO_DE", "");

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 广播接收者
     */
    private HomeKeyEventBroadCastReceiver homeKeyEventBroadCastReceiver;

    /**
     * 广播接受者
     */
    public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is never null here, because the receiver is registered with a filter for
            // this one action.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    KEYCODE_HOME_BACK = true;
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the next location and service results as belonging to the fast-login flow, so they are
     * reported through PhoneAreaEvent instead of this screen's dialogs, and then starts location.
     */
    public void onEventMainThread(EareCodeEvent event) {
        is_login_fast_event = true;/*快速登录onResume开启定位无用**/
        startLbsManager();
    }

    /**
     * Hides the coupon dot that getCouponsList shows when new coupons exist.
     */
    public void onEventMainThread(ActCtrlEvent event) {
        // 隐藏小红点
        aQuery.id(R.id.dot_act).visibility(View.GONE);
    }

    /**
     * Opens order info only while this screen is visible; otherwise the sticky event stays and
     * showOrderInfo replays it on the next resume. Removing the sticky event before starting the
     * screen stops the same order from opening twice.
     */
    public void onEventMainThread(OrderInfoEvent event) {
        if (isOnScreen()) {
            EventBus.getDefault().removeStickyEvent(event);
            Intent intent = new Intent(this, OrderInfoActivity.class);
            intent.putExtra("order_id", event.getOrderId());
            intent.putExtra("status", 9);
            intent.putExtra("grade", 0);
            intent.putExtra("action", "MainActivity");
            EventBus.getDefault().removeStickyEvent(event);
            startActivity(intent);
        }
    }

    /**
     * <p>
     * 启动定位服务
     */
    private void startLbsManager() {
        // Both coarse and fine location must be granted, or only a toast appears; lbsManager must
        // already be set by initData. The loading dialog shown here is closed by the failure
        // callbacks, or by loadCityServiceInfo after a fix.
        if (PermissionsChecker.lacksPermission(this, "android.permission.ACCESS_COARSE_LOCATION")
                || PermissionsChecker.lacksPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
            Toast.makeText(this, getString(R.string.no_location_permission), Toast.LENGTH_SHORT).show();
        } else {
            loadingDialogShow(false);
            lbsManager.init(this, map_engine, mCodeList, new LocationCallback());
            lbsManager.startService(true);
        }
    }


    /**
     * Default location callback installed by startLbsManager; menuItemClick's one-key branch
     * temporarily installs a different callback on the same lbsManager.
     */
    private class LocationCallback implements LBSCallback {

        @Override
        public void onSucceed(ILocationTarget loc) {
            // 判断定位城市
            attempToGetLbsInfo(loc);
            lat = String.valueOf(loc.getLatitude());
            lng = String.valueOf(loc.getLongitude());
            city_code = loc.getCityCode();
            city_name = loc.getCity();
            location_address = loc.getAddress();

            // 反查地址
            IRegeocodeQueryTarget regeocodeQuery = MapFactory.
                    GenerateRegeocodeQuery(map_engine).
                    get(Double.valueOf(lat), Double
                            .valueOf(lng));

            // 地址反查
            geocoderSearch.getFromLocationAsyn(regeocodeQuery);
            // 判断高德定位
            ShareFavors.getInstance().put("LOCATION_GAO_DE", "yes");

            // Saves the fix for other screens; the street key starts as the raw address and may be
            // replaced by a POI title when the reverse lookup answers.
            ShareFavors.getInstance().putEncrypt("location_address", location_address);
            ShareFavors.getInstance().putEncrypt("location_street", location_address);
            ShareFavors.getInstance().putEncrypt("city_code", city_code);
            ShareFavors.getInstance().putEncrypt("city_name", city_name);
            ShareFavors.getInstance().put("lat", lat);
            ShareFavors.getInstance().put("lng", lng);
        }

        @Override
        public void onFailed(int errConde, String errMsg) {
            // During a fast-login request, failure is reported as PhoneAreaEvent(false); otherwise
            // the user gets the retry dialog, whose confirm button calls startLbsManager again.
            loadingDialogDismiss();
            if (is_login_fast_event) {
                is_login_fast_event = false;/*快速登录onResume开启定位无反应**/
                EventBus.getDefault().post(new PhoneAreaEvent(false));
            } else {
                showLocationDialog(getResources().getString(R.string.location_fail),
                        getResources().getString(R.string.location_get_service_again));
            }
        }

        @Override
        public void onError(int errConde, String error) {
            loadingDialogDismiss();
            if (is_login_fast_event) {
                is_login_fast_event = false;/*快速登录onResume开启定位无反应**/
                EventBus.getDefault().post(new PhoneAreaEvent(false));
            } else {
                showLocationDialog(getResources().getString(R.string.location_fail),
                        getResources().getString(R.string.location_get_service_again));
            }
        }
    }

    @Override
    public void onRegeocodeSearched(IRegeocodeResultTarget result, int rCode) {
        if (result.getRegeocodeAddress().getPois() != null && result.getRegeocodeAddress().getPois().size() > 0) {
            ShareFavors.getInstance().putEncrypt("location_address",
                    ((IPoiItemTarget) result.getRegeocodeAddress().getPois().
                            get(0)).getTitle());
            ShareFavors.getInstance().putEncrypt("location_street",
                    ((IPoiItemTarget) result.getRegeocodeAddress().getPois().
                            get(0)).getTitle());
        }
    }

    @Override
    public void onGeocodeSearched(IGeocodeResultTarget result, int rCode) {
    }

    /**
     * <p>
     * 停止定位服务
     */
    private void stopLbsManager() {
        // Null check, because onDestroy can run before initData has set lbsManager.
        if (this.lbsManager != null) {
            lbsManager.stopService();
        }
    }

    public void onClick(View view) {
        // Routes every view bound in initView: the user and service icons share cases with their
        // containers, and each menu button passes the service type stored at its slot in
        // serviceSorts.
        switch (view.getId()) {
            case R.id.iv_user_main:
            case R.id.container_user_main:
                // 进入个人中心
                goToActivity(UserMainActivity.class, R.anim.slide_in_from_bottom);
                break;
            case R.id.iv_customer_service:
            case R.id.container_service:
                // 进入客服
                if (SomeLimit.isLogin()) {
                    goToActivity(MessageListActivity.class, R.anim.slide_right_in);
                } else {
                    goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                }
                break;
            case R.id.menu_one:
                // 按排序打开对应服务
                menuItemClick(serviceSorts[0]);
                // Menu buttons are locked for two seconds after a tap, so a fast double tap can't
                // open the same screen twice.
                avoidMultiClickEvent();
                break;
            case R.id.menu_two:
                menuItemClick(serviceSorts[1]);
                avoidMultiClickEvent();
                break;
            case R.id.menu_three:
                menuItemClick(serviceSorts[2]);
                avoidMultiClickEvent();
                break;
            case R.id.menu_four:
                menuItemClick(serviceSorts[3]);
                avoidMultiClickEvent();
                break;
            case R.id.menu_five:
                menuItemClick(serviceSorts[4]);
                avoidMultiClickEvent();
                break;
            case R.id.menu_six:
                menuItemClick(serviceSorts[6]);
                avoidMultiClickEvent();
                break;
            case R.id.btn_going_order:
                //判断是否登录
                if (SomeLimit.isLogin()) {
                    getOrderGoingList();
                } else {
                    goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 主页底部菜单按钮 避免多重连续点击
     */
    private void avoidMultiClickEvent() {
        final int childCount = ((TableLayout) findViewById(R.id.tl_menu)).getChildCount();
        for (int i = 0; i < childCount; i++) {
            TableRow tablerow = (TableRow) ((TableLayout) findViewById(R.id.tl_menu)).getChildAt(i);
            for (int j = 0; j < tablerow.getChildCount(); j++) {
                View childAt = tablerow.getChildAt(j);
                childAt.setClickable(false);
            }
        }
        AQUtility.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < childCount; i++) {
                    TableRow tablerow = (TableRow) ((TableLayout) findViewById(R.id.tl_menu)).getChildAt(i);
                    for (int j = 0; j < tablerow.getChildCount(); j++) {
                        View childAt = tablerow.getChildAt(j);
                        childAt.setClickable(true);
                    }
                }
            }
        }, 2000);
    }

    /**
     * 打车展开、收起动画
     *
     * @param clickTarget 点击打车图标时的当前图标
     * @param rotateView  旋转的图标
     * @param start       旋转进度起始值
     * @param end         旋转进度结束值
     * @param sizeView    需要控制高度的view
     * @param isOpen      当前打车列表组件是否打开
     * @param height      打车列表的高度
     */
    private void startMenuAnimation(final View clickTarget, View rotateView, float start, float end, final View sizeView
            , final boolean isOpen, final int height) {
        // Rotates the icon and resizes sizeView together over 300 ms. The listener on the rotation
        // alone sets duringMenuAnimation and disables clickTarget, so a new tap can't start a
        // second animation while one runs.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(rotateView, "rotation", start, end);
        rotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束 布局显示结束
                duringMenuAnimation = false;
                //开放点击事件
                clickTarget.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                duringMenuAnimation = true;
                //关闭点击事件
                clickTarget.setEnabled(false);
            }
        });

        ValueAnimator sizeAni;
        // When open, the fraction runs from 1 to 0 to collapse the list; when closed, from 0 to 1
        // to expand it.
        if (isOpen)
            sizeAni = ValueAnimator.ofFloat(1, 0);
        else
            sizeAni = ValueAnimator.ofFloat(0, 1);
        sizeAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimation) {
                float cVal = (Float) valueAnimation.getAnimatedValue();
                // The fraction is scaled to pixels and rounded by adding 0.5 before truncation:
                // height 200 and fraction 0.37 give 74.5, which becomes 74.
                sizeView.getLayoutParams().height = (int) ((cVal * height) + 0.5);
                sizeView.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(rotation).with(sizeAni);
        set.setDuration(300);
        set.start();
    }

    /**
     * <p>请求权限
     *
     * @param type 服务类型
     */
    private void requestLocationPermission(int type) {
        // Shows an explanation dialog first; agreeing requests the location group through
        // JYWRequestPermissionActivity with the title and description passed in the bundle.
        // Disagreeing does nothing, so the menu tap is simply dropped.
        Bundle extra = new Bundle();
        extra.putString("permission_title", "定位权限使用说明");
        extra.putString("permission_desc", "为了获取您的位置用于打车时定位起点和终点位置，我们需要申请您的定位权限");


        new LocationPermissionsDialog.Builder(this)
                .setTitle("定位权限使用说明")
                .setContent("为了获取您的位置用于打车时定位起点和终点位置，我们需要申请您的定位权限")
                .setCallBack(new LocationPermissionsDialog.Callback() {
                    @Override
                    public void onArgee() {
                        (new PermissionRequester(MainActivity.this))
                                .addPermissionGroup(
                                        java.util.Arrays.asList(PermissionUtils.LOCATION_PERMISSIONS),
                                        extra)
                                .requestGlobal(JYWRequestPermissionActivity.class, (PermissionResult res) -> {
                                    if (res.granted()) {
                                        //初始化地图以及位置
                                        startLbsManager();
                                        // After a grant, location starts and the same menu tap is
                                        // replayed 1500 ms later; because it is posted on
                                        // mHandler, onPause or a carousel drag before then cancels
                                        // the replay.
                                        mHandler.postDelayed(() -> {
                                            menuItemClick(type);
                                        }, 1500);

                                    } else {
                                        // On a refusal only a toast appears; the next menu tap
                                        // shows the explanation dialog again, since menuItemClick
                                        // checks permission every time.
                                        Toast.makeText(MainActivity.this, "请开启定位权限~", Toast.LENGTH_SHORT).show();
                                    }

                                });

                    }

                    @Override
                    public void onDisagree() {

                    }

                    @Override
                    public void onPrivacy(String privacy) {

                    }
                })
                .build()
                .show(getSupportFragmentManager(), "location_permission_dialog");
    }

    /**
     * * <p>
     * 检查定位权限
     *
     * @return 是否具有定位权限
     */
    private boolean checkLocationPermission() {
        // Builds one permission group from PermissionUtils.LOCATION_PERMISSIONS and reports
        // whether all of it is already granted, without prompting the user.
        PermissionGroup locationPermissionGroup = new PermissionGroup(
                java.util.Arrays.asList(PermissionUtils.LOCATION_PERMISSIONS),
                null);
        List<PermissionGroup> list = new ArrayList<>();
        list.add(locationPermissionGroup);

        return PermissionUtils.checkPermissions(this, list).granted();
    }

    /**
     * 主页底部服务按钮点击事件
     *
     * @param type 点击按钮对应的服务类型
     */
    private void menuItemClick(int type) {
        // 未联网无法跳转页面
        if (!SystemInfoUtil.isNetworkAvailable()) {
            toastShow(this, R.string.network_unable);
            return;
        }
        // Services come from the cache written by loadCityServiceInfo, not from the network, so
        // the gates use the last city the fetch succeeded for.
        final ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");

        //首先检查定位权限 已经授权 则检查成功直接跳转
        if (!checkLocationPermission()) {
            //定位权限未授权 展示对话框 提示用户开启定位权限
            requestLocationPermission(type);
            return;
        }

        switch (type) {
            case 1:
                //城市有服务 ，并提供一键打车服务
                if (!hasNoService(serviceAllDto)) {
                    if (!SomeLimit.isLogin()) {
                        goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                    } else {
                        // Quick ordering needs service type 5 listed for the current city_code;
                        // without it the user gets a toast saying this service is not open in the
                        // current city.
                        if (hasServiceByType(serviceAllDto, 5, city_code)) {
                            // The one-key path runs only when the saved location flag is "yes" and
                            // ONE_KEY_FAST_ORDER is "1"; getUserInfoTask forces the latter to "0"
                            // for passengers who don't qualify, who then go to the map order
                            // screen instead.
                            if ("yes".equals(ShareFavors.getInstance().get("LOCATION_GAO_DE"))
                                    && "1".equals(ShareFavors.getInstance().
                                    get("ONE_KEY_FAST_ORDER"))) {
                                // Re-initialises the shared lbsManager with a one-shot callback,
                                // replacing LocationCallback, so this fix feeds the quick order
                                // instead of the service lookup; the next startLbsManager call
                                // installs LocationCallback again.
                                lbsManager.init(MainActivity.this, map_engine, mCodeList, new LBSCallback() {
                                    // 定位成功
                                    @Override
                                    public void onSucceed(ILocationTarget loc) {
                                        loadingDialogDismiss();
                                        // Ordering from a city other than the one whose services
                                        // were checked is refused: a fix in a different city_code
                                        // shows a toast and places no order.
                                        if (!city_code.equals(loc.getCityCode())) {
                                            // 定位城市和打车城市不一致
                                            Toast.makeText(MainActivity.this, getString(R.string.cant_yi_di), Toast.LENGTH_SHORT).show();
                                        } else {
                                            lat = loc.getLatitude() + "";
                                            lng = loc.getLongitude() + "";
                                            city_code = loc.getCityCode();
                                            city_name = loc.getCity();
                                            location_address = loc.getAddress();

                                            // 腾讯地图 逆地址编码
                                            if (map_engine.equals("TENCENT")) {
                                                if (geocoderSearch == null) {
                                                    geocoderSearch = MapFactory.GenerateGeocodeSearch(MainActivity.this, map_engine);
                                                    geocoderSearch.get(MainActivity.this).get(mCodeList);
                                                }
                                                // This listener replaces the activity on the
                                                // geocoder and is not swapped back, so later reverse
                                                // lookups, including those from LocationCallback,
                                                // reach this code instead of the activity's
                                                // onRegeocodeSearched.
                                                geocoderSearch.setOnGeocodeSearchListener(new IOnGeocodeSearchListenerTarget() {
                                                    @Override
                                                    public void onRegeocodeSearched(IRegeocodeResultTarget regeocodeResult, int i) {
                                                        if (regeocodeResult.getRegeocodeAddress().getPois() != null && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                                                            location_address = ((IPoiItemTarget) regeocodeResult.getRegeocodeAddress().getPois().get(0)).getTitle();
                                                            goOrderIngActivity();
                                                        } else {
                                                            Toast.makeText(MainActivity.this, R.string.get_from_address_fail, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onGeocodeSearched(IGeocodeResultTarget geocodeResult, int i) {

                                                    }
                                                });
                                                // 反查地址
                                                IRegeocodeQueryTarget regeocodeQuery = MapFactory
                                                        .GenerateRegeocodeQuery(map_engine)
                                                        .get(Double.valueOf(lat), Double.valueOf(lng));
                                                // 地址反查
                                                geocoderSearch.getFromLocationAsyn(regeocodeQuery);
                                            } else {
                                                goOrderIngActivity();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(int errConde, String errMsg) {
                                        loadingDialogDismiss();
                                        Toast.makeText(MainActivity.this, R.string.one_key_car_shortcuts_deny, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(int errConde, String error) {
                                        loadingDialogDismiss();
                                        Toast.makeText(MainActivity.this, R.string.one_key_car_shortcuts_deny, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                //初始化定位组件 定位出发地信息 下单

                                lbsManager.startService(true);
                                loadingDialogShow(false);
                                // 登录下单功能需要定位，未成功定位获取不到起点信息

                            } else {
                                goToActivity(PlaceOrderMapActivity.class, R.anim.slide_right_in);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "当前城市没有开通此服务", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // 没有服务弹出框
                    showLocationOrServiceDialog();
                }
                break;
            case 2:
                // Types 2 to 7 share one pattern: the city must have at least one service, a
                // logged-out user goes to phone login, a logged-in user opens the matching screen,
                // and a city with no service gets showLocationOrServiceDialog. Types 6 and 7 both
                // open the scenic spot list.
                if (!hasNoService(serviceAllDto)) {
                    if (!SomeLimit.isLogin()) {
                        goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                    } else {
                        goToActivity(ReserveOrderActivity.class, R.anim.slide_right_in);
                    }
                } else {
                    showLocationOrServiceDialog();
                }
                break;
            case 3:
                if (!hasNoService(serviceAllDto)) {
                    if (!SomeLimit.isLogin()) {
                        goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                    } else {
                        goToActivity(AirportOrdersActivity.class, R.anim.slide_right_in);
                    }
                } else {
                    showLocationOrServiceDialog();
                }
                break;
            case 4:
                if (!hasNoService(serviceAllDto)) {
                    if (!SomeLimit.isLogin()) {
                        goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                    } else {
                        goToActivity(StationOrdersActivity.class, R.anim.slide_right_in);
                    }
                } else {
                    showLocationOrServiceDialog();
                }
                break;
            case 5:
                if (!hasNoService(serviceAllDto)) {
                    if (!SomeLimit.isLogin()) {
                        goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                    } else {
                        goToActivity(CarRentalActivity.class, R.anim.slide_right_in);
                    }
                } else {
                    showLocationOrServiceDialog();
                }
                break;
            case 6:
                //专线
                if (!hasNoService(serviceAllDto)) {
                    //当前定位城市 如果是未检测到服务 则弹出对话框
                    if (!SomeLimit.isLogin()) {
                        goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                    } else {
                        goToActivity(ScenicSpotListActivity.class, R.anim.slide_right_in);
                    }
                } else {
                    showLocationOrServiceDialog();
                }
                break;
            case 7:
                if (!hasNoService(serviceAllDto)) {
                    if (!SomeLimit.isLogin()) {
                        goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                    } else {
                        goToActivity(ScenicSpotListActivity.class, R.anim.slide_right_in);
                    }
                } else {
                    showLocationOrServiceDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * * <p>
     * 去下单
     */
    private void goOrderIngActivity() {
        // 未联网无法跳转页面
        if (!SystemInfoUtil.isNetworkAvailable()) {
            toastShow(this, R.string.network_unable);
            return;
        }
        // 检测非法点
        if (TextUtils.isEmpty(location_address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            toastShow(this, R.string.getonaddressisnull);
            return;
        }

        ShareFavors.getInstance().putEncrypt("location_address", location_address);
        ShareFavors.getInstance().putEncrypt("city_name", city_name);
        ShareFavors.getInstance().putEncrypt("city_code", city_code);
        ShareFavors.getInstance().put("lat", lat);
        ShareFavors.getInstance().put("lng", lng);
        ShareFavors.getInstance().put("LOCATION_GAO_DE", "yes");
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        final CityServiceDto globalDto = ServiceGlobal.getServiceByType(serviceAllDto, 5, city_code);
        // 车型列表
        List<CarListDto> carList = globalDto.getCar_list();
        String CarLevelId = "";
        if (carList != null) {
            CarLevelId = carList.get(0).getLevel_id() + "";
        }
        quickOrderTask();
    }


    /**
     * 提示 服务或定位错误的对话框
     */
    private void showLocationOrServiceDialog() {
        // With no coordinates the user is asked to locate again; with coordinates but no services,
        // the retry dialog is built with the current location, and location_from_city_list is true
        // only when the saved flag equals the literal "service_from_city_list".
        if ("".equals(lat) || "".equals(lng)) {
            // 定位信息为空提示用户进行定位
            showLocationDialog(getResources().getString(R.string.no_service_data),
                    getResources().getString(R.string.location_get_service_again));
        } else {
            // 有定位信息但是当前无服务，提示用户重新获取数据
            boolean location_from_city_list = ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list");
            showServiceDialog(getResources().getString(R.string.get_service_fail),
                    getResources().getString(R.string.get_service_again), lat, lng, city_code, city_id, city_name, location_address, location_from_city_list);
        }
    }

    /**
     * 跳转到当前城市所选服务的对应页面
     *
     * @param c
     */
    private void goToActivity(Class c, int anim) {
        // Every screen opened this way gets the current city_code and city_name as extras; the
        // given animation is used for entry and none for exit.
        Intent intent = new Intent(MainActivity.this, c);
        intent.putExtra("city_code", city_code);
        intent.putExtra("city_name", city_name);
        startActivity(intent);
        overridePendingTransition(anim, 0);
    }

    private boolean hasAirportService(ServiceAllDto serviceAllDto) {
        return serviceAllDto != null && serviceAllDto.getAirport_list() != null && serviceAllDto.getAirport_list().size() > 0;
    }

    private boolean hasStationService(ServiceAllDto serviceAllDto) {
        return serviceAllDto != null && serviceAllDto.getStation_list() != null && serviceAllDto.getStation_list().size() > 0;
    }

    /**
     * 检查逻辑服务中是否包含某项服务
     *
     * @param serviceAllDto
     * @param serviceType   服务类型
     * @param city_code     服务所属的城市编码
     * @return 是否包涵该项服务
     */
    private boolean hasServiceByType(ServiceAllDto serviceAllDto, final int serviceType, String city_code) {
        // Finds the global_list entries for city_code and checks whether any of their city
        // services has the type. Example: one entry for city "010" with service types 4 and 5
        // gives true for type 5 and false for type 8. A matching entry whose service list is null
        // ends the search, and a null or empty global_list gives false.
        boolean hasService = false;
        if (serviceAllDto != null && serviceAllDto.getGlobal_list() != null && serviceAllDto.getGlobal_list().size() > 0) {
            for (ServiceGlobalDto listItem : serviceAllDto.getGlobal_list()) {
                if (city_code.equals(listItem.getCity_code())) {
                    if (listItem.getCity_services() != null && listItem.getCity_services().size() >= 0) {
                        for (CityServiceDto cityServiceListItem : listItem.getCity_services()) {
                            if (cityServiceListItem.getType() == serviceType) {
                                hasService = true;
                                break;
                            }
                        }
                        continue;
                    }
                    break;
                }
            }
        }
        return hasService;
    }

    private boolean hasScenic(ServiceAllDto serviceAllDto) {
        return serviceAllDto != null && serviceAllDto.getScenic() != null && serviceAllDto.getScenic().size() > 0;
    }

    /**
     * * <p>
     * 尝试根据当前定位城市 返回服务信息
     */
    private void attempToGetLbsInfo(ILocationTarget city) {
        // If the current city is still unknown or unchanged, the services of the new fix are
        // loaded directly; if the city changed, the user is asked before switching, and a fix with
        // no city code is ignored.
        final String r_address = city.getAddress();
        final String r_lat = String.valueOf(city.getLatitude());
        final String r_lng = String.valueOf(city.getLongitude());
        final String r_city_code = city.getCityCode();
        final String r_city_name = city.getCity();

        if ("".equals(city_code) || city_code.equals(r_city_code)) {
            //当前城市编码为空 或者没有变换
            ShareFavors.getInstance().put("service_from_city_list", "");
            // 判断高德定位
            ShareFavors.getInstance().put("LOCATION_GAO_DE", "yes");
            getLBSServices(r_lat, r_lng, r_city_code, city_id, r_city_name, r_address);
        } else {
            // 判断城市是不是一样，如果不一样提示提示用户重新获取 当前城市可以操作的服务列表
            if (TextUtil.isEmpty(r_city_code)) {
                return;
            }
            // The switch dialog passes an empty city id and false for location_from_city_list, so
            // confirming resets the city-list flag and loads services for the new city.
            showServiceDialog(getResources().getString(R.string.current_city) + city.getCity(),
                    getResources().getString(R.string.change_city_service), r_lat, r_lng, r_city_code, "", r_city_name, r_address, false);
        }
    }

    /**
     * <p>
     * 打车主界面服务请求
     */
    private void getLBSServices(String location_lat, String location_lng, String location_city_code, String lbs_city_id, String lbs_city_name, String lbs_address) {
        // The loading dialog shown here is closed by every callback of loadCityServiceInfo.
        loadingDialogShow(false);
        // 联网获取定位信息所在城市有开通的服务
        loadCityServiceInfo(location_lat, location_lng, location_city_code, lbs_city_id, lbs_city_name, lbs_address);

    }

    /**
     * One-shot flag for the fast-login flow: set by EareCodeEvent, cleared by the first location
     * or service result, which then posts PhoneAreaEvent(true) on success or PhoneAreaEvent(false)
     * on failure instead of showing dialogs.
     */
    private boolean is_login_fast_event = false;

    private void loadCityServiceInfo(final String location_lat, final String location_lng, final String location_city_code, final String lbs_city_id, final String lbs_city_name,
                                     final String lbs_address) {
        AAClientProtocol.getLBSServicesTask(aQuery, ServiceAllDto.class, location_lat, location_lng, location_city_code, lbs_city_id, new HttpCallBack<ServiceAllDto>() {

            @Override
            public void onSuccess(ServiceAllDto result) {
                loadingDialogDismiss();
                // The result is cached before the menu is redrawn, because menuItemClick and
                // requestUserInfo read the services back from this key.
                ShareFavors.getInstance().saveObjBySharedPreferences(result, "service");
                // 更改相应服务入口状态
                setEveryServiceViewState(result);
                if (is_login_fast_event) {
                    is_login_fast_event = false;/*快速登录onResume开启定位无反应**/
                    EventBus.getDefault().post(new PhoneAreaEvent(true));
                }
            }

            @Override
            public void taskExcept(String msg, int errorId) {
                loadingDialogDismiss();
                if (is_login_fast_event) {
                    is_login_fast_event = false;/*快速登录onResume开启定位无反应**/
                    EventBus.getDefault().post(new PhoneAreaEvent(false));
                } else {
                    // On failure the previously cached services are applied again, so the menu
                    // reflects the last good data, and a retry dialog is built for the same
                    // location.
                    boolean location_from_city_list = ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list");
                    // 同步数据失败，提示用户 获取服务
                    ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");/*上一次定位获取数据**/
                    setEveryServiceViewState(serviceAllDto);

                    showServiceDialog(getResources().getString(R.string.get_service_fail),
                            getResources().getString(R.string.get_service_again), location_lat, location_lng, location_city_code, lbs_city_id, lbs_city_name, lbs_address, location_from_city_list);
                }
            }

            @Override
            public void netExcept(String msg, int errorId) {
                loadingDialogDismiss();
                if (is_login_fast_event) {
                    is_login_fast_event = false;/*快速登录onResume开启定位无反应**/
                    EventBus.getDefault().post(new PhoneAreaEvent(false));
                } else {
                    boolean location_from_city_list = ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list");
                    // 同步数据失败，提示用户 获取服务
                    ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");/*上一次定位获取数据**/
                    setEveryServiceViewState(serviceAllDto);
                    showServiceDialog(getResources().getString(R.string.get_service_fail),
                            getResources().getString(R.string.get_service_again), location_lat, location_lng, location_city_code, lbs_city_id, lbs_city_name, lbs_address, location_from_city_list);
                }
            }

            @Override
            public void netStatus(boolean z, boolean z1) {
            }

            @Override
            public void onSuccess(List<ServiceAllDto> list) {
            }
        });
    }


    /**
     * <p>
     * 获取定位信息所在城市有哪些服务后,设置各入口对应的状态
     */
    private void setEveryServiceViewState(ServiceAllDto serviceAllDto) {
        // A server order is adopted only when it is non-null and has more than six entries: [2, 1,
        // 3, 4, 5, 6, 7] replaces serviceSorts, but a six-entry array is ignored and the previous
        // order stays. With no service, the order stays and setMenus gets hasNoService true.
        boolean hasNoService = false;
        if (hasNoService(serviceAllDto)) {
            hasNoService = true;
        } else {
            int[] serviceSort = serviceAllDto.getServices_order();
            if (serviceSort != null && serviceSort.length > 6) {
                serviceSorts = serviceSort;
            }
        }
        setMenus(serviceAllDto, serviceSorts, hasNoService);
    }

    /**
     * True when the DTO is null, or when it has no airport or station entries and none of types 5,
     * 4, 8 or 7 for the current city_code; Java's && binds tighter than ||, so the null test
     * guards the whole chain.
     */
    private boolean hasNoService(ServiceAllDto serviceAllDto) {
        return serviceAllDto == null || !hasAirportService(serviceAllDto) &&
                !hasStationService(serviceAllDto) &&
                !hasServiceByType(serviceAllDto, 5, city_code) &&
                !hasServiceByType(serviceAllDto, 4, city_code) &&
                !hasServiceByType(serviceAllDto, 8, city_code) &&
                !hasServiceByType(serviceAllDto, 7, city_code);
    }

    /**
     * 设置主页底部各按钮的状态
     *
     * @param order
     * @param hasNoService
     */
    private void setMenus(ServiceAllDto serviceAllDto, int[] order, boolean hasNoService) {
        // 设置固定的四个UI
        aQuery.id(R.id.logo_iv).getImageView().setImageDrawable(skinManager.getDrawable(R.mipmap.logo));
        aQuery.id(R.id.iv_user_main).getImageView().setImageDrawable(skinManager.getDrawable(R.mipmap.user_icon));
        aQuery.id(R.id.iv_customer_service).getImageView().setImageDrawable(skinManager.getDrawable(R.mipmap.message));
        aQuery.id(R.id.btn_going_order).getButton().setBackground(skinManager.getDrawable(R.drawable.order_tracking_selector));
        // 设置主页下方的菜单按钮

        // 不管有没有数据 都设置为可点击的状态
        for (int orderIndex = 0; orderIndex < order.length; orderIndex++) {
            switch (orderIndex) {
                case 0:
                    setMenuItem(aQuery.id(R.id.menu_one).getView(), aQuery.id(R.id.menu_one_iv).getImageView(),
                            aQuery.id(R.id.menu_one_tv).getTextView(), order[orderIndex], serviceAllDto, true, hasNoService, false);
                    break;
                case 1:
                    setMenuItem(aQuery.id(R.id.menu_two).getView(), aQuery.id(R.id.menu_two_iv).getImageView(),
                            aQuery.id(R.id.menu_two_tv).getTextView(), order[orderIndex], serviceAllDto, true, hasNoService, false);
                    break;
                case 2:
                    setMenuItem(aQuery.id(R.id.menu_three).getView(), aQuery.id(R.id.menu_three_iv).getImageView(),
                            aQuery.id(R.id.menu_three_tv).getTextView(), order[orderIndex], serviceAllDto, false, hasNoService, false);
                    break;
                case 3:
                    setMenuItem(aQuery.id(R.id.menu_four).getView(), aQuery.id(R.id.menu_four_iv).getImageView(),
                            aQuery.id(R.id.menu_four_tv).getTextView(), order[orderIndex], serviceAllDto, false, hasNoService, false);
                    break;
                case 4:
                    setMenuItem(aQuery.id(R.id.menu_five).getView(), aQuery.id(R.id.menu_five_iv).getImageView(),
                            aQuery.id(R.id.menu_five_tv).getTextView(), order[orderIndex], serviceAllDto, false, hasNoService, false);
                    break;
                case 5:
                    setMenuItem(aQuery.id(R.id.menu_six).getView(), aQuery.id(R.id.menu_six_iv).getImageView(),
                            aQuery.id(R.id.menu_six_tv).getTextView(), order[orderIndex], serviceAllDto, false, hasNoService, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置主页底部菜单每一个按钮状态和字体颜色
     *
     * @param type         按钮对应的服务类型
     * @param serviceAllDto
     * @param firstLine    是否排在第一行
     */
    private void setMenuItem(View view, ImageView icon, TextView title, final int type, ServiceAllDto serviceAllDto, boolean firstLine, boolean hasNoService,
                             boolean serviceFromCityList) {
        // The icon, text colour and label depend only on the type, and every handled type enables
        // the button; types other than 1 to 6, such as 7, leave that button as it was.
        switch (type) {
            case 1:
                icon.setImageDrawable(skinManager.getDrawable(R.drawable.one_key_car_selector_big));
                title.setTextColor(skinManager.convertToColorStateList(R.color.text_gray_black_selector));
                title.setText(getString(R.string.one_key_car));
                view.setEnabled(true);
                icon.setEnabled(true);
                title.setEnabled(true);
                break;
            case 2:
                icon.setImageDrawable(skinManager.getDrawable(R.drawable.order_car_selector_big));
                title.setTextColor(skinManager.convertToColorStateList(R.color.text_gray_black_selector));
                title.setText(getString(R.string.order_car));
                view.setEnabled(true);
                icon.setEnabled(true);
                title.setEnabled(true);
                break;
            case 3:
                icon.setImageDrawable(skinManager.getDrawable(R.drawable.ari_car_selector_big));
                title.setTextColor(skinManager.convertToColorStateList(R.color.text_gray_black_selector));
                title.setText(getString(R.string.air_car));
                view.setEnabled(true);
                icon.setEnabled(true);
                title.setEnabled(true);
                break;
            case 4:
                icon.setImageDrawable(skinManager.getDrawable(R.drawable.station_car_selector_big));
                title.setTextColor(skinManager.convertToColorStateList(R.color.text_gray_black_selector));
                title.setText(getString(R.string.station_car));
                view.setEnabled(true);
                icon.setEnabled(true);
                title.setEnabled(true);
                break;
            case 5:
                icon.setImageDrawable(skinManager.getDrawable(R.drawable.day_rent_selector_big));
                title.setTextColor(skinManager.convertToColorStateList(R.color.text_gray_black_selector));
                title.setText(R.string.day_rent_new);
                view.setEnabled(true);
                icon.setEnabled(true);
                title.setEnabled(true);
                break;
            case 6:
                icon.setImageDrawable(skinManager.getDrawable(R.drawable.zhuan_xian_selector_big));
                title.setTextColor(skinManager.convertToColorStateList(R.color.text_gray_black_selector));
                title.setText(getString(R.string.zhuan_xian));
                view.setEnabled(true);
                icon.setEnabled(true);
                title.setEnabled(true);
                break;
        }
    }

    // 消息个数变量
    private Integer mNotReadNumber;
    // 红点
    private Integer mNotReadCouponNumber;

    // 地图引擎切换 实体类
    List<MapMappingDto> mCodeList = new ArrayList<>();
    // 逆地址编码
    IGeocodeSearchTarget geocoderSearch;

    TextView tv_message_point;

    /**
     * Join flags: each callback of the message and coupon requests sets its flag to 1, and
     * showMessageNumber posts the badge events only when both are 1.
     */
    private int mTagMessage = 0;
    private int mTagCoupon = 0;

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // Both flags are reset before the requests start, so badge events wait for fresh answers
        // from this round instead of using flags from an earlier resume.
        mTagMessage = 0;
        mTagCoupon = 0;

        if (SomeLimit.isLogin()) {
            ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
            if (serviceAllDto != null) {
                setEveryServiceViewState(serviceAllDto);
            }
            // 获取优惠券列表
            getCouponsList();
            getUserInfoTask();
            getUserMessageList();

        } else {
            aQuery.id(R.id.dot_act).visibility(View.GONE);
        }
    }

    private void getUserInfoTask() {
        AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class, new HttpCallBack<UserInfoDto>() {
            @Override
            public void onSuccess(UserInfoDto result) {
                // The order count arrives as a string; Integer.valueOf throws
                // NumberFormatException if it isn't numeric.
                going_order_count = Integer.valueOf(result.getPassenger_info().getOrder_count());
                if (going_order_count > 0) {
                    aQuery.id(R.id.btn_going_order).visibility(View.VISIBLE);
                } else {
                    aQuery.id(R.id.btn_going_order).visibility(View.GONE);
                }

                // Only a passenger with vip "1" or grade_id "4" keeps the stored one-key setting;
                // for anyone else it is forced to "0", which turns off the one-key branch in
                // menuItemClick.
                boolean showBtnAB = result.getPassenger_info().getVip().equals("1") || result.getPassenger_info().getGrade_id().equals("4");
                if (!showBtnAB) {
                    ShareFavors.getInstance().put("ONE_KEY_FAST_ORDER", "0");
                }
                ShareFavors.getInstance().put("GCARLEVELID", result.getPassenger_info().getLast_car_level());
                GlobalConstants.recharge_info = result.getPassenger_info().getRecharge_info();
                ShareFavors.getInstance().put("netease_driver_accid", result.getPassenger_info().getNetease_accid());
                ShareFavors.getInstance().put("order_count", result.getPassenger_info().getOrder_count());
                final String sUser_token = ShareFavors.getInstance().getDecrypt("user_token");
                final String sPhone = ShareFavors.getInstance().getDecrypt("phone");
                final String sHxAccount = ShareFavors.getInstance().get("netease_driver_accid");
            }

            @Override
            public void taskExcept(String msg, int errorId) {
                aQuery.id(R.id.btn_going_order).visibility(View.GONE);
            }

            @Override
            public void netExcept(String msg, int errorId) {
                aQuery.id(R.id.btn_going_order).visibility(View.GONE);
            }

            @Override
            public void netStatus(boolean z, boolean z1) {
            }

            @Override
            public void onSuccess(List<UserInfoDto> list) {
            }
        });

    }

    private void getUserMessageList() {
        // Requests the first 10 messages for the unread total; both failure callbacks count zero
        // unread and still set the flag, so the coupon half of the badge is never left waiting.
        AAClientProtocol.getUserMessageList(aQuery, MessageListDto.class, "10", "0", new HttpCallBack<MessageListDto>() {
            @Override
            public void onSuccess(MessageListDto result) {
                loadingDialogDismiss();
                mNotReadNumber = result.getNot_read();
                mTagMessage = 1;
                showMessageNumber();
            }

            @Override
            public void taskExcept(String msg, int errorId) {
                mTagMessage = 1;
                mNotReadNumber = 0;
                showMessageNumber();
            }

            @Override
            public void netExcept(String msg, int errorId) {
                mTagMessage = 1;
                mNotReadNumber = 0;
                showMessageNumber();
            }

            @Override
            public void netStatus(boolean z, boolean z1) {
            }

            @Override
            public void onSuccess(List<MessageListDto> list) {
            }
        });
    }

    private void showMessageNumber() {
        // Whichever request finishes second posts both events; this activity receives them itself
        // through the MainRedPoint and RedPointEvent handlers below.
        if (mTagCoupon == 1 && mTagMessage == 1) {
            //订单
            EventBus.getDefault().post(new MainRedPoint(mNotReadNumber, mNotReadCouponNumber));
            EventBus.getDefault().post(new RedPointEvent(mNotReadNumber, mNotReadCouponNumber));
        }
    }

    private void showOrderInfo() {
        // Checks on each resume for an order event posted while the screen was away and handles it
        // through the same visibility-checked handler.
        OrderInfoEvent orderInfoEvent = EventBus.getDefault().getStickyEvent(OrderInfoEvent.class);
        if (orderInfoEvent != null) {
            onEventMainThread(orderInfoEvent);
            EventBus.getDefault().removeStickyEvent(orderInfoEvent);
        }
    }

    /**
     * 提示打开应用权限设置的对话框
     */
    private void showPermissionDialog(String title, String message) {
        // Confirm opens this app's system details page through a package: URI in a new task;
        // cancel only closes the dialog.
        MainAlertDialog.Builder builder = new MainAlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

    }

    /**
     * 提示 定位失败或服务请求失败dialog
     */
    private void showLocationDialog(String title, String msg) {
        // Confirm calls startLbsManager to try locating again; cancel only closes the dialog.
        MainAlertDialog.Builder builder = new MainAlertDialog.Builder(this);
        builder.setMessage(msg)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startLbsManager();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        // Any dialog held in mainAlertDialog is dismissed before the new one is stored, so the
        // location and service dialogs don't pile up.
        if (mainAlertDialog != null) {
            mainAlertDialog.dismiss();
        }
        mainAlertDialog = builder.create();
    }

    /**
     * 提示 请求服务数据的dialog
     */
    private void showServiceDialog(String title, String msg, final String location_lat, final String location_lng, final String location_city_code, final String city_id,
                                   final String lbs_city_name, final String lbs_address, final boolean location_from_city_list) {
        // Confirm clears the cached services and loads them again for the given location,
        // resetting the city-list and location flags when the location did not come from the city
        // list; cancel also closes the loading dialog left by the failed request.
        MainAlertDialog.Builder builder = new MainAlertDialog.Builder(this);
        builder.setMessage(msg)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!location_from_city_list) {
                            ShareFavors.getInstance().put("service_from_city_list", "");
                            // 判断高德定位
                            ShareFavors.getInstance().put("LOCATION_GAO_DE", "yes");
                        }
                        ShareFavors.getInstance().saveObjBySharedPreferences(null, "service");
                        getLBSServices(location_lat, location_lng, location_city_code, city_id, lbs_city_name, lbs_address);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadingDialogDismiss();
                    }
                });

        if (mainAlertDialog != null) {
            mainAlertDialog.dismiss();
        }
        mainAlertDialog = builder.create();
    }

    /**
     * Opens the system location settings with request code 2000 when confirmed; unlike the other
     * builders here, this one calls show() directly.
     */
    private void showOpenGPSDialog(String title, String msg) {
        MainAlertDialog.Builder builder = new MainAlertDialog.Builder(this);
        builder.setMessage(msg)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(gpsIntent, 2000);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        MainAlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 获取h5广告页 windows
     */
    private void getADView() {
        // Shows the H5 ad only when the server returns view_flag "1"; every failure callback is
        // empty, so a failed request shows nothing.
        AAClientProtocol.getH5ADView(aQuery, H5ViewDto.class, city_id, lat, lng, new HttpCallBack<H5ViewDto>() {
            @Override
            public void onSuccess(H5ViewDto result) {
                if ("1".equals(result.getView_flag()))
                    showADView(result.getView_url());
            }

            @Override
            public void netExcept(String msg, int errorId) {
            }

            @Override
            public void netStatus(boolean z, boolean z1) {
            }

            @Override
            public void onSuccess(List<H5ViewDto> list) {
            }

            @Override
            public void taskExcept(String msg, int errorId) {
            }
        });
        if ("0".equals(ShareFavors.getInstance().get("h5_view_show"))) {
        } else {
        }
    }

    private void showADView(String webUrl) {
        // The dialog is built but not shown here; localHtml shows it only after the page finishes
        // loading, and the guard keeps a second ad from opening while one is on screen.
        if (advertisementDialog != null && advertisementDialog.isShowing())
            return;
        try {
            advertisementDialog = new AdvertisementDialog(this, R.layout.view_h5, R.style.Dialog);
            advertisementDialog.setCanceledOnTouchOutside(true);
            ShareFavors.getInstance().put("h5_view_show", "1");
            mo_webView = (WebView) advertisementDialog.findViewById(R.id.mo_webView);
            initWebViewSettings(mo_webView, this);
            localHtml(webUrl, advertisementDialog);
            ImageView mImgClose = (ImageView) advertisementDialog.findViewById(R.id.img_close);
            mImgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advertisementDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制 是否展示 div弹窗 标识
     */
    private boolean isShowADViewDialog = true;

    /**
     * Loads the ad URL; onReceivedError may run before onPageFinished for the same load, so the
     * flag it sets decides whether the finished page shows the dialog or dismisses it.
     */
    private void localHtml(String webUrl, final AdvertisementDialog advertisementDialog) {
        try {
            mo_webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    isShowADViewDialog = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (isShowADViewDialog) {
                        advertisementDialog.show();
                    } else {
                        if (advertisementDialog != null && advertisementDialog.isShowing())
                            advertisementDialog.dismiss();
                    }
                }

            });
            mo_webView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll bars and zoom controls are off and the page is fitted to the view width; JavaScript
     * is on and JsInteration is exposed under the name "control", so scripts in loaded pages can
     * call its public methods.
     */
    private void initWebViewSettings(WebView mo_webView, Context context) {
        mo_webView.setVerticalScrollBarEnabled(false);
        mo_webView.setHorizontalScrollBarEnabled(false);
        mo_webView.getSettings().setBuiltInZoomControls(false);
        mo_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mo_webView.getSettings().setLoadWithOverviewMode(true);
        mo_webView.getSettings().setUseWideViewPort(true);
        mo_webView.getSettings().setJavaScriptEnabled(true);
        mo_webView.addJavascriptInterface(new JsInteration(context), "control");
    }

    private StringBuilder sbCouponId = new StringBuilder();

    /**
     * Counts new coupons against the comma-separated ids stored under the phone number plus
     * "COUPONS". With nothing stored, every coupon counts; otherwise only non-empty ids missing
     * from the stored list count. Example: stored "a,b," and server ids a, b, c give sbCouponId
     * "c," and a count of 1.
     */
    private void selectDiffCouponId(List<AllCouponDto> allCouponDtoList) {
        sbCouponId.delete(0, sbCouponId.length());
        if (allCouponDtoList.size() > 0) {
            if (ShareFavors.getInstance().get(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS").equals("")) {
                for (int i = 0; i < allCouponDtoList.size(); i++) {
                    sbCouponId.append(allCouponDtoList.get(i).getId() + ",");
                }
                mNotReadCouponNumber = allCouponDtoList.size();
            } else {
                String[] couponArray = ShareFavors.getInstance().get(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS").split(",");
                List<String> allCouponIdList = new ArrayList<>();
                for (AllCouponDto allCouponDto : allCouponDtoList) {
                    allCouponIdList.add(allCouponDto.getId());
                }
                List<String> shardFileCouponIdList = Arrays.asList(couponArray);
                List<String> addCouponIdList = new ArrayList<>();
                for (int i = 0; i < allCouponIdList.size(); i++) {
                    if (!allCouponIdList.get(i).equals("") && !shardFileCouponIdList.contains(allCouponIdList.get(i))) {
                        sbCouponId.append(allCouponIdList.get(i) + ",");
                        addCouponIdList.add(allCouponIdList.get(i));
                    }
                }
                mNotReadCouponNumber = addCouponIdList.size();
            }

            for (int k = 0; k < allCouponDtoList.size(); k++) {
                new StringBuilder().append(allCouponDtoList.get(k).getId()).append(',');
            }
        } else {
            mNotReadCouponNumber = 0;
        }
        // The coupon half is marked done whatever the list size, so showMessageNumber can post
        // once the message request has answered too.
        mTagCoupon = 1;
        showMessageNumber();
    }


    private void getCouponsList() {
        // Sets the activity dot and the phone-prefixed COUPONS_RE flag: with no stored list and
        // any coupons, the dot shows and the flag is "1"; when every non-empty server id is
        // already stored, the dot hides and the flag is "0"; any unseen id shows it with "1"; an
        // empty list hides it with "0".
        AAClientProtocol.getAllCouponPassengerTask(aQuery, AllCouponListDto.class, "1", new HttpCallBack<AllCouponListDto>() {
            @Override
            public void onSuccess(AllCouponListDto result) {
                loadingDialogDismiss();
                List<AllCouponDto> allCouponDtoList = result.getCoupon_list();
                if (allCouponDtoList.size() > 0) {
                    if (ShareFavors.getInstance().get(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS").equals("")) {
                        aQuery.id(R.id.dot_act).visibility(View.VISIBLE);
                        ShareFavors.getInstance().put(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS_RE", "1");
                    } else {
                        String[] str = ShareFavors.getInstance().get(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS").split(",");
                        List<String> allCouponIdList = new ArrayList<>();
                        for (AllCouponDto allCouponDto : allCouponDtoList) {
                            allCouponIdList.add(allCouponDto.getId());
                        }
                        List<String> strList = Arrays.asList(str);
                        boolean isCon = true;
                        // Empty ids are skipped, and the first id missing from the stored list
                        // ends the scan: with stored a, b and server ids a, "", c, the scan stops
                        // at c and the dot shows.
                        for (int i = 0; i < allCouponIdList.size(); i++) {
                            if (allCouponIdList.get(i).equals("")) {
                                continue;
                            } else if (!strList.contains(allCouponIdList.get(i))) {
                                isCon = false;
                                break;
                            }
                        }
                        if (isCon) {
                            aQuery.id(R.id.dot_act).visibility(View.GONE);
                            ShareFavors.getInstance().put(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS_RE", "0");
                        } else {
                            aQuery.id(R.id.dot_act).visibility(View.VISIBLE);
                            ShareFavors.getInstance().put(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS_RE", "1");
                        }
                    }
                } else {
                    aQuery.id(R.id.dot_act).visibility(View.GONE);
                    ShareFavors.getInstance().put(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS_RE", "0");
                }
                selectDiffCouponId(allCouponDtoList);
            }

            @Override
            public void taskExcept(String msg, int errorId) {
                mTagCoupon = 1;
                mNotReadCouponNumber = 0;
                showMessageNumber();
            }

            @Override
            public void netExcept(String msg, int errorId) {
                mTagCoupon = 1;
                mNotReadCouponNumber = 0;
                showMessageNumber();
            }

            @Override
            public void netStatus(boolean z, boolean z1) {
            }

            @Override
            public void onSuccess(List<AllCouponListDto> list) {
            }
        });
    }


    /**
     * Ordering takes two requests: an order token first, then the quick create with that token,
     * city, pickup address, longitude before latitude, and the IP and MAC values stored in
     * ShareFavors. The car level saved on success comes from this activity's launch extra, and is
     * empty when the extra is absent.
     */
    private void quickOrderTask() {
        String CarLevelId = "";
        if (getIntent().hasExtra("CarLevelId")) {
            CarLevelId = getIntent().getStringExtra("CarLevelId");
        }
        final String fCarLevelId = CarLevelId;
        AAClientProtocol.getOrderTokenTask(aQuery, OrderToken.class, new HttpCallBack<OrderToken>() {

            @Override
            public void onSuccess(OrderToken result) {
                AAClientProtocol.quickOrderCreateTask(aQuery, OrderId.class, result.getOrder_token(),
                        city_code, location_address, lng, lat,
                        ShareFavors.getInstance().get("IpAddress"),
                        ShareFavors.getInstance().get("Mac"), new HttpCallBack<OrderId>() {

                            @Override
                            public void onSuccess(OrderId result) {
                                ShareFavors.getInstance().put("car_level", fCarLevelId);

                                // The saved state is cleared before OrderIngActivity opens, and
                                // from_tag tells it the order came from the map order flow.
                                GlobalConstants.mIceSavedInstanceState = null;
                                Intent intent = new Intent(MainActivity.this, OrderIngActivity.class);
                                intent.putExtra("Order_id", result.getOrder_id());
                                intent.putExtra("from_tag", "PlaceOrderMapActivity");
                                startActivity(intent);
                            }

                            @Override
                            public void taskExcept(String msg, int errorId) {
                                // Errors from the create step go to submitOrderFeatury, which
                                // picks a dialog by error id; errors from the token step only show
                                // a toast.
                                submitOrderFeatury(msg, errorId);
                            }

                            @Override
                            public void netExcept(String msg, int errorId) {
                                CommonUtil.toast(1, R.string.net_error);
                            }

                            @Override
                            public void netStatus(boolean z, boolean z1) {
                            }

                            @Override
                            public void onSuccess(List<OrderId> list) {
                            }

                        });
            }

            @Override
            public void taskExcept(String msg, int errorId) {
                CommonUtil.toast(1, msg);
            }

            @Override
            public void netExcept(String msg, int errorId) {
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void netStatus(boolean z, boolean z1) {
            }

            @Override
            public void onSuccess(List<OrderToken> list) {
            }
        });
    }

    /**
     * Chooses a dialog by the server error id: two ids show the plain failure layout with a
     * confirm label, the 1350xx ids show recharge, bind-card or pay choices from UiUtil, and any
     * other id shows the plain layout with its default button text. Each button closes its dialog
     * and re-enables the submit view.
     */
    private void submitOrderFeatury(String msg, int errorId) {
        switch (errorId) {
            case 13013: {
                final AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
                Window window = dlg.getWindow();
                // 设置窗口的内容页面
                window.setContentView(R.layout.dialog_orderfail_layout);
                final Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
                positiveButton.setText(R.string.confirm_r);
                TextView mTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                mTips.setText(msg);
                // 为按钮绑定点击事件监听器
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                dlg.show();
            }
            break;
            case 13018: {
                final AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
                Window window = dlg.getWindow();
                // 设置窗口的内容页面
                window.setContentView(R.layout.dialog_orderfail_layout);
                final Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
                positiveButton.setText(R.string.confirm_r);
                TextView mTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                mTips.setText(msg);
                // 为按钮绑定点击事件监听器
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                dlg.show();
            }
            break;
            case 135001:
                UiUtil.showHaveArrearsDialog(aQuery.getContext(), msg, getResources().getString(R.string.pay_debt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MainActivity");
                        startActivity(intent);
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 135002:
                UiUtil.showHaveArrearsDialog(aQuery.getContext(), msg, getResources().getString(R.string.recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MainActivity");
                        startActivity(intent);
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 135003:
                UiUtil.showFaceToFaceOrRechargeMsgDialog(aQuery.getContext(), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MainActivity");
                        startActivity(intent);
                        aQuery.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 去支付页面
                        EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                        aQuery.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 135004:
                UiUtil.showBindCardOrRechargeMsgDialog(aQuery.getContext(), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MainActivity");
                        startActivity(intent);
                        aQuery.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 去绑卡页面
                        Intent intent = new Intent(MainActivity.this, CreditCardActivity.class);
                        startActivity(intent);
                        aQuery.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 135005:
                UiUtil.showHaveArrearsDialog(this, msg, getResources().getString(R.string.dangmianfu), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 去支付页面
                        EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 135006:
                UiUtil.showHaveArrearsDialog(this, msg, getResources().getString(R.string.bind_card), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 去绑卡页面
                        Intent intent = new Intent(MainActivity.this, CreditCardActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                break;
            default:
                final AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                final Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
                TextView mTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                mTips.setText(msg);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                dlg.show();
                break;
        }
    }

    /**
     * 系统消息
     *
     * @param event
     */
    public void onEventMainThread(RedPointEvent event) {
        // Sums message and coupon counts for the launcher badge: 0 removes the badge and anything
        // above 99 is capped, so 80 plus 30 shows 99.
        int redPointNumber = event.getmActionMessageNumber() + event.getmCouponMessageNumber();
        if (redPointNumber == 0) {
            ShortcutBadger.removeCount(this);
        } else if (redPointNumber > 99) {
            ShortcutBadger.applyCount(this, 99);
        } else {
            ShortcutBadger.applyCount(this, redPointNumber);
        }
    }

    /**
     * 左侧菜单消息
     *
     * @param event
     */
    public void onEventMainThread(MainRedPoint event) {
        // Coupons add at most one to the side badge, however many there are: 5 messages and 3 new
        // coupons show 6, and the text is capped at "99".
        if (event.getmActionMessageNumber() == 0 && event.getmCouponMessageNumber() == 0) {//无红点
            tv_message_point.setVisibility(View.GONE);
        } else {
            tv_message_point.setVisibility(View.VISIBLE);// 显示红点
            int count;
            if (event.getmCouponMessageNumber() > 0)
                count = event.getmActionMessageNumber() + 1;
            else
                count = event.getmActionMessageNumber();
            if (count > 99) {
                tv_message_point.setText("99");
            } else {
                tv_message_point.setText(count + "");
            }
        }
    }

    /**
     * 设置收软件件 服务费 钱包
     *
     * @param event
     */
    public void onEventMainThread(SwitchEvent event) {
        // Uses the event's city code when it has one, otherwise the city saved by the last
        // successful switch request.
        if (!TextUtil.isEmpty(event.getCityCode())) {
            getSwitchStatus(event.getCityCode());
        } else {
            getSwitchStatus(ShareFavors.getInstance().get("SWITCH_CITY_CODE"));
        }
    }

    private void getSwitchStatus(final String cityCode) {
        // Success saves the city code along with the recharge, wallet and invoice switches; both
        // failures set all three switches to "0" and leave the saved city code unchanged.
        AAClientProtocol.getSwitchStatus(aQuery, SwitchDto.class, cityCode, new HttpCallBack<SwitchDto>() {
            @Override
            public void onSuccess(SwitchDto result) {
                ShareFavors.getInstance().put("SWITCH_CITY_CODE", cityCode);
                ShareFavors.getInstance().put("recharge_switch", result.getRecharge_status());
                ShareFavors.getInstance().put("ISWALLET", result.getWallet_status());
                ShareFavors.getInstance().put("ISINVOICE", result.geteInvoice_status());
            }

            @Override
            public void taskExcept(String msg, int errorId) {
                ShareFavors.getInstance().put("recharge_switch", "0");
                ShareFavors.getInstance().put("ISWALLET", "0");
                ShareFavors.getInstance().put("ISINVOICE", "0");
            }

            @Override
            public void netExcept(String msg, int errorId) {
                ShareFavors.getInstance().put("recharge_switch", "0");
                ShareFavors.getInstance().put("ISWALLET", "0");
                ShareFavors.getInstance().put("ISINVOICE", "0");
            }

            @Override
            public void netStatus(boolean z, boolean z1) {
            }

            @Override
            public void onSuccess(List<SwitchDto> list) {
            }
        });
    }

    /**
     * Cache sizes for AQuery's cleanCacheAsync: once the file cache grows past the trigger size it
     * is trimmed toward the target size.
     */
    private long fileCacheTriggerSize = 4000000;
    private long fileCacheTargetSize = 2000000;

    public void cleanFileCacheAsync() {
        // A trigger size of zero or less turns cache cleaning off.
        if (fileCacheTriggerSize <= 0) {
            return;
        }
        AQUtility.cleanCacheAsync(AQUtility.getContext(), fileCacheTriggerSize, fileCacheTargetSize);
    }

}
