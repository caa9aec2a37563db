/*
 * Shows a live ride order on a map and keeps the screen in step with the order's status. Binding
 * OrderService registers this activity as the service's OnOrderActions sink, and order details,
 * driver info, status polls and status changes all come back through those callbacks. The status3,
 * status4 and status6 handlers place the pickup, destination and car markers, draw the route line
 * and ask the navigation object for a distance and time estimate. They also pass batches of driver
 * coordinates to the car-moving intent service, whose MoveEvent posts come back through EventBus
 * to slide the car marker. Handlers share currentStatus, orderStatu, mUser and the static
 * GlobalConstants.lastCoordinate and lastCoordinatePara, so mUser must be loaded by an
 * order-detail callback before any status arrives.
 */
package com.quavivia.client.order.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import client.xfzd.com.freamworklibs.map.ICameraPositionTarget;
import client.xfzd.com.freamworklibs.map.IInfoWindowAdapterTarget;
import client.xfzd.com.freamworklibs.map.ILatLngTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientOptionTarget;
import client.xfzd.com.freamworklibs.map.ILocationClientTarget;
import client.xfzd.com.freamworklibs.map.ILocationListenerTarget;
import client.xfzd.com.freamworklibs.map.ILocationSourceTarget;
import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.map.IMapTarget;
import client.xfzd.com.freamworklibs.map.IMapViewTarget;
import client.xfzd.com.freamworklibs.map.IMarkerOptionsTarget;
import client.xfzd.com.freamworklibs.map.IMarkerTarget;
import client.xfzd.com.freamworklibs.map.INaviLatLngTarget;
import client.xfzd.com.freamworklibs.map.INaviListenerTarget;
import client.xfzd.com.freamworklibs.map.INaviPathTarget;
import client.xfzd.com.freamworklibs.map.INavigateTarget;
import client.xfzd.com.freamworklibs.map.IOnCameraChangeListenerTarget;
import client.xfzd.com.freamworklibs.map.IOnLocationChangedListenerTarget;
import client.xfzd.com.freamworklibs.map.IUiSettingsTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;
import client.xfzd.com.freamworklibs.util.BitmapUtil;
import client.xfzd.com.freamworklibs.util.CommonUtil;
import client.xfzd.com.freamworklibs.util.DipUtil;
import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.amap.api.services.core.LatLonPoint;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.androidquery.util.AQUtility;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.model.cache.FileUtils;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.AppraiseTagDto;
import com.quavivia.client.order.beans.CancelOrderCheckDto;
import com.quavivia.client.order.beans.CarDriverInfoDto;
import com.quavivia.client.order.beans.Coordinate;
import com.quavivia.client.order.beans.Coordinates;
import com.quavivia.client.order.beans.MoreActionDto;
import com.quavivia.client.order.beans.OrderDriverInfoDto;
import com.quavivia.client.order.beans.OrderShareDto;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.order.beans.PositionUploadDto;
import com.quavivia.client.order.beans.UserOrderDetailDto;
import com.quavivia.client.order.beans.UserOrderDto;
import com.quavivia.client.order.callback.OnOrderActions;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.order.event.MoveEvent;
import com.quavivia.client.order.event.OrderCancelNotice;
import com.quavivia.client.order.event.OrderEvent;
import com.quavivia.client.order.event.OrderTrackingEvent;
import com.quavivia.client.order.event.ServicePageEvent;
import com.quavivia.client.order.event.TimeEvent;
import com.quavivia.client.order.services.CarMovingService;
import com.quavivia.client.order.services.OrderService;
import com.quavivia.client.order.utils.AMapUtil;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.RoadRendingUtil;
import com.quavivia.client.order.view.LessAccountCountDownDialog;
import com.quavivia.client.order.view.OrderTrackingAppraiseFragment;
import com.quavivia.client.order.view.TripShareDialog;
import com.quavivia.client.seting.activities.PoiKeywordSearchActivity;
import com.quavivia.client.share.WBShareActivity;
import com.quavivia.client.share.WeiXinShareActivity;
import com.quavivia.client.user.utils.ShareUtil;
import com.quavivia.client.user.utils.time.TextUtil;
import com.quavivia.client.user.widget.UserShareDialog;
import com.quavivia.client.utils.JsonUtils;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the map's camera listener, location source, location listener and info-window adapter,
 * as the navigation listener, and as the OnOrderActions callback target that OrderService reports
 * to. All map objects come from MapFactory keyed by createType, so one class works with whichever
 * map provider the preferences select.
 */
public class OrderTrackingActivity extends BaseActivity implements IOnCameraChangeListenerTarget, AdapterView.OnItemClickListener, ILocationSourceTarget, ILocationListenerTarget, IInfoWindowAdapterTarget,
        INaviListenerTarget, OnOrderActions {
    /**
     * Request code passed to WBShareActivity.share; onActivityResult shows a failure toast when
     * this request comes back with result code 1.
     */
    private static final int REQUEST_CODE_WB_SHARE = 0;
    private final static String TAG = "OrderTrackingActivity";
    /**
     * Car icon URL taken from the order detail. While empty, setCarLocationMark_ uses the bundled
     * car_icon image; otherwise it swaps in a cached or downloaded image. It is cleared again when
     * the order reaches status 11 or 12.
     */
    private String mIconUrl = "";
    /**
     * Map provider key read from preferences in onCreate. "TENCENT" picks the Tencent layout and
     * skips the route line drawn by navigate; every MapFactory call receives this value so
     * markers, points and camera updates match the map in use.
     */
    private String createType = "AMAP";
    /**
     * Current zoom, kept in step with the camera by onCameraChangeFinish, so moveCamera and
     * animateCamera recentre without resetting the user's zoom.
     */
    private float zoomLevel = 15;
    private IMapViewTarget mapView;
    private IMapTarget aMap;
    /**
     * Rows of the "more actions" menu, rebuilt per status by startMoreActionAnimation. The menu
     * adapter and its click handler both index this list, so a tapped position resolves to the
     * row's getStatu code.
     */
    List<MoreActionDto> moreActionDatas = new ArrayList<>();
    private boolean isTrafficEnabled = false;
    /**
     * Set only by onAppraiseOrderDetail and read by the appraise button; the order-detail
     * callbacks that fill mUser do not touch it.
     */
    private UserOrderDetailDto userOrderDetailDto;
    /**
     * Chat account id of the driver. showDriverInfo resets it to empty and onOrderStatus fills it
     * from any status reply that carries a value; the driver avatar click does nothing while it is
     * empty.
     */
    private String netease_driver_accid;
    private Bundle mSavedInstanceState;
    /**
     * Pickup marker. Like getOffMarker and driverMarker, null means not on the map; the remove
     * helpers null the field so the next set call creates a fresh marker.
     */
    private IMarkerTarget passengerMarker;
    private IMarkerTarget getOffMarker;
    private IMarkerTarget driverMarker;
    // 电话号码
    private String finalPhone;
    /**
     * The three cancel values are filled by cancelOrderCheck's success callback and forwarded by
     * the no-argument onCancelOrderCheck to CancelOrderActivity.
     */
    private String first_cancel;
    private String cancel_punish;
    private String punish_amount;
    private AppraiseTagDto appraiseTagDto;
    // 定位需要的声明
    private ILocationClientTarget mLocationClient;
    private ILocationClientOptionTarget mLocationOption;
    private IOnLocationChangedListenerTarget mListener;
    /**
     * Set by the emergency menu item. While true, each successful location update calls
     * passengerHelp; onPassengerHelp clears it.
     */
    private boolean mWillHelp = false;
    private PopupWindow popupWindow, popupWindowMenu, popupNavigateType;
    /**
     * Last successful location update, written by onLocationChanged.
     */
    private double lat = 0, lng = 0;
    private String OrderId = "";
    private String from_tag = "";
    /**
     * Numeric order status parsed from the server's string, which can be fractional, e.g. "1.5"
     * gives 1.5. It decides the menu rows, the car snippet text and whether the appraise button
     * shows.
     */
    private double orderStatu = 0;
    /**
     * Status string last handled by the status logic. Each handler compares the incoming status
     * with it to run transition-only work (camera moves, route redraws, stopping the mover) once,
     * and updates it only at its end so those checks still see the previous value.
     */
    private String currentStatus = "";
    /**
     * Car position last used as the end point of a route estimate from a MoveEvent.
     */
    private INaviLatLngTarget carCurrentPoint;
    private INavigateTarget mAMapNavi;
    /**
     * Distance and minutes from the last route calculation, as strings. Both start as "0", and for
     * status 3 getSnippet returns null while both are still "0".
     */
    private String mFMile = "0";
    private String mMinute = "0";
    private IUiSettingsTarget mUiSettings;
    private String mCarno = "";
    private LessAccountCountDownDialog mLessAccountCountDownDialog;
    private LessAccountCountDownDialog mPromptCountDownDialog;
    private UserOrderDto mUser;
    /**
     * Request code that onActivityResult compares; a RESULT_OK answer to it finishes the screen.
     * The Integer unboxes for the comparison.
     */
    private static final Integer CANCEL_ORDER = 1001;
    /**
     * Result code set for the caller when the ride has started or when backing out to
     * ScenicSpotListActivity.
     */
    private static final Integer START_SERVICE = 8080;
    /**
     * Route strategy used for both the route line and the route estimate. initData restores it
     * from preference key "navigate_model" plus the order id, defaulting to 2; popNavigate knows
     * the values 0, 2, 3 and 4.
     */
    private int mNavigateType = 2;
    // 点击按钮事件的两次间隔时间
    private int MIN_CLICK_DELAY_TIME = 1000;
    // 记录上次点击按钮的事件
    private long lastClickTime = 0, lastClickTime1 = 0;
    /**
     * Set by onOrderStatusOnlyOnceChange for statuses 4, 6 and 7; while true each successful
     * location update is sent through positionUpload, and onPositionUpload clears it after the
     * first answer.
     */
    private boolean willUploadPosition = false;

    private String city_code;
    /**
     * Translates a route-choice tag into the code sent to the service's navigateModel, e.g. tag
     * "4" sends "2"; a tag missing from the map sends null.
     */
    private Map<String, String> mNavigateTypes = new HashMap<>();
    /**
     * Result of bindService in initData; onDestroy unbinds only when it is true.
     */
    private boolean isBind = false;
    private String mDriverInfo;
    private String wait_time;
    private String mCarInfo;
    private String mDriver_Id;
    private String driverAvatar;
    private Tencent mTencent;
    /**
     * Caller's tag, "0" when the intent has none, forwarded to CancelOrderActivity.
     */
    private String ACT_TAG = "0";

    private OrderService mOrderService;
    /**
     * Once the local service is connected it is given this activity as its callback sink and the
     * order id, then asked to load the order detail and the appraise tags. initData sets OrderId
     * before binding, so the id is ready here.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Calls on the service elsewhere mostly check this field for null, so they become
            // no-ops after a disconnect.
            mOrderService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder cast works because OrderService runs in this process and hands out its
            // LocalBinder.
            mOrderService = ((OrderService.LocalBinder) service).getService();
            if (null != mOrderService) {
                // Same sequence as onNewIntent; the callback sink is set before initDetailsOrder
                // so its reply reaches this activity.
                mOrderService.setOnOrderActions(OrderTrackingActivity.this);
                mOrderService.setOrderId(OrderId);
                mOrderService.initDetailsOrder();
                // 1. 获取评价标签
                mOrderService.getAppraiseTag(false);
            }
        }
    };
    // 未读消息数广播
    BroadcastReceiver mUnReadCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is registered in onCreate, but the check keeps other actions from
            // touching the badge.
            if (action.equals("UnReadCountAction")) {
                int unreadCount = intent.getIntExtra("UnReadCount", 0);
                if (unreadCount > 0) {
                    aQuery.id(R.id.unread).visible();
                    if (unreadCount > 99)
                        aQuery.id(R.id.unread).text("99");
                    else aQuery.id(R.id.unread).text(String.valueOf(unreadCount));
                } else
                    aQuery.id(R.id.unread).gone();
            }
        }
    };

    // QQ分享回调
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(getApplicationContext(), getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(getApplicationContext(), getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Posts the driver id (mDriver_Id, set in showDriverInfo) through
     * AAClientProtocol.neteaseRegister; the failure callbacks do nothing.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            AAClientProtocol.neteaseRegister(aQuery, Object.class, mDriver_Id, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object object) {
                    ShareFavors.getInstance().getDecrypt("user_token");
                    ShareFavors.getInstance().get("netease_driver_accid");
                }

                @Override
                public void netExcept(String errMsg, int errCode) {
                }

                @Override
                public void netStatus(boolean isNetOn, boolean isWifi) {
                }

                @Override
                public void onSuccess(List<Object> itemData) {
                }

                @Override
                public void taskExcept(String errMsg, int errCode) {
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        //获取地图cerate类型
        createType = ShareFavors.getInstance().get("CTREATE_TYPE");
        setContentView(getContentLayoutResId());
        //生成导航实例
        mAMapNavi = MapFactory.GenerateNavigate(this, createType);
        mAMapNavi.addAMapNaviListener(this);
        //设置模拟导航的行车速度
        mAMapNavi.setEmulatorNaviSpeed(150);
        // registerSticky hands over any sticky event already posted, such as an OrderTrackingEvent
        // for a finished ride; the isRegistered check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);
        //分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // Route tag to service code: "2"→"1", "4"→"2", "0"→"3", "3"→"4". changeNavigatePath looks
        // the tag up here.
        mNavigateTypes.clear();
        mNavigateTypes.put("2", "1");
        mNavigateTypes.put("4", "2");
        mNavigateTypes.put("0", "3");
        mNavigateTypes.put("3", "4");
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UnReadCountAction");
        // Unregistered in onDestroy, keeping registration balanced over the activity's life.
        registerReceiver(mUnReadCountReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapView is created in initMapView (from initView), so these lifecycle forwards rely on
        // initView having run first.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and discards the location client when the screen leaves the foreground; the next
        // activate call builds a new one.
        deactivate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
        // Puts the upgrade popup and the countdown dialog back when the screen becomes visible
        // again.
        refreshPopupWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != mOrderService && intent.hasExtra("UserOrder")) {
            OrderId = intent.getStringExtra("UserOrder");
            mOrderService.setOnOrderActions(OrderTrackingActivity.this);
            mOrderService.setOrderId(OrderId);
            mOrderService.initDetailsOrder();
            // 1. 获取评价标签
            mOrderService.getAppraiseTag(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state next to the activity's.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLessAccountCountDownDialog != null) {
            mLessAccountCountDownDialog.dismiss();
        }
        if (mPromptCountDownDialog != null) {
            mPromptCountDownDialog.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (popupNavigateType != null) {
            popupNavigateType.dismiss();
        }
        // Resets the shared coordinates. The Coordinate constructor takes heading, timestamp,
        // latitude and longitude; timestamp 0 makes the status handlers skip the batch path until
        // a newer point is stored.
        GlobalConstants.lastCoordinatePara = new Coordinate(-1, 0, 0, 0);
        GlobalConstants.lastCoordinate = new Coordinate(-1, 0, 0, 0);
        // The car mover is addressed by action and package; "method" = "stop" ends its animation,
        // and status "0" goes with it.
        Intent data = new Intent("com.carMoving.intentservice").setPackage(getPackageName());
        data.putExtra("status", "0");
        data.putExtra("method", "stop");
        startService(data);
        //停止订单服务
        if (null != mServiceConnection && isBind) {
            unbindService(mServiceConnection);
        }
        mAMapNavi.destroy();
        mapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Matches the registration in onCreate.
        unregisterReceiver(mUnReadCountReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WB_SHARE && resultCode == 1)
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        if (requestCode == CANCEL_ORDER && resultCode == RESULT_OK) {
            this.finish();
        }
        // QQ分享的请求码
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * "TENCENT" selects the Tencent map layout; any other value, including null, uses the default
     * layout.
     */
    private int getContentLayoutResId() {
        if ("TENCENT".equals(createType)) {
            return R.layout.order_act_tencent_tracking;
        } else {
            return R.layout.order_act_tracking;
        }
    }

    // region addressEvent

    /**
     * 添加附加地址
     *
     * @param event
     */
    public void onEventMainThread(final AddressEvent event) {
        AAClientProtocol.addToAddress(aQuery, Object.class, OrderId, event.getAddress(), event.getLat() + "",
                event.getLng() + "", event.getAddress_accurate(), new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object orderDetail) {
                        // Coordinates are stored as strings, the form mUser uses and
                        // AMapUtil.getDouble later parses.
                        mUser.setTo_latitude(event.getLat() + "");
                        mUser.setTo_longitude(event.getLng() + "");
                        mUser.setTo_address(event.getAddress());
                        if (null != mOrderService) {
                            mOrderService.reSetStatus();
                        }
                        goRoutePlanning = true;
                        // Rebuilding the menu removes the "add destination" row, because that row
                        // is offered only while one of the destination fields is empty.
                        startMoreActionAnimation();
                        Toast.makeText(OrderTrackingActivity.this, R.string.add_address_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netStatus(boolean isNetOn, boolean isWifi) {

                    }

                    @Override
                    public void onSuccess(List<Object> userList) {
                    }

                    @Override
                    public void taskExcept(String errMsg, int errCode) {
                        Toast.makeText(OrderTrackingActivity.this, R.string.add_address_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netExcept(String errMsg, int errCode) {
                        Toast.makeText(OrderTrackingActivity.this, R.string.add_address_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    // endregion

    /**
     * 完成行程并评价订单
     */
    public void onEventMainThread(OrderTrackingEvent event) {
        if (isOnScreen()) {
            Intent intent = new Intent(this, OrderInfoActivity.class);
            intent.putExtra("order_id", event.getOrderId());
            intent.putExtra("status", 9);
            intent.putExtra("action", "OrderTracking");
            EventBus.getDefault().removeStickyEvent(event);
            startActivity(intent);
            AQUtility.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }, 1000);
        }
    }

    //region move Event
    public void onEventMainThread(MoveEvent event) {
        // Records the latest car point for the rest of the screen; setFirst(false) marks it as
        // coming from animation.
        GlobalConstants.lastCoordinate = new Coordinate(event.rotateAngle, 0, event.carLatitude, event.carLongitude);
        GlobalConstants.lastCoordinate.setFirst(false);
        //标记车辆位置并进行滑动
        if (driverMarker == null)
            this.setCarLocationMark(event.carLatitude, event.carLongitude, null, event.rotateAngle, true);
        switch (event.action) {
            case 17:
                driverMarker.setRotateAngle(event.rotateAngle);
                driverMarker.setPosition(MapFactory.GenerateLatLng(createType).get(event.carLatitude, event.carLongitude));
                switch (event.type) {
                    case 1:
                        // Type 1 (heading to pickup) refreshes the time estimate from the pickup
                        // point to this car position; the answer arrives in
                        // onCalculateRouteSuccess.
                        this.carCurrentPoint = MapFactory.GenerateNaviLatLng(createType).get(event.carLatitude, event.carLongitude);
                        calculateDriverRoute(MapFactory.GenerateNaviLatLng(createType).get(event.userLatitude,
                                event.userLongitude), carCurrentPoint);
                        break;
                    case 2:
                        // Types 2 and 3 only refresh the info-window text for the current
                        // orderStatu.
                        driverMarker.setSnippet(getSnippet(orderStatu));
                        break;
                    case 3:
                        driverMarker.setSnippet(getSnippet(orderStatu));
                        break;
                }
                mapView.invalidate();
                break;
            case 18:
                driverMarker.setPosition(MapFactory.GenerateLatLng(createType).get(event.carLatitude, event.carLongitude));
                switch (event.type) {
                    case 1:
                        // With action 18 the heading changes only for type 1.
                        driverMarker.setRotateAngle(event.rotateAngle);
                        driverMarker.setSnippet(getSnippet(orderStatu));
                        break;
                    case 2:
                        driverMarker.setSnippet(getSnippet(orderStatu));
                        break;
                    case 3:
                        driverMarker.setSnippet(getSnippet(orderStatu));
                        break;
                }
                mapView.invalidate();
                break;
            case 19:
                // Action 19 also redraws the route line, except on the Tencent map: type 1 from
                // car to pickup, type 2 from car to destination, type 3 from pickup to
                // destination.
                driverMarker.setRotateAngle(event.rotateAngle);
                //规划路线
                switch (event.type) {
                    case 1:
                        if (!"TENCENT".equals(createType))
                            navigate(event.carLatitude, event.carLongitude, event.userLatitude, event.userLongitude,
                                    event.toAddress);
                        this.carCurrentPoint = MapFactory.GenerateNaviLatLng(createType).get(event.carLatitude, event.carLongitude);
                        calculateDriverRoute(MapFactory.GenerateNaviLatLng(createType).get(event.userLatitude,
                                event.userLongitude), carCurrentPoint);
                        break;
                    case 2:
                        if (!"TENCENT".equals(createType))
                            navigate(event.carLatitude, event.carLongitude, event.toLatitude, event.toLongitude,
                                    event.toAddress);
                        driverMarker.setSnippet(getSnippet(orderStatu));
                        break;
                    case 3:
                        if (!"TENCENT".equals(createType))
                            navigate(event.userLatitude, event.userLongitude, event.toLatitude, event.toLongitude,
                                    event.toAddress);
                        driverMarker.setSnippet(getSnippet(orderStatu));
                        break;
                    default:
                        break;
                }
                mapView.invalidate();
                break;
        }
    }
    //endregion

    //region navigate
    // 规划路线行或改变路线
    private double mFromLat, mFromLon, mToLat, mToLon;

    private String mAddress;

    /**
     * Draws the route line through RoadRendingUtil with the current strategy and integer status,
     * e.g. 6.0 becomes 6. Any zero coordinate or empty address removes the existing line instead,
     * e.g. an order without a destination.
     */
    private void navigate(double fromLat, double fromLon, double toLat, double toLon, String toAddress) {
        if (fromLat == 0 || fromLon == 0 || toLat == 0 || toLon == 0 || TextUtils.isEmpty(toAddress)) {
            RoadRendingUtil.getInstance().remove();
            return;
        }
        mFromLat = fromLat;
        mFromLon = fromLon;
        mToLat = toLat;
        mToLon = toLon;
        mAddress = toAddress;
        RoadRendingUtil.getInstance().addPolyLine(
                this,
                new LatLonPoint(fromLat, fromLon),
                new LatLonPoint(toLat, toLon), mNavigateType,
                aMap,
                (int) orderStatu);
        mapView.invalidate();
    }
    //endregion

    @Override
    public View getInfoWindow(IMarkerTarget marker) {
        View infoWindow = View.inflate(this, R.layout.custom_info_window, null);
        AMapUtil.render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(IMarkerTarget marker) {
        return null;
    }

    //region 定位
    @Override
    public void onLocationChanged(ILocationTarget location) {
        if (mListener != null && location != null) {
            if (location.getErrorCode() == 0) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                if (aMap.isMyLocationEnabled()) {
                    aMap.setMyLocation(lat, lng);
                }
                mListener.onLocationChanged(location);
                // 紧急求助时上传位置
                if (mWillHelp) {
                    if (null != mOrderService) {
                        mOrderService.passengerHelp(lat, lng);
                    }
                }
                if (willUploadPosition) {
                    if (null != mOrderService) {
                        // positionUpload takes longitude first, unlike passengerHelp.
                        mOrderService.positionUpload(lng, lat);
                    }
                }
            } else {
                getResources().getString(R.string.location_fail);
                location.getErrorCode();
                location.getErrorInfo();
            }
        }
    }

    @Override
    public void activate(IOnLocationChangedListenerTarget listener) {
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = MapFactory.GenerateLocationClient(this, createType);
            mLocationOption = MapFactory.GenerateLocationClientOption(createType);
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode();
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }
    //endregion

    @Override
    public void onCameraChange(ICameraPositionTarget position) {
    }

    @Override
    public void onCameraChangeFinish(ICameraPositionTarget position) {
        zoomLevel = aMap.getCameraPosition().getZoom();
        aMap.moveCamera(MapFactory.GenerateCameraUpdateFactory(createType).zoomTo(zoomLevel));
    }

    @Override
    protected void initView() {
        if (!SomeLimit.isLogin()) {
            finish();
        }
        if (getIntent().hasExtra("city_code")) {
            city_code = getIntent().getStringExtra("city_code");
        }
        // map view
        initMapView(mSavedInstanceState);
        aQuery.id(R.id.common_text_title).text(R.string.order_tracking).textColor(Color.BLACK);
        aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the title-bar exit stops the order service before backMethod
                // picks the next screen.
                if (mOrderService != null)
                    mOrderService.stopSelf();
                backMethod();
                finish();
            }
        });
        aQuery.id(R.id.common_text_right).text(R.string.more_actions);
        aQuery.textSize(DipUtil.px2dip(this, getResources().getDimensionPixelSize(R.dimen.text_fifteen)));
        // Rebuilds the rows for the current status first, so the menu reflects the latest
        // orderStatu.
        aQuery.id(R.id.more_actions_ll).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 菜单动画
                startMoreActionAnimation();
                showMenu(aQuery.id(R.id.more_actions_ll).getView(), aQuery.id(R.id.common_btn_right).getView());
            }
        });
        aQuery.id(R.id.btn_traffic).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //城市路况
                if (isTrafficEnabled) {
                    aMap.setTrafficEnabled(false);
                    isTrafficEnabled = false;
                    aQuery.id(R.id.btn_traffic).image(R.mipmap.traffic_2_icon);
                } else {
                    aMap.setTrafficEnabled(true);
                    isTrafficEnabled = true;
                    aQuery.id(R.id.btn_traffic).image(R.mipmap.traffic_1_icon);
                }
            }
        });
        // 导航路线选择
        aQuery.id(R.id.btn_navigate).getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    popNavigate();
                }
            }
        });
        // 打电话
        aQuery.id(R.id.call_driver).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 显示拨号
                // The button's tag is set in showDriverInfo; the number is the text before the
                // first comma, e.g. a tag "13800000000,5" dials the first part.
                String[] split = v.getTag().toString().split(",");
                if (split.length > 1) {
                    finalPhone = split[0];
                    String time = split[1];
                } else {
                    finalPhone = split[0];
                }
                // The confirm button uses onClickListener, which opens the dialer with finalPhone.
                UiUtil.showAlertDialog(OrderTrackingActivity.this, getString(R.string.cancel),
                        getString(R.string.confirm), false, "",
                        OrderTrackingActivity.this.getResources().getString(R.string.call_driver), null, onClickListener);
            }
        });
        // 对方头像点击事件
        aQuery.id(R.id.im_driver).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The no-network check comes before the account check, so offline taps always get
                // the toast.
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    toastShow(OrderTrackingActivity.this, R.string.network_unable);
                    return;
                }
                if (TextUtils.isEmpty(netease_driver_accid)) {// 司机accid为空时直接返回
                    return;
                } else {
                    ShareFavors.getInstance().getDecrypt("user_token");
                    ShareFavors.getInstance().get("netease_driver_accid");
                }
            }
        });
        // Shows the rating fragment. An existing fragment is shown again. A cached, already graded
        // detail opens a new fragment at once with no tags. Otherwise the service is asked for the
        // detail and onAppraiseOrderDetail continues the flow.
        aQuery.id(R.id.bt_go_to_appraise).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                OrderTrackingAppraiseFragment orderTrackingAppraiseFragment =
                        (OrderTrackingAppraiseFragment) fragmentManager
                                .findFragmentById(R.id.order_track_frg_content);
                if (orderTrackingAppraiseFragment != null) {
                    fragmentTransaction.show(orderTrackingAppraiseFragment);
                    fragmentTransaction.commit();
                } else {
                    if (null != userOrderDetailDto && userOrderDetailDto.getOrder_info().getGrade() != 0) {
                        showAppraiseFragment(fragmentTransaction, OrderId, userOrderDetailDto, null);
                    } else {
                        if (null != mOrderService) {
                            mOrderService.getAppraiseDetailsOrder();
                        } else {
                            Toast.makeText(OrderTrackingActivity.this,
                                    getString(R.string.order_detail_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes the order id, detail and tags as fragment arguments; the tags may be null, e.g. for
     * an already graded order.
     */
    private void showAppraiseFragment(FragmentTransaction fragmentTransaction, String orderID,
                                      UserOrderDetailDto userOrderDetailDto, AppraiseTagDto appraiseTagDto) {
        Bundle bundle = new Bundle();
        bundle.putString("OrderId", orderID);
        bundle.putSerializable("UserOrderDetailDto", userOrderDetailDto);
        bundle.putSerializable("AppraiseTagDto", appraiseTagDto);
        OrderTrackingAppraiseFragment orderTrackingAppraiseFragment = new OrderTrackingAppraiseFragment();
        orderTrackingAppraiseFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.order_track_frg_content, orderTrackingAppraiseFragment);
        fragmentTransaction.commit();
    }

    /**
     * 根据订单状态更新更多菜单
     */
    private void startMoreActionAnimation() {
        if (orderStatu < 2) {
            moreActionDatas.clear();
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_details), 5));
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_cancel), 1));
        } else if (orderStatu < 6) {
            moreActionDatas.clear();
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_details), 5));
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_trance_share), 2));
            if (orderStatu >= 4) {
                if (TextUtil.isEmpty(mUser.getTo_latitude()) || TextUtil.isEmpty(mUser.getTo_longitude())
                        || TextUtil.isEmpty(mUser.getTo_address()))
                    moreActionDatas.add(new MoreActionDto(getString(R.string.add_to_address),
                            4));
            }
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_cancel), 1));
            if (orderStatu >= 4) {
                moreActionDatas.add(new MoreActionDto(getString(R.string.special_situation_report),
                        6));
            }
        } else if (orderStatu < 7) {
            moreActionDatas.clear();
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_details), 5));
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_trance_share), 2));
            if (orderStatu >= 4) {
                if (TextUtil.isEmpty(mUser.getTo_latitude()) || TextUtil.isEmpty(mUser.getTo_longitude())
                        || TextUtil.isEmpty(mUser.getTo_address()))
                    moreActionDatas.add(new MoreActionDto(getString(R.string.add_to_address),
                            4));
            }
            moreActionDatas.add(new MoreActionDto(getString(R.string.enmergency), 3));
            if (orderStatu >= 4) {
                moreActionDatas.add(new MoreActionDto(getString(R.string.special_situation_report),
                        6));
            }
        } else if (orderStatu < 9) {
            moreActionDatas.clear();
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_details), 5));
            moreActionDatas.add(new MoreActionDto(getString(R.string.order_trance_share), 2));
            moreActionDatas.add(new MoreActionDto(getString(R.string.enmergency), 3));
            if (orderStatu >= 4) {
                moreActionDatas.add(new MoreActionDto(getString(R.string.special_situation_report),
                        6));
            }
        }
        // Closing an open menu makes the next opening show the rebuilt rows.
        if (popupWindowMenu != null && popupWindowMenu.isShowing())
            popupWindowMenu.dismiss();
    }

    /**
     * 显示更多菜单
     */
    private void showMenu(final View ClickView, final View targetView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "rotation", 0, 180);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ClickView.setEnabled(false);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ClickView.setEnabled(true);
                List<MoreActionDto> mData = moreActionDatas;
                CommonAdapter<MoreActionDto> mAdapter = new CommonAdapter<MoreActionDto>(OrderTrackingActivity.this, R.layout.more_actions_list_item, mData) {
                    @Override
                    public void convert(CommonViewHolder holder, MoreActionDto actionDto, int pos) {
                        ((TextView) holder.getView(R.id.tv_more_action_item)).setText(actionDto.getAction());
                    }
                };
                View popView = View.inflate(OrderTrackingActivity.this, R.layout.more_menu_layout, null);
                // The popup is created once and reused; its dismiss listener turns the arrow back
                // to 0 degrees.
                if (popupWindowMenu == null) {
                    popupWindowMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindowMenu.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                }
                if (popupWindowMenu != null) {
                    popupWindowMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ObjectAnimator.ofFloat(targetView, "rotation", 180, 0).start();
                        }
                    });
                }
                ListView lvActions = (ListView) popView.findViewById(R.id.more_actions_list);
                lvActions.setAdapter(mAdapter);
                lvActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dispatches on the row's action code, not on its position.
                        switch (moreActionDatas.get(position).getStatu()) {
                            case 1:
                                // Taps closer than MIN_CLICK_DELAY_TIME to the last accepted
                                // cancel tap are ignored, e.g. taps at 5000 ms and 5600 ms: the
                                // gap 600 is not over 1000, so only the first runs.
                                long currentClickTime = Calendar.getInstance().getTimeInMillis();
                                if ((currentClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                                    // 取消订单
                                    cancelOrderCheck();
                                    lastClickTime = currentClickTime;
                                }
                                break;
                            // The service fetches share data for channel 1, 2 or 3 and returns it
                            // through onGetTripShareInfo.
                            case 2:// 分享行程--第三方分享
                                TripShareDialog.Builder builder = new TripShareDialog.Builder(OrderTrackingActivity.this).
                                        setCancelable(true)
                                        .setDialogItemClickListener(new TripShareDialog.DialogItemClickListener() {
                                            @Override
                                            public void onDialogItemClick(int resId) {
                                                if (null != mOrderService) {
                                                    switch (resId) {
                                                        case R.id.ll_wei_xin: {
                                                            mOrderService.getTripShareInfo(1);
                                                        }
                                                        break;
                                                        case R.id.ll_qq: {
                                                            mOrderService.getTripShareInfo(2);
                                                        }
                                                        break;
                                                        case R.id.ll_msg: {
                                                            mOrderService.getTripShareInfo(3);
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        });
                                builder.create().show();
                                break;
                            case 3:
                                // Turning on my-location makes the map call activate, and the next
                                // successful update is sent as a help request because mWillHelp is
                                // set.
                                mWillHelp = true;
                                aMap.setMyLocationEnabled(true);
                                AMapUtil.setLocationStyle(aMap, createType);
                                break;
                            case 4:
                                // Opens place search with tag 1007 and the order's city.
                                Intent intent = new Intent(OrderTrackingActivity.this, PoiKeywordSearchActivity.class);
                                intent.putExtra("ACT_TAG", 1007);
                                intent.putExtra("CITY_CODE", mUser.getCity_code());
                                intent.putExtra("CITY_NAME", mUser.getCity_name());
                                startActivity(intent);
                                break;
                            case 5:
                                // Has its own timestamp, so throttling details does not block a
                                // cancel tap and the reverse.
                                long currentClickTime1 = Calendar.getInstance().getTimeInMillis();
                                if ((currentClickTime1 - lastClickTime1) > MIN_CLICK_DELAY_TIME) {
                                    lastClickTime1 = currentClickTime1;
                                    Intent intent1 = new Intent(OrderTrackingActivity.this, OrderDetailsActivity.class);
                                    intent1.putExtra("orderDetails", mUser);
                                    startActivity(intent1);
                                }
                                break;
                            case 6:
                                // Passes the order id and the driver and car text built in
                                // showDriverInfo.
                                Intent intent6 = new Intent(OrderTrackingActivity.this, AbnormalReportingActivity.class);
                                intent6.putExtra("order_id", OrderId);//订单号
                                intent6.putExtra("DriverInfo", mDriverInfo);//司机信息
                                intent6.putExtra("CarInfo", mCarInfo);//车辆信息
                                startActivity(intent6);
                                break;
                        }
                        if (popupWindowMenu != null)
                            popupWindowMenu.dismiss();
                    }
                });
                mAdapter.notifyDataSetChanged();
                // Closes an open menu first, then opens it below the clicked view unless the
                // activity is finishing.
                popupWindowMenu.dismiss();
                if (!OrderTrackingActivity.this.isFinishing() && popupWindowMenu != null && !popupWindowMenu.isShowing()) {
                    popupWindowMenu.showAsDropDown(ClickView);
                }
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("ACT_TAG")) {
            ACT_TAG = getIntent().getStringExtra("ACT_TAG");
        } else {
            ACT_TAG = "0";
        }
        if (!SystemInfoUtil.isNetworkAvailable()) {
            toastShow(this, R.string.network_unable);
            return;
        }
        if (getIntent().hasExtra("UserOrder")) {
            OrderId = getIntent().getStringExtra("UserOrder");
        }
        if (getIntent().hasExtra("from_tag")) {
            from_tag = getIntent().getStringExtra("from_tag");
        }
        String navigate = ShareFavors.getInstance().get("navigate_model" + OrderId);
        // No saved value means strategy 2; a saved value is the tag of the last route choice.
        mNavigateType = Integer.parseInt(TextUtils.isEmpty(navigate) ? "2" : navigate);
        // Binding comes last, so OrderId is already set when onServiceConnected passes it to the
        // service.
        isBind = bindService(new Intent(this, OrderService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 初始化AMap对象
     */
    private void initMapView(Bundle savedInstanceState) {
        //生成mapView对象
        mapView = MapFactory.getIMapViewTargetById(this, createType, R.id.map);
        mapView.onCreate(savedInstanceState);

        if (null == aMap) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setRotateGesturesEnabled(false);
            mUiSettings.setTiltGesturesEnabled(false);
            aMap.setOnCameraChangeListener(OrderTrackingActivity.this);
            aMap.setTrafficEnabled(false);// 关闭路况
        }
        mUiSettings.setZoomControlsEnabled(false);// 取消默认缩放控件
        zoomLevel = 15;
        aMap.moveCamera(MapFactory.GenerateCameraUpdateFactory(createType).zoomTo(zoomLevel));
        // 设置定位监听
        setUpLocation();
    }

    /**
     * 设置定位的类型
     */
    public void setUpLocation() {
        AMapUtil.setLocationStyle(aMap, createType);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Builds the car's info-window text for a status, cut to an int, e.g. 6.0 → 6. Status 4 gives
     * the arrival text. Status 3 gives distance and minutes, or null while both are "0". Status 6
     * gives distance and formatted time when the destination is complete and the status5 text when
     * it is not. Statuses 7 and 8 give the status5 text; any other status gives null.
     */
    private String getSnippet(double orderStatu) {
        String biaoji = null;
        int orderStatu2 = (int) orderStatu;
        switch (orderStatu2) {
            case 4:
                biaoji = getResources().getString(R.string.cheliangdaoda);
                break;
            case 3:
                if (mFMile.equals("0") && mMinute.equals("0")) {
                    return null;
                }
                biaoji = "<font color=\"#1577cc\">" + mFMile
                        + getResources().getString(R.string.mails) + "</font>"
                        + getResources().getString(R.string.yue) + "<font color=\"#1577cc\">" + mMinute
                        + getResources().getString(R.string.minutes) + "</font>" +
                        getResources().getString(R.string.daoda);
                break;
            case 6:
                if (TextUtils.isEmpty(mUser.getTo_address()) || AMapUtil.getDouble(mUser.getTo_latitude()) == 0.0d
                        || AMapUtil.getDouble(mUser.getTo_longitude()) == 0.0d) {
                    biaoji = getString(R.string.order_status5);
                } else {
                    // E.g. mFMile "2.5" and mMinute "75" show 2.5 with the distance unit and a
                    // time of 1 hour 15 minutes.
                    biaoji = "<font color=\"#101010\">" + getString(R.string.distance_to_the_destination) + "</font>"
                            + "<font color=\"#1577cc\">" + mFMile
                            + getString(R.string.mails) + "</font>"
                            + "<br><font color=\"#101010\">" + getString(R.string.yujiyongshi) + "</font>"
                            + "<font color=\"#1577cc\">" + formatTimeSnippet(mMinute) + "</font>";
                }
                break;
            case 7:
            case 8:
                biaoji = getString(R.string.order_status5);
                break;
            default:
                break;
        }
        return biaoji;
    }

    /**
     * Turns a minutes string into hours and minutes; unparsable input counts as 0. E.g. "75" → "1"
     * + hour + "15" + minutes, "45" → "45" + minutes.
     */
    private String formatTimeSnippet(String tempTotalMinutes) {
        int totalMinutes = 0;
        try {
            totalMinutes = Integer.parseInt(tempTotalMinutes);
        } catch (Exception e) {
        }
        if (totalMinutes >= 60)
            return totalMinutes / 60 + getString(R.string.hour) +
                    totalMinutes % 60 + getString(R.string.minutes);
        else return totalMinutes + getString(R.string.minutes);
    }

    /**
     * 标记车辆位置并显示信息窗
     */
    private void setCarLocationMark(double lat, double lng, String snippet, float degrees, boolean animation) {
        setCarLocationMark_(lat, lng, snippet, degrees, animation);
        if (null != driverMarker) {
            if (!driverMarker.isInfoWindowShown() && !TextUtils.isEmpty(snippet))
                driverMarker.showInfoWindow();
        }
        mapView.invalidate();
    }

    /**
     * 设置司机点
     */
    private void setMarkerOption(IMarkerOptionsTarget markerOption, float rotateAngle, boolean animation) {
        markerOption.draggable(true);// 设置Marker可拖动
        driverMarker = aMap.addMarker(markerOption);
        driverMarker.setAnchor(0.5f, 0.5f);
        driverMarker.setRotateAngle(rotateAngle);
        if (animation)
            driverMarker.setRotateAngle(rotateAngle);
        else
            driverMarker.setRotateAngle(0);
    }

    /**
     * 移除司机标记
     */
    private void revoveMarkerOption() {
        if (null != driverMarker)
            driverMarker.remove();
    }

    /**
     * 标记车辆位置
     */
    public void setCarLocationMark_(double lat, double lng, String snippet, final float rotateAngle, final boolean animation) {
        // 设置车点
        if (null == driverMarker) {
            final IMarkerOptionsTarget markerOption = MapFactory.GenerateMarkerOptions(createType);
            markerOption.position(lat, lng);
            if (!TextUtils.isEmpty(snippet)) {
                markerOption.snippet(snippet);
            }
            if (TextUtils.isEmpty(mIconUrl)) {
                markerOption.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromResource(R.mipmap.car_icon));
                setMarkerOption(markerOption, rotateAngle, animation);
            } else {
                // 先设置默认图标，再进行图标更新
                markerOption.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromResource(R.mipmap.car_icon));
                setMarkerOption(markerOption, rotateAngle, animation);
                // Looks for the icon under the URL's name in AQuery's cache directory.
                File localMarkerFile = AQUtility.getCacheFile(AQUtility.getCacheDir(this, 0), mIconUrl);
                if (localMarkerFile.exists()) {
                    revoveMarkerOption();
                    markerOption.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromPath(localMarkerFile.getPath()));
                    setMarkerOption(markerOption, rotateAngle, animation);
                } else {
                    aQuery.ajax(mIconUrl, byte[].class, 0, new AjaxCallback<byte[]>() {

                        @Override
                        public void callback(String url, byte[] object, AjaxStatus status) {
                            // After a 200 answer the callback looks for the cached file again and
                            // waits 100 ms through CommonUtil.sleep before rebuilding the marker;
                            // any other answer rebuilds it with the default icon.
                            if (status.getCode() == 200 && null != object) {
                                File localMarkerFile = AQUtility.getCacheFile(AQUtility.getCacheDir(OrderTrackingActivity.this, 0), mIconUrl);
                                CommonUtil.sleep(100);
                                revoveMarkerOption();
                                if (localMarkerFile.exists()) {
                                    markerOption.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromPath(localMarkerFile.getPath()));
                                    setMarkerOption(markerOption, rotateAngle, animation);
                                } else {
                                    markerOption.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromResource(R.mipmap.car_icon));
                                    setMarkerOption(markerOption, rotateAngle, animation);
                                }
                            } else {
                                revoveMarkerOption();
                                markerOption.icon(MapFactory.GenerateBitmapDescriptorFactory(createType).fromResource(R.mipmap.car_icon));
                                setMarkerOption(markerOption, rotateAngle, animation);
                            }
                        }
                    });
                }
            }
        } else {
            // An existing marker only gets new text and an open info window when text is given;
            // position and heading always change.
            if (!TextUtils.isEmpty(snippet)) {
                driverMarker.setSnippet(snippet);
                driverMarker.showInfoWindow();
            }
            driverMarker.setPosition(MapFactory.GenerateLatLng(createType).get(lat, lng));
            driverMarker.setRotateAngle(rotateAngle);
        }
    }

    // 1 取消订单check
    private void cancelOrderCheck() {
        loadingDialogShow(true);
        AAClientProtocol.getCancelOrderCheck(aQuery, CancelOrderCheckDto.class, OrderId,
                new HttpCallBack<CancelOrderCheckDto>() {

                    @Override
                    public void onSuccess(CancelOrderCheckDto cancelOrderCheckDto) {
                        loadingDialogDismiss();
                        first_cancel = cancelOrderCheckDto.getFirst_cancel();
                        cancel_punish = cancelOrderCheckDto.getCancel_punish();
                        punish_amount = cancelOrderCheckDto.getPunish_amount();
                        cancelOrder();
                    }

                    @Override
                    public void netStatus(boolean isNetOn, boolean isWifi) {

                    }

                    @Override
                    public void onSuccess(List<CancelOrderCheckDto> itemData) {
                    }

                    @Override
                    public void taskExcept(String errMsg, int errCode) {
                    }

                    @Override
                    public void netExcept(String errMsg, int errCode) {
                    }

                });
    }

    // 2 判断订单状态
    private void cancelOrder() {
        if (null != mOrderService) {
            mOrderService.fastCheckCancelOrder();
        }
        loadingDialogShow(false);
    }

    /**
     * Fills the driver bar from a driver or order reply; both reply types passed here must extend
     * CarDriverInfoDto. Each field is written only when its source is present, so a partial reply
     * keeps earlier values. It also keeps the driver id and avatar, a "plate  colour name" car
     * text for the report screen, and the phone as the call button's tag.
     */
    private void showDriverInfo(CarDriverInfoDto carDriverInfoDto) {
        netease_driver_accid = "";
        if (carDriverInfoDto != null && carDriverInfoDto.getDriver_info() != null
                && carDriverInfoDto.getDriver_info().getDriver_id() != null) {
            mDriver_Id = carDriverInfoDto.getDriver_info().getDriver_id();
        }
        aQuery.id(R.id.unread).gone();
        if (carDriverInfoDto != null && carDriverInfoDto.getDriver_info() != null
                && carDriverInfoDto.getDriver_info().getDriver_avatar() != null) {
            ImageOptions options = BitmapUtil.getLoadImageOptionsEx(R.mipmap.user_avatar, false);
            driverAvatar = carDriverInfoDto.getDriver_info().getDriver_avatar();
            BitmapUtil.loadImageEx(aQuery.id(R.id.driver_icon), carDriverInfoDto.getDriver_info().getDriver_avatar(), options);
        }
        if (null != carDriverInfoDto && null != carDriverInfoDto.getDriver_info()
                && carDriverInfoDto.getDriver_info().getDriver_name() != null)
            mDriverInfo = carDriverInfoDto.getDriver_info().getDriver_name();
        if (carDriverInfoDto.getCar_info().getCar_no() != null && carDriverInfoDto.getCar_info().getCar_no() != null && carDriverInfoDto.getCar_info().getCar_color() != null && carDriverInfoDto.getCar_info().getCar_name() != null)
            mCarInfo = carDriverInfoDto.getCar_info().getCar_no() + "  " +
                    carDriverInfoDto.getCar_info().getCar_color() + carDriverInfoDto.getCar_info().getCar_name();
        if (carDriverInfoDto != null && carDriverInfoDto.getDriver_info() != null
                && carDriverInfoDto.getDriver_info().getDriver_name() != null && carDriverInfoDto.getCar_info().getCar_no() != null) {
            aQuery.id(R.id.driver_name).text(
                    carDriverInfoDto.getDriver_info().getDriver_name() + "  " + carDriverInfoDto.getCar_info().getCar_no());
        }
        if (carDriverInfoDto != null && carDriverInfoDto.getCar_info() != null
                && carDriverInfoDto.getCar_info().getCar_color() != null
                && carDriverInfoDto.getCar_info().getCar_name() != null) {
            aQuery.id(R.id.car_no).textColorId(R.color.gray);
            aQuery.id(R.id.car_no).text(carDriverInfoDto.getCar_info().getCar_color() + "  " +
                    carDriverInfoDto.getCar_info().getCar_name());
        }
        if (carDriverInfoDto != null && carDriverInfoDto.getDriver_info() != null
                && !TextUtils.isEmpty(carDriverInfoDto.getDriver_info().getCertificate())) {
            aQuery.id(R.id.certificate).visible();
            aQuery.id(R.id.certificate).text("资格证号：" + carDriverInfoDto.getDriver_info().getCertificate());
        }
        if (carDriverInfoDto != null && carDriverInfoDto.getDriver_info() != null
                && carDriverInfoDto.getDriver_info().getDriver_rating() != null) {
            aQuery.id(R.id.driver_rating).getRatingBar().setRating(carDriverInfoDto.getDriver_info().getDriver_rating());
            aQuery.id(R.id.driver_rating_num).text(carDriverInfoDto.getDriver_info().getDriver_rating() + "");

        }
        if (carDriverInfoDto != null && carDriverInfoDto.getDriver_info() != null
                && carDriverInfoDto.getDriver_info().getDriver_phone() != null) {
            aQuery.id(R.id.call_driver).tag(carDriverInfoDto.getDriver_info().getDriver_phone());
        }
    }

    // 3 再次提交
    private View.OnClickListener onClickListenerCancelOrder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiUtil.hideAlertDialog();
            mOrderService.cancelOrder();
        }
    };

    // 更换车型
    private void showUpgradeInfo(CarDriverInfoDto carDriverInfoDto) {
        if (mUser.getStatus() == 2 || mUser.getStatus() == 3) {
            // Marks the per-order prompt closed so the prompt dialog does not come back once a
            // driver is assigned.
            ShareFavors.getInstance().put("prompt" + OrderId, "close");
            if (mPromptCountDownDialog != null && mPromptCountDownDialog.isShowing())
                mPromptCountDownDialog.dismiss();
            if (carDriverInfoDto.getCar_info() != null
                    && carDriverInfoDto.getCar_info().getCar_level_id() != null) {
                String strCarVersion = ShareFavors.getInstance().get("car_level");
                int carVersion = 0;
                try {
                    carVersion = Integer.parseInt(strCarVersion);
                } catch (NumberFormatException e) {
                }
                boolean isOpen = SomeLimit.isDuringHuoDong("2016-12-12 00:00:00", "2016-12-26 00:00:00");
                if (carDriverInfoDto.getCar_info().getCar_level_id().equals("2") && (carVersion == 1)) {
                    if (isOpen)
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_sd_1, R.mipmap.share_banner_1);
                    else
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_1, R.mipmap.share_banner_1);
                }
                if (carDriverInfoDto.getCar_info().getCar_level_id().equals("4") && (carVersion == 1 || carVersion == 2)) {
                    if (isOpen)
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_sd_2, R.mipmap.share_banner_2);
                    else
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_2, R.mipmap.share_banner_2);
                }
                if (carDriverInfoDto.getCar_info().getCar_level_id().equals("3") && (carVersion == 4 || carVersion == 1 || carVersion == 2)) {
                    if (isOpen)
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_sd_3, R.mipmap.share_banner_3);
                    else
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_3, R.mipmap.share_banner_3);
                }
                if (carDriverInfoDto.getCar_info().getCar_level_id().equals("5") && (carVersion == 3 || carVersion == 4 || carVersion == 1 || carVersion == 2)) {
                    if (isOpen)
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_sd_4, R.mipmap.share_banner_4);
                    else
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_4, R.mipmap.share_banner_4);
                }
                if (carDriverInfoDto.getCar_info().getCar_level_id().equals("6") && (carVersion == 5 || carVersion == 3 || carVersion == 4 || carVersion == 1 || carVersion == 2)) {
                    if (isOpen)
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_sd_5, R.mipmap.share_banner_5);
                    else
                        popAwindow(carDriverInfoDto.getCar_info().getCar_level_id(), R.mipmap.banner_5, R.mipmap.share_banner_5);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回键
            // 弹窗显示时不处理返回键
            if (popupWindow != null && popupWindow.isShowing()) {
                return false;
            }
            backMethod();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 返回按钮
    private void backMethod() {
        if (from_tag.equals("ReserveOrderActivity")
                || from_tag.equals("AirportOrdersActivity")
                || from_tag.equals("StationOrdersActivity")
                || from_tag.equals("CarRentalActivity")
                || from_tag.equals("HalfDayRentActivity")
                || from_tag.equals("PlaceOrderMapActivity")) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (from_tag.equals("ScenicSpotListActivity")) {
            setResult(START_SERVICE);
        }
    }

    // 升级动画
    private void popAwindow(final String carLevel, int image, final int imageToShare) {
        String changeFla = ShareFavors.getInstance().get("change_car_level" + OrderId);
        if (changeFla.equals("close")) {
            return;
        }
        // The popup is built once; images and click handlers are rebound on every call.
        if (popupWindow == null) {
            View popView = View.inflate(aQuery.getContext(), R.layout.car_layout, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
        }
        AQuery popAq = new AQuery(popupWindow.getContentView());
        popAq.id(R.id.car_img).image(image);
        popAq.id(R.id.close).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popAq.id(R.id.share).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserShareDialog(imageToShare);
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#44000000")));
        // Shows the dim mask behind the popup; the dismiss listener hides it again.
        backgroundAlpha(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ShareFavors.getInstance().put("car_level", carLevel);
                ShareFavors.getInstance().put(
                        "change_car_level" + OrderId, "close");
                backgroundAlpha(false);
            }
        });
        popupWindow.update();
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        refreshPopupWindow();
    }

    /**
     * Shows the upgrade popup again at the centre if it was visible. One second later the
     * countdown dialog is shown again or dismissed, but only when isNotAlert returns true.
     */
    private void refreshPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                popupWindow.dismiss();
            }
        }
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mLessAccountCountDownDialog && mLessAccountCountDownDialog.isNotAlert()) {
                    if (mLessAccountCountDownDialog.isShowing()) {
                        mLessAccountCountDownDialog.reShow(getWindow().getDecorView());
                    } else mLessAccountCountDownDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Despite the name, only shows or hides the mask view.
     */
    public void backgroundAlpha(boolean isShow) {
        if (isShow)
            aQuery.id(R.id.mask).visible();
        else aQuery.id(R.id.mask).gone();
    }

    // 导航路线选择
    private void popNavigate() {
        if (popupNavigateType == null) {
            View popView = View.inflate(aQuery.getContext(), R.layout.navigate_layout, null);
            popupNavigateType = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupNavigateType.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#00000000")));
        }
        AQuery popAq = new AQuery(popupNavigateType.getContentView());
        popupNavigateType.setFocusable(false);
        popupNavigateType.setOutsideTouchable(true);
        // On the first show this pre-selection runs before the group has a listener, so it does
        // not trigger a route change.
        switch (mNavigateType) {
            case 0:
                ((RadioButton) popAq.id(R.id.fast_model).getView()).setChecked(true);
                break;
            case 2:
                ((RadioButton) popAq.id(R.id.short_model).getView()).setChecked(true);
                break;
            case 3:
                ((RadioButton) popAq.id(R.id.low_speed_model).getView()).setChecked(true);
                break;
            case 4:
                ((RadioButton) popAq.id(R.id.congestion_model).getView()).setChecked(true);
                break;
        }
        ((RadioGroup) popAq.id(R.id.navigateRadioGroup).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                popupNavigateType.dismiss();
                RadioButton tempButton = (RadioButton) group.findViewById(checkedId);
                changeNavigatePath(tempButton.getTag().toString());
            }
        });
        popupNavigateType.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                aQuery.id(R.id.btn_navigate).getCheckBox().setChecked(false);
            }
        });
        int[] location = new int[2];
        aQuery.id(R.id.btn_navigate).getView().getLocationOnScreen(location);
        popupNavigateType.update();
        popupNavigateType.showAtLocation(aQuery.id(R.id.btn_navigate).getView(), Gravity.NO_GRAVITY, location[0]
                - DipUtil.dip2px(this, 105), location[1] - DipUtil.dip2px(this, 0));
    }

    /**
     * Applies a new route strategy: the old line is removed, redrawn with the saved endpoints
     * except on the Tencent map, sent to the service as its mapped code and saved per order. E.g.
     * tag "0" sends "3" and stores "0" under "navigate_model" plus the order id.
     */
    private void changeNavigatePath(String tag) {
        // 先取消上一条路线
        mNavigateType = Integer.parseInt(tag);
        RoadRendingUtil.getInstance().remove();
        if (!"TENCENT".equals(createType)) {
            navigate(mFromLat, mFromLon, mToLat, mToLon, mAddress);
        }
        if (null != mOrderService) {
            mOrderService.navigateModel(mNavigateTypes.get(tag));
        }
        ShareFavors.getInstance().put("navigate_model" + OrderId, tag);
    }

    //region 分享
    public void showUserShareDialog(final int image) {
        UserShareDialog dialog = new UserShareDialog(this, true);
        dialog.setDialogItemClickListener(new UserShareDialog.DialogItemClickListener() {
            @Override
            public void onDialogItemClick(int resId) {
                switch (resId) {
                    case R.id.ll_wei_bo:
                        sendWeibo(getResources(), image);
                        break;
                    case R.id.ll_wei_xin:
                        ShareUtil.gotoShare(OrderTrackingActivity.this, "",
                                getResources().getString(R.string.dingdanshnegcang),
                                getResources().getString(R.string.dingdanshnegcang), image, false);
                        break;
                    case R.id.ll_wei_xin_friend_circle:
                        ShareUtil.gotoShare(OrderTrackingActivity.this, "",
                                getResources().getString(R.string.dingdanshnegcang),
                                getResources().getString(R.string.dingdanshnegcang), image, true);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Decodes the image resource, writes it to a temporary file and shares it with the path; the
     * path is null when decoding or saving fails.
     */
    private void sendWeibo(Resources resources, int image) {
        if (resources == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(resources, image);
        String imagePath = bitmap == null ? null : saveTempBitmap(bitmap);
        WBShareActivity.share(this, REQUEST_CODE_WB_SHARE, getString(R.string.dingdanshnegcang), imagePath);
    }

    /**
     * 将分享图片保存为临时文件，返回文件路径
     */
    private String saveTempBitmap(Bitmap bitmap) {
        if (!FileUtils.isExternalStorageAvail()) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "aacar");
        dir.mkdirs();
        File file = new File(dir, "temp.png");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    //endregion

    //region 导航代码
    private boolean goRoutePlanning;

    @Override
    public void onCalculateRouteSuccess() {
        INaviPathTarget naviPath = mAMapNavi.getNaviPath();
        if (naviPath == null) {
            return;
        }
        DecimalFormat df = new DecimalFormat("#0.#");
        String distance = df.format(naviPath.getAllLength() / 1000f);
        mFMile = distance.trim();
        mMinute = naviPath.getAllTime() / 60 + "";
        mMinute = mMinute.trim();
        if (null != driverMarker) {
            driverMarker.setSnippet(getSnippet(orderStatu));
            driverMarker.showInfoWindow();
        }
        mapView.invalidate();
    }

    /**
     * 司机规划路线
     */
    private void calculateDriverRoute(INaviLatLngTarget userPoints, INaviLatLngTarget driverPoints) {
        List<INaviLatLngTarget> mDriverStartPoints = new ArrayList<>();
        List<INaviLatLngTarget> mDriverEndPoints = new ArrayList<>();
        mDriverStartPoints.add(userPoints);
        mDriverEndPoints.add(driverPoints);
        if (!mAMapNavi.calculateDriveRoute(mDriverStartPoints,
                mDriverEndPoints, null, mNavigateType)) {
            Log.e("OrderTrackingActivity", "calculateDriverRoute>>>>>>>fail");
        }
    }
    //endregion

    //region 订单详情
    private void userOrderDetail(UserOrderDetailDto userOrderDetailDto) {
        Log.i("OrderTrackingActivity=", JsonUtils.gsonString(userOrderDetailDto));
        loadingDialogDismiss();
        if (userOrderDetailDto.getOrder_info().getStatus() != 11 && userOrderDetailDto.getOrder_info().getStatus() != 12) {
            mUser = userOrderDetailDto.getOrder_info();
            wait_time = mUser.getWait_time();
            showDriverInfo(userOrderDetailDto);
            removeCarLocationMark();
            removeGoOnLocationMark();
            // The icon URL is read before any status pass rebuilds the car marker, so the new
            // marker uses it.
            mIconUrl = userOrderDetailDto.getCar_info().getCar_icon();
            if (mUser.getService_type() == 5) {
                showUpgradeInfo(userOrderDetailDto);
            }
            return;
        }
        // 订单已取消
        CommonUtil.toast(Toast.LENGTH_LONG, getResources().getString(R.string.order_canceled));
        EventBus.getDefault().post(new OrderEvent(OrderEvent.OrderStatus.cancel));
        EventBus.getDefault().post(new TimeEvent());
        if (from_tag.equals("PlaceOrderMapActivity")) {
            Intent intent = new Intent(this, PlaceOrderMapActivity.class);
            intent.putExtra("THAW", true);
            intent.putExtra("city_code", city_code);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onUserOrderDetail(UserOrderDetailDto userOrderDetailDto) {
        userOrderDetail(userOrderDetailDto);
    }

    @Override
    public void onOrderDriverInfo(OrderDriverInfoDto orderDriverInfoDto) {
        if (!mCarno.trim().equalsIgnoreCase(orderDriverInfoDto.getCar_info().getCar_no().trim())) {
            mCarno = orderDriverInfoDto.getCar_info().getCar_no().toUpperCase().trim();
        }
        showDriverInfo(orderDriverInfoDto);
        if (TextUtils.isEmpty(ShareFavors.getInstance().get("change_car_level" + OrderId))) {
            ShareFavors.getInstance().put("change_car_level" + OrderId, "open");
        }
        if (mUser.getService_type() == 5) {
            showUpgradeInfo(orderDriverInfoDto);
        }
    }

    @Override
    public void initUserOrderDetail(UserOrderDetailDto userOrderDetailDto) {
        userOrderDetail(userOrderDetailDto);
    }
    //endregion

    @Override
    public void onPassengerHelp(Object passengerHelpDto) {
        mWillHelp = false;
        aMap.setMyLocationEnabled(false);
        AMapUtil.setLocationStyle(aMap, createType);
        toastShow(this, R.string.order_help);
    }

    @Override
    public void onCancelOrder(Object cancelOrderDto) {
        toastShow(aQuery.getContext(), R.string.order_cancel_success);
        if (null != mOrderService)
            mOrderService.stopSelf();
        ShareFavors.getInstance().remove("change_car_level" + OrderId);
        ShareFavors.getInstance().remove("navigate_model" + OrderId);
        ShareFavors.getInstance().remove("prompt" + OrderId);
        ShareFavors.getInstance().remove("arrearage" + OrderId);
        if (mPromptCountDownDialog != null && mPromptCountDownDialog.isShowing())
            mPromptCountDownDialog.dismiss();
        if (mLessAccountCountDownDialog != null && mLessAccountCountDownDialog.isShowing())
            mLessAccountCountDownDialog.dismiss();
        EventBus.getDefault().post(new OrderEvent(OrderEvent.OrderStatus.cancel));
        finish();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {// 显示拨号
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + finalPhone));
            startActivity(intent);
            UiUtil.hideAlertDialog();
        }
    };

    @Override
    public void onGetTripShareInfo(int mTag, final OrderShareDto orderShareDto) {
        loadingDialogDismiss();
        Log.i("sendmsg", "sendmsg tag:" + mTag);
        switch (mTag) {
            case 1:// 微信分享
            {
                WeiXinShareActivity.share(this, 1, orderShareDto, false);
            }
            break;
            case 2: {// QQ分享
                Bundle params = ShareUtil.getQQShareTextParams(orderShareDto.getShare_url(),
                        orderShareDto.getShare_title(), orderShareDto.getShare_info(),
                        orderShareDto.getShare_logo());
                mTencent.shareToQQ(OrderTrackingActivity.this,
                        params, qqShareListener);
            }
            break;
            case 3: {
                String body = orderShareDto.getShare_title() + orderShareDto.getShare_info()
                        + orderShareDto.getShare_url();
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:"));
                intent.putExtra("address", "00000000000");
                intent.putExtra("sms_body", body);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onNavigateModel(String mTxz) {
        Log.i("OrderTrackingActivity", ">>>>>>>>>>>" + mTxz);
    }

    @Override
    public void onAppraiseTagInfo(AppraiseTagDto appraiseTagDto, boolean isAutoAppraise) {
        this.appraiseTagDto = appraiseTagDto;
        if (isAutoAppraise) {
            loadingDialogDismiss();
            showAppraiseFragment(getFragmentManager().beginTransaction(),
                    OrderId, userOrderDetailDto, this.appraiseTagDto);
        }
    }

    @Override
    public void onAppraiseOrderDetail(final UserOrderDetailDto userOrderDetailDto) {
        this.userOrderDetailDto = userOrderDetailDto;
        if (this.userOrderDetailDto.getOrder_info().getGrade() != 0) {
            loadingDialogDismiss();
            showAppraiseFragment(getFragmentManager().beginTransaction(),
                    OrderId, this.userOrderDetailDto, appraiseTagDto);
        } else {
            if (null != appraiseTagDto) {
                loadingDialogDismiss();
                showAppraiseFragment(getFragmentManager().beginTransaction(),
                        OrderId, this.userOrderDetailDto, appraiseTagDto);
            } else {
                if (null != mOrderService) {
                    mOrderService.getAppraiseTag(true);
                } else {
                    loadingDialogDismiss();
                    Toast.makeText(this, getString(R.string.order_detail_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onPositionUpload(PositionUploadDto positionUploadDto) {
        willUploadPosition = false;
        aMap.setMyLocationEnabled(false);
        AMapUtil.setLocationStyle(aMap, createType);
        if (currentStatus.equals("4")) {
            showDriverMarker(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude())
                    , AMapUtil.getDouble(mUser.getFrom_longitude())),
                    MapFactory.GenerateLatLng(createType).get(GlobalConstants.lastCoordinate.getLatitude(),
                            GlobalConstants.lastCoordinate.getLongitude()));
        }
        if (currentStatus.equals("6") || currentStatus.equals("7")) {
            if (AMapUtil.getDouble(mUser.getTo_latitude()) == 0.0 ||
                    AMapUtil.getDouble(mUser.getTo_longitude()) == 0.0 ||
                    TextUtils.isEmpty(mUser.getTo_address())) {
                moveCamera(MapFactory.GenerateLatLng(createType).get(GlobalConstants.lastCoordinate.getLatitude(),
                        GlobalConstants.lastCoordinate.getLongitude()));
            } else {
                showDriverMarker(MapFactory.GenerateLatLng(createType).get(GlobalConstants.lastCoordinate.getLatitude(),
                        GlobalConstants.lastCoordinate.getLongitude()),
                        MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getTo_latitude())
                                , AMapUtil.getDouble(mUser.getTo_longitude())));
            }
        }
    }

    @Override
    public void taskExcept(String tag, String errMsg, int errCode) {
        if (tag.equals("CancelOrder")) {
            CommonUtil.toast(Toast.LENGTH_LONG,
                    errMsg);
        }
        if (tag.equals("OrderDetail")) {
            loadingDialogDismiss();
            EventBus.getDefault().post(new OrderEvent(OrderEvent.OrderStatus.cancel));
            if (null != mOrderService) {
                mOrderService.stopSelf();
            }
            finish();
        }
        if (tag.equals("PassengerHelp")) {
            CommonUtil.toast(Toast.LENGTH_LONG, getResources().getString(R.string.net_error));
        }
        if (tag.equals("TripShare")) {
            loadingDialogDismiss();
            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
        if (tag.equals("AppraiseTag")) {
            loadingDialogDismiss();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error),
                    Toast.LENGTH_SHORT).show();
        }
        if (tag.equals("AppraiseOrderDetail")) {
            loadingDialogDismiss();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error),
                    Toast.LENGTH_SHORT).show();
        }
        if (tag.equals("NavigateModel")) {

        }
    }

    @Override
    public void netExcept(String tag, String errMsg, int errCode) {
        if (tag.equals("CancelOrder")) {
            CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
        }
        if (tag.equals("OrderDetail")) {
            loadingDialogDismiss();
        }
        if (tag.equals("PassengerHelp")) {
            CommonUtil.toast(Toast.LENGTH_LONG, getResources().getString(R.string.net_error));
        }
        if (tag.equals("TripShare")) {
            loadingDialogDismiss();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.net_error),
                    Toast.LENGTH_SHORT).show();
        }
        if (tag.equals("AppraiseTag")) {
            loadingDialogDismiss();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error),
                    Toast.LENGTH_SHORT).show();
        }
        if (tag.equals("AppraiseOrderDetail")) {
            loadingDialogDismiss();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error),
                    Toast.LENGTH_SHORT).show();
        }
        if (tag.equals("NavigateModel")) {

        }
    }

    //region status logic
    private void testStatusShowView(String status) {
        if (status.equals("1") || status.equals("1.6") || status.equals("1.5")) {
            aQuery.id(R.id.driver_bar).gone();
            aQuery.id(R.id.common_text_right).visible();
            aQuery.id(R.id.car_img).gone();
            aQuery.id(R.id.btn_traffic).visible();
            aQuery.id(R.id.btn_reset).visible();
            aQuery.id(R.id.btn_reset).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AQUtility.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateCamera(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                                    AMapUtil.getDouble(mUser.getFrom_longitude())));
                        }
                    }, 500);
                }
            });
            aQuery.id(R.id.btn_navigate).gone();
            aQuery.id(R.id.layout_info).visible();
            aQuery.id(R.id.ll_order_status).visible();
            aQuery.id(R.id.ll_order_timer).gone();
            aQuery.id(R.id.im_driver).gone();
        }
        if (status.equals("2")) {
            aQuery.id(R.id.btn_traffic).visible();
            aQuery.id(R.id.common_text_right).visible();
            aQuery.id(R.id.btn_reset).visible();
            aQuery.id(R.id.btn_reset).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aMap.isMyLocationEnabled() == false) {
                        aMap.setMyLocationEnabled(true);
                        AMapUtil.setLocationStyle(aMap, createType);
                    }
                    AQUtility.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateCamera(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                                    AMapUtil.getDouble(mUser.getFrom_longitude())));
                        }
                    }, 500);
                }
            });
            aQuery.id(R.id.btn_navigate).gone();
            aQuery.id(R.id.layout_info).gone();
            aQuery.id(R.id.ll_order_timer).gone();
            aQuery.id(R.id.ll_order_status).gone();
            aQuery.id(R.id.driver_bar).visible();
            aQuery.id(R.id.im_driver).visible();
        }
        if (status.equals("3")) {
            aQuery.id(R.id.driver_bar).visible();
            aQuery.id(R.id.btn_traffic).visible();
            aQuery.id(R.id.common_text_right).visible();
            aQuery.id(R.id.btn_reset).visible();
            aQuery.id(R.id.btn_reset).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aMap.isMyLocationEnabled() == false) {
                        aMap.setMyLocationEnabled(true);
                        AMapUtil.setLocationStyle(aMap, createType);
                    }
                    AQUtility.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateCamera(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                                    AMapUtil.getDouble(mUser.getFrom_longitude())));
                        }
                    }, 500);
                }
            });
            aQuery.id(R.id.btn_navigate).gone();
            // Service type 5 shows the info area with the timer instead of the status line.
            if (mUser.getService_type() == 5) {
                aQuery.id(R.id.layout_info).visible();
                aQuery.id(R.id.ll_order_status).gone();
                aQuery.id(R.id.ll_order_timer).visible();
            } else {
                aQuery.id(R.id.layout_info).gone();
                aQuery.id(R.id.ll_order_status).gone();
                aQuery.id(R.id.ll_order_timer).gone();
            }
            aQuery.id(R.id.im_driver).visible();
        }
        if (status.equals("4")) {
            aQuery.id(R.id.driver_bar).visible();
            aQuery.id(R.id.btn_traffic).visible();
            aQuery.id(R.id.common_text_right).visible();
            aQuery.id(R.id.btn_reset).visible();
            aQuery.id(R.id.btn_reset).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aMap.isMyLocationEnabled() == false) {
                        aMap.setMyLocationEnabled(true);
                        AMapUtil.setLocationStyle(aMap, createType);
                    }
                    AQUtility.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateCamera(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                                    AMapUtil.getDouble(mUser.getFrom_longitude())));
                        }
                    }, 500);
                }
            });
            // The route-choice button needs a non-Tencent map and a complete destination; 6, 7 and
            // 8 below also hide it for statuses 7 and 8.
            if ("TENCENT".equals(createType)) {
                aQuery.id(R.id.btn_navigate).gone();//不显示
            } else if (TextUtils.isEmpty(mUser.getTo_latitude()) || TextUtils.isEmpty(mUser.getTo_longitude())
                    || TextUtils.isEmpty(mUser.getTo_address())) {//若目的地是空的，则不显示
                aQuery.id(R.id.btn_navigate).gone();
            } else {//目的地存在则显示
                aQuery.id(R.id.btn_navigate).visible();
            }
            if (mUser.getService_type() == 5) {
                aQuery.id(R.id.layout_info).visible();
                aQuery.id(R.id.ll_order_status).gone();
                aQuery.id(R.id.ll_order_timer).visible();
            } else {
                aQuery.id(R.id.layout_info).gone();
                aQuery.id(R.id.ll_order_status).gone();
                aQuery.id(R.id.ll_order_timer).gone();
            }
            aQuery.id(R.id.im_driver).visible();
        }
        if (status.equals("6")
                || status.equals("7")
                || status.equals("8")) {
            aQuery.id(R.id.driver_bar).visible();
            aQuery.id(R.id.common_text_right).visible();
            aQuery.id(R.id.btn_traffic).visible();
            aQuery.id(R.id.btn_reset).visible();
            aQuery.id(R.id.btn_reset).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AQUtility.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateCamera(MapFactory.GenerateLatLng(createType).get(GlobalConstants.lastCoordinate.getLatitude(),
                                    GlobalConstants.lastCoordinate.getLongitude()));
                        }
                    }, 500);
                }
            });
            if ("TENCENT".equals(createType)) {
                aQuery.id(R.id.btn_navigate).gone();//不显示
            } else if (status.equals("7") || status.equals("8")) {//状态7、8不显示
                aQuery.id(R.id.btn_navigate).gone();
            } else if (TextUtils.isEmpty(mUser.getTo_latitude()) || TextUtils.isEmpty(mUser.getTo_longitude())
                    || TextUtils.isEmpty(mUser.getTo_address())) {//若目的地是空的，则不显示
                aQuery.id(R.id.btn_navigate).gone();
            } else {//目的地存在则显示
                aQuery.id(R.id.btn_navigate).visible();
            }
            aQuery.id(R.id.layout_info).visible();
            aQuery.id(R.id.ll_order_status).gone();
            aQuery.id(R.id.ll_order_timer).gone();
            aQuery.id(R.id.im_driver).visible();
        }
        if (status.equals("9") || status.equals("11") || status.equals("12")) {
            aQuery.id(R.id.im_driver).gone();
            aQuery.id(R.id.unread).gone();
        }
    }

    /**
     * Handles each polled status. Coordinates older than the last point already passed to the
     * mover are dropped first, e.g. with last timestamp 1000 a batch 990, 1005, 1010 keeps 1005
     * and 1010. The status then picks the handler, and transition work uses currentStatus.
     */
    private void testStatusShowData(OrderStatusDto orderStatusDto) {
        // 去掉早于上次坐标的点
        if (null != GlobalConstants.lastCoordinatePara) {
            Coordinate lastCoordinatePara = GlobalConstants.lastCoordinatePara;
            if (null != orderStatusDto.getCoordinates() && !orderStatusDto.getCoordinates().isEmpty()) {
                Iterator<Coordinates> iterator = orderStatusDto.getCoordinates().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getTimestamp() < lastCoordinatePara.getTimestamp()) {
                        iterator.remove();
                    }
                }
            }
        }
        if (orderStatusDto.getStatus().equals("1") || orderStatusDto.getStatus().equals("1.6") || orderStatusDto.getStatus().equals("1.5")) {
            removeCarLocationMark();
            removeGoOffLocationMark();
            // Statuses 1, 1.5 and 1.6 show only the pickup marker; on entering the status the
            // route line is removed and the camera moves to the pickup.
            setGoOnLocationMark(AMapUtil.getDouble(mUser.getFrom_latitude()), AMapUtil.getDouble(mUser.getFrom_longitude()));
            if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim())) {
                RoadRendingUtil.getInstance().remove();
                moveCamera(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                        AMapUtil.getDouble(mUser.getFrom_longitude())));
                mapView.invalidate();
            }
            if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()))
                currentStatus = orderStatusDto.getStatus().trim();
        }
        if (orderStatusDto.getStatus().equals("2")) {
            removeGoOffLocationMark();
            removeCarLocationMark();
            // For service type 5 the car is shown at the driver's reported position with the plain
            // heading rule of setMarkerOption.
            if (mUser.getService_type() == 5) {
                setCarLocationMark(AMapUtil.getDouble(orderStatusDto.getDriver_latitude()),
                        AMapUtil.getDouble(orderStatusDto.getDriver_longitude()), null,
                        AMapUtil.getFloat(orderStatusDto.getDirection()), false);
            }
            setGoOnLocationMark(AMapUtil.getDouble(mUser.getFrom_latitude()), AMapUtil.getDouble(mUser.getFrom_longitude()));
            if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim())) {
                RoadRendingUtil.getInstance().remove();
                moveCamera(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                        AMapUtil.getDouble(mUser.getFrom_longitude())));
                mapView.invalidate();
            }
            if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()))
                currentStatus = orderStatusDto.getStatus().trim();
        }
        if (orderStatusDto.getStatus().equals("3")) {
            status3(orderStatusDto);
        }
        if (orderStatusDto.getStatus().equals("4")) {
            status4(orderStatusDto);
        }
        if (orderStatusDto.getStatus().equals("6") || orderStatusDto.getStatus().equals("7") || orderStatusDto.getStatus().equals("8")) {
            status6(orderStatusDto);
        }
        // Statuses 11 and 12 stop the service on every poll. On entering them the screen resets
        // the shared coordinates, stops the mover, posts the cancel event and shows a dialog whose
        // button clears the per-order preferences, notifies, optionally returns to order placement
        // and finishes one second later.
        if (orderStatusDto.getStatus().equals("11") || orderStatusDto.getStatus().equals("12")) {
            if (null != mOrderService) {
                mOrderService.stopSelf();
            }
            if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim())) {
                if (mLessAccountCountDownDialog != null && mLessAccountCountDownDialog.isShowing())
                    mLessAccountCountDownDialog.dismiss();
                ShareFavors.getInstance().remove("prompt" + OrderId);
                GlobalConstants.lastCoordinatePara = new Coordinate(-1, 0, 0, 0);
                GlobalConstants.lastCoordinate = new Coordinate(-1, 0, 0, 0);
                Intent data = new Intent("com.carMoving.intentservice").setPackage(getPackageName());
                // currentStatus is updated only after this block, so the stop request carries the
                // previous status.
                data.putExtra("status", currentStatus);
                data.putExtra("method", "stop");
                startService(data);
                EventBus.getDefault().post(new OrderEvent(OrderEvent.OrderStatus.cancel));
                // The custom layout is set on the window after show(), because showing an
                // AlertDialog installs its own layout, which would replace content set earlier.
                final AlertDialog dialog = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_timeout_layout);
                ((Button) window.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareFavors.getInstance().remove("change_car_level" + OrderId);
                        ShareFavors.getInstance().remove("navigate_model" + OrderId);
                        ShareFavors.getInstance().remove("arrearage" + OrderId);
                        dialog.dismiss();
                        returnResult();
                        if (from_tag.equals("PlaceOrderMapActivity") && !TextUtils.isEmpty(city_code)) {
                            Intent intent = new Intent(OrderTrackingActivity.this, PlaceOrderMapActivity.class);
                            intent.putExtra("THAW", true);
                            intent.putExtra("city_code", city_code);
                            startActivity(intent);
                        }
                        EventBus.getDefault().post(new TimeEvent());
                        AQUtility.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        }, 1000);
                    }
                });
                mIconUrl = "";
            }
            if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()))
                currentStatus = orderStatusDto.getStatus().trim();
        }
        // Status 9 finishes the ride: the service stops; on entering the status the shared
        // coordinates reset, the mover stops, the per-order preferences clear and a sticky
        // OrderTrackingEvent is posted, which the handler above turns into OrderInfoActivity.
        if (orderStatusDto.getStatus().equals("9")) {
            if (null != mOrderService) {
                mOrderService.stopSelf();
            }
            if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim())) {
                if (mLessAccountCountDownDialog != null && mLessAccountCountDownDialog.isShowing())
                    mLessAccountCountDownDialog.dismiss();
                GlobalConstants.lastCoordinatePara = new Coordinate(-1, 0, 0, 0);
                GlobalConstants.lastCoordinate = new Coordinate(-1, 0, 0, 0);
                Intent data = new Intent("com.carMoving.intentservice").setPackage(getPackageName());
                data.putExtra("status", currentStatus);
                data.putExtra("method", "stop");
                startService(data);
                ShareFavors.getInstance().remove("change_car_level" + OrderId);
                ShareFavors.getInstance().remove("navigate_model" + OrderId);
                ShareFavors.getInstance().remove("prompt" + OrderId);
                ShareFavors.getInstance().remove("arrearage" + OrderId);
                EventBus.getDefault().postSticky(new OrderTrackingEvent(OrderId));
            }
            if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()))
                currentStatus = orderStatusDto.getStatus().trim();
        }
    }

    /**
     * Car on its way to pickup. With a coordinate batch and a positive stored timestamp, the batch
     * goes to the mover as type 1 and the newest point is stored. Otherwise, if the mover is idle,
     * the car is placed from the single reported position through two AMapUtil.getCoordinate
     * calls, the route estimate uses the first point taken, and the route line and camera are set
     * up only on entering the status.
     */
    private void status3(OrderStatusDto orderStatusDto) {
        removeGoOffLocationMark();
        setGoOnLocationMark(AMapUtil.getDouble(mUser.getFrom_latitude()), AMapUtil.getDouble(mUser.getFrom_longitude()));
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim())) {
            Intent data = new Intent("com.carMoving.intentservice").setPackage(getPackageName());
            data.putExtra("status", currentStatus);
            data.putExtra("method", "stop");
            startService(data);
        }
        // These locals shadow the last location update fields; they hold the car point for the
        // estimate and stay 0 when neither path runs.
        double lat = 0.0d, lng = 0.0d;
        if (null != orderStatusDto.getCoordinates() && orderStatusDto.getCoordinates().size() > 0
                && GlobalConstants.lastCoordinatePara.getTimestamp() > 0) {
            lat = AMapUtil.getDouble(orderStatusDto.getCoordinates().get(0).getLatitude());
            lng = AMapUtil.getDouble(orderStatusDto.getCoordinates().get(0).getLongitude());
            moveVirtureRoad((ArrayList<Coordinates>) orderStatusDto.getCoordinates(),
                    MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                            AMapUtil.getDouble(mUser.getFrom_longitude())),
                    MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                            AMapUtil.getDouble(mUser.getFrom_longitude())),
                    mUser.getFrom_address(), 1);
            if (orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).
                    getTimestamp() > GlobalConstants.lastCoordinatePara.getTimestamp()) {
                // Stores the newest point of the batch, so the next poll's filter drops anything
                // older and moveVirtureRoad starts from here.
                GlobalConstants.lastCoordinatePara = new Coordinate(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getDirection()
                        , orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getTimestamp(),
                        AMapUtil.getDouble(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getLatitude()),
                        AMapUtil.getDouble(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getLongitude()));
            }
        } else if (!CarMovingService.isMove) {
            AMapUtil.getCoordinate(orderStatusDto.getDirection(),
                    orderStatusDto.getDriver_latitude(),
                    orderStatusDto.getDriver_longitude(),
                    orderStatusDto.getDriver_timestamp(), false);
            // The car point is read between the two getCoordinate calls, i.e. after the call with
            // false and before the call with true.
            lat = GlobalConstants.lastCoordinate.getLatitude();
            lng = GlobalConstants.lastCoordinate.getLongitude();
            AMapUtil.getCoordinate(orderStatusDto.getDirection(),
                    orderStatusDto.getDriver_latitude(),
                    orderStatusDto.getDriver_longitude(),
                    orderStatusDto.getDriver_timestamp(), true);
            if (GlobalConstants.lastCoordinate.getLatitude() != 0.0d &&
                    GlobalConstants.lastCoordinate.getLongitude() != 0.0d) {
                if (GlobalConstants.lastCoordinate.isFirst())
                    setCarLocationMark(GlobalConstants.lastCoordinate.getLatitude(),
                            GlobalConstants.lastCoordinate.getLongitude(), "<font color=\"#1577cc\">" + mFMile + getResources().getString(R.string.mails) + "</font>"
                                    + getResources().getString(R.string.yue) + "<font color=\"#1577cc\">" + mMinute
                                    + getResources().getString(R.string.minutes) + "</font>" + getResources().getString(R.string.daoda),

                            GlobalConstants.lastCoordinate.getDegrees(), false);
                else
                    setCarLocationMark(GlobalConstants.lastCoordinate.getLatitude(),
                            GlobalConstants.lastCoordinate.getLongitude(), "<font color=\"#1577cc\">" + mFMile + getResources().getString(R.string.mails) + "</font>"
                                    + getResources().getString(R.string.yue) + "<font color=\"#1577cc\">" + mMinute
                                    + getResources().getString(R.string.minutes) + "</font>" + getResources().getString(R.string.daoda),
                            GlobalConstants.lastCoordinate.getDegrees(), true);
            }
        }
        // Estimates the time from pickup to car; skipped while no car point is known.
        if (lat != 0.0d && lng != 0.0d)
            calculateDriverRoute(MapFactory.GenerateNaviLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                            AMapUtil.getDouble(mUser.getFrom_longitude())),
                    MapFactory.GenerateNaviLatLng(createType).get(lat, lng));
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim())) {
            //不是同一个状态
            //重新规划并且标记乘客上车地点的规划
            if ("TENCENT".equals(createType)) {
                moveCamera(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude())
                        , AMapUtil.getDouble(mUser.getFrom_longitude())));
            } else {
                // On entering status 3 the line runs from the last car point to the pickup, and
                // the camera frames both once a car point is known.
                navigate(GlobalConstants.lastCoordinate.getLatitude(), GlobalConstants.lastCoordinate.getLongitude(),
                        AMapUtil.getDouble(mUser.getFrom_latitude()), AMapUtil.getDouble(mUser.getFrom_longitude()),
                        mUser.getFrom_address());
                if (lat != 0.0d && lng != 0.0d) {
                    showDriverMarker(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude())
                            , AMapUtil.getDouble(mUser.getFrom_longitude())),
                            MapFactory.GenerateLatLng(createType).get(lat, lng));
                    moveCamera(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude())
                            , AMapUtil.getDouble(mUser.getFrom_longitude())));
                }
            }
        }
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()))
            currentStatus = orderStatusDto.getStatus().trim();
    }

    /**
     * Car on its way to the destination. The destination marker appears only when all three
     * destination fields are set. Batches go to the mover as type 2; otherwise, while the mover is
     * idle, the car is placed from the reported position. Only status 6 with a destination asks
     * for a time estimate.
     */
    private void status6(OrderStatusDto orderStatusDto) {
        removeGoOnLocationMark();
        if (AMapUtil.getDouble(mUser.getTo_latitude()) == 0 ||
                AMapUtil.getDouble(mUser.getTo_longitude()) == 0 ||
                TextUtils.isEmpty(mUser.getTo_address())) {
            removeGoOffLocationMark();
        } else {
            setGoOffLocationMark(AMapUtil.getDouble(mUser.getTo_latitude()), AMapUtil.getDouble(mUser.getTo_longitude()));
        }
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim())) {
            Intent data = new Intent("com.carMoving.intentservice").setPackage(getPackageName());
            data.putExtra("status", currentStatus);
            data.putExtra("method", "stop");
            startService(data);
        }
        // Keeps my-location on while a position upload is still pending.
        if (!willUploadPosition) {
            aMap.setMyLocationEnabled(false);
            AMapUtil.setLocationStyle(aMap, createType);
        }
        double lat = 0.0d, lng = 0.0d;
        if (null != orderStatusDto.getCoordinates() && orderStatusDto.getCoordinates().size() > 0
                && GlobalConstants.lastCoordinatePara.getTimestamp() > 0) {
            lat = AMapUtil.getDouble(orderStatusDto.getCoordinates().get(0).getLatitude());
            lng = AMapUtil.getDouble(orderStatusDto.getCoordinates().get(0).getLongitude());
            moveVirtureRoad((ArrayList<Coordinates>) orderStatusDto.getCoordinates(),
                    MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                            AMapUtil.getDouble(mUser.getFrom_longitude())),
                    MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getTo_latitude()),
                            AMapUtil.getDouble(mUser.getTo_longitude())),
                    mUser.getTo_address(), 2);
            if (orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).
                    getTimestamp() > GlobalConstants.lastCoordinatePara.getTimestamp()) {
                GlobalConstants.lastCoordinatePara = new Coordinate(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getDirection()
                        , orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getTimestamp(),
                        AMapUtil.getDouble(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getLatitude()),
                        AMapUtil.getDouble(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getLongitude()));
            }
        } else if (!CarMovingService.isMove) {
            AMapUtil.getCoordinate(orderStatusDto.getDirection(),
                    orderStatusDto.getDriver_latitude(),
                    orderStatusDto.getDriver_longitude(),
                    orderStatusDto.getDriver_timestamp(), true);
            AMapUtil.getCoordinate(orderStatusDto.getDirection(),
                    orderStatusDto.getDriver_latitude(),
                    orderStatusDto.getDriver_longitude(),
                    orderStatusDto.getDriver_timestamp(), false);
            lat = GlobalConstants.lastCoordinate.getLatitude();
            lng = GlobalConstants.lastCoordinate.getLongitude();
            // The car marker is placed non-animated on the first point and animated afterwards,
            // based on isFirst.
            if (lat != 0.0d && GlobalConstants.lastCoordinate.getLongitude() != 0.0d) {
                if (GlobalConstants.lastCoordinate.isFirst())
                    setCarLocationMark(lat, lng, getSnippet(orderStatu)
                            , GlobalConstants.lastCoordinate.getDegrees(), false);
                else
                    setCarLocationMark(lat, lng, getSnippet(orderStatu)
                            , GlobalConstants.lastCoordinate.getDegrees(), true);
            }
        }
        if (orderStatusDto.getStatus().equals("6") && lat != 0.0d && lng != 0.0d &&
                !(AMapUtil.getDouble(mUser.getTo_latitude()) == 0 ||
                        AMapUtil.getDouble(mUser.getTo_longitude()) == 0 ||
                        TextUtils.isEmpty(mUser.getTo_address())))
            calculateDriverRoute(MapFactory.GenerateNaviLatLng(createType).get(AMapUtil.getDouble(mUser.getTo_latitude()),
                    AMapUtil.getDouble(mUser.getTo_longitude())),
                    MapFactory.GenerateNaviLatLng(createType).get(lat, lng));
        // Runs on entering the status or after a destination was added: draws the line from car to
        // destination and frames both, or centres on the car when there is no complete
        // destination.
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()) || goRoutePlanning) {
            goRoutePlanning = false;
            if (!"TENCENT".equals(createType)) {
                navigate(GlobalConstants.lastCoordinate.getLatitude(), GlobalConstants.lastCoordinate.getLongitude(),
                        AMapUtil.getDouble(mUser.getTo_latitude()), AMapUtil.getDouble(mUser.getTo_longitude()),
                        mUser.getTo_address());
            }
            if (AMapUtil.getDouble(mUser.getTo_latitude()) == 0.0 ||
                    AMapUtil.getDouble(mUser.getTo_longitude()) == 0.0 ||
                    TextUtils.isEmpty(mUser.getTo_address())) {
                moveCamera(MapFactory.GenerateLatLng(createType).get(GlobalConstants.lastCoordinate.getLatitude(),
                        GlobalConstants.lastCoordinate.getLongitude()));
            } else {
                showDriverMarker(MapFactory.GenerateLatLng(createType).get(GlobalConstants.lastCoordinate.getLatitude(),
                        GlobalConstants.lastCoordinate.getLongitude()),
                        MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getTo_latitude()),
                                AMapUtil.getDouble(mUser.getTo_longitude())));
            }
        }
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()))
            currentStatus = orderStatusDto.getStatus().trim();
    }

    /**
     * Car waiting at pickup. Pickup and destination markers are placed, a batch goes to the mover
     * as type 3 and the car marker gets the arrival text without animation; otherwise the
     * idle-mover path places the car from the reported position.
     */
    private void status4(OrderStatusDto orderStatusDto) {
        setGoOnLocationMark(AMapUtil.getDouble(mUser.getFrom_latitude()), AMapUtil.getDouble(mUser.getFrom_longitude()));
        if (AMapUtil.getDouble(mUser.getTo_latitude()) == 0.0 ||
                AMapUtil.getDouble(mUser.getTo_longitude()) == 0.0 ||
                TextUtils.isEmpty(mUser.getTo_address())) {
            removeGoOffLocationMark();
        } else {
            setGoOffLocationMark(AMapUtil.getDouble(mUser.getTo_latitude()), AMapUtil.getDouble(mUser.getTo_longitude()));
        }
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim())) {
            Intent data = new Intent("com.carMoving.intentservice").setPackage(getPackageName());
            data.putExtra("status", currentStatus);
            data.putExtra("method", "stop");
            startService(data);
        }
        double lat = 0.0d;
        double lng = 0.0d;
        if (null != orderStatusDto.getCoordinates() && orderStatusDto.getCoordinates().size() > 0
                && GlobalConstants.lastCoordinatePara.getTimestamp() > 0) {
            lat = AMapUtil.getDouble(orderStatusDto.getCoordinates().get(0).getLatitude());
            lng = AMapUtil.getDouble(orderStatusDto.getCoordinates().get(0).getLongitude());
            moveVirtureRoad((ArrayList<Coordinates>) orderStatusDto.getCoordinates(),
                    MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude()),
                            AMapUtil.getDouble(mUser.getFrom_longitude())),
                    MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getTo_latitude()),
                            AMapUtil.getDouble(mUser.getTo_longitude())),
                    mUser.getTo_address(), 3);
            if (orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).
                    getTimestamp() > GlobalConstants.lastCoordinatePara.getTimestamp()) {
                GlobalConstants.lastCoordinatePara = new Coordinate(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getDirection()
                        , orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getTimestamp(),
                        AMapUtil.getDouble(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getLatitude()),
                        AMapUtil.getDouble(orderStatusDto.getCoordinates().get(orderStatusDto.getCoordinates().size() - 1).getLongitude()));
            }
            setCarLocationMark(GlobalConstants.lastCoordinate.getLatitude(),
                    GlobalConstants.lastCoordinate.getLongitude(), getResources().getString(R.string.cheliangdaoda)
                    , GlobalConstants.lastCoordinate.getDegrees(), false);
        } else if (!CarMovingService.isMove) {
            AMapUtil.getCoordinate(orderStatusDto.getDirection(),
                    orderStatusDto.getDriver_latitude(),
                    orderStatusDto.getDriver_longitude(),
                    orderStatusDto.getDriver_timestamp(), false);
            lat = GlobalConstants.lastCoordinate.getLatitude();
            lng = GlobalConstants.lastCoordinate.getLongitude();
            AMapUtil.getCoordinate(orderStatusDto.getDirection(),
                    orderStatusDto.getDriver_latitude(),
                    orderStatusDto.getDriver_longitude(),
                    orderStatusDto.getDriver_timestamp(), true);
            if (GlobalConstants.lastCoordinate.getLatitude() != 0.0d &&
                    GlobalConstants.lastCoordinate.getLongitude() != 0.0d) {
                if (GlobalConstants.lastCoordinate.isFirst())
                    setCarLocationMark(GlobalConstants.lastCoordinate.getLatitude(),
                            GlobalConstants.lastCoordinate.getLongitude(), getResources().getString(R.string.cheliangdaoda),
                            GlobalConstants.lastCoordinate.getDegrees(), false);
                else
                    setCarLocationMark(GlobalConstants.lastCoordinate.getLatitude(),
                            GlobalConstants.lastCoordinate.getLongitude(), getResources().getString(R.string.cheliangdaoda),
                            GlobalConstants.lastCoordinate.getDegrees(), true);
            }
        }

        // On entering the status, or after a destination was added, the line runs from pickup to
        // destination, not from the car, and the camera frames pickup and car once a car point is
        // known.
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()) || goRoutePlanning) {
            goRoutePlanning = false;
            //不是同一个状态
            //重新规划并且标记目的地
            if ("TENCENT".equals(createType)) {
                moveCamera(MapFactory.GenerateLatLng(createType).get(GlobalConstants.lastCoordinate.getLatitude(),
                        GlobalConstants.lastCoordinate.getLongitude()));
            } else {
                navigate(AMapUtil.getDouble(mUser.getFrom_latitude()), AMapUtil.getDouble(mUser.getFrom_longitude()),
                        AMapUtil.getDouble(mUser.getTo_latitude()), AMapUtil.getDouble(mUser.getTo_longitude()),
                        mUser.getTo_address());
                if (lat != 0.0d && lng != 0.0d)
                    showDriverMarker(MapFactory.GenerateLatLng(createType).get(AMapUtil.getDouble(mUser.getFrom_latitude())
                            , AMapUtil.getDouble(mUser.getFrom_longitude())),
                            MapFactory.GenerateLatLng(createType).get(lat, lng));
            }
        }
        if (!currentStatus.trim().equals(orderStatusDto.getStatus().trim()))
            currentStatus = orderStatusDto.getStatus().trim();
    }
    //endregion

    @Override
    public void onCancelOrderCheck(CancelOrderCheckDto cancelOrderCheckDto) {
        Intent intent = new Intent(this, CancelOrderActivity.class);
        intent.putExtra("orderId", OrderId);
        intent.putExtra("first_cancel", cancelOrderCheckDto.getFirst_cancel());
        intent.putExtra("cancel_punish", cancelOrderCheckDto.getCancel_punish());
        intent.putExtra("punish_amount", cancelOrderCheckDto.getPunish_amount());
        intent.putExtra("from", "OrderTrackingActivity");
        intent.putExtra("orderSource", mUser.getService_id() + "");
        intent.putExtra("ACT_TAG", ACT_TAG);
        intent.putExtra("from_tag", from_tag);
        intent.putExtra("city_code", city_code);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onCancelOrderCheck() {
        Intent intent = new Intent(this, CancelOrderActivity.class);
        intent.putExtra("orderId", OrderId);
        intent.putExtra("from", "OrderTrackingActivity");
        intent.putExtra("orderSource", mUser.getService_id() + "");
        intent.putExtra("ACT_TAG", ACT_TAG);
        intent.putExtra("from_tag", from_tag);
        intent.putExtra("currentStatus", currentStatus);
        intent.putExtra("city_code", city_code);
        intent.putExtra("first_cancel", first_cancel);
        intent.putExtra("cancel_punish", cancel_punish);
        intent.putExtra("punish_amount", punish_amount);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void loadingDialogShow() {
        loadingDialogShow(false);
    }

    @Override
    public void onTime(final long time) {
        AQUtility.post(new Runnable() {
            @Override
            public void run() {
                if (null != aQuery) {
                    aQuery.id(R.id.timeChange).text(AMapUtil.calculationTimeH(time));
                }
            }
        });
    }

    @Override
    public void onOrderTips() {
    }

    @Override
    public void onOrderStatus(OrderStatusDto orderStatusDto) {
        testStatusShowData(orderStatusDto);
        if (null != orderStatusDto && !TextUtils.isEmpty(orderStatusDto.getNetease_driver_accid())) {
            netease_driver_accid = orderStatusDto.getNetease_driver_accid();
        }
    }

    @Override
    public void onOrderStatusChange(OrderStatusDto orderStatusDto) {
        loadingDialogDismiss();
        if (!TextUtil.isEmpty(orderStatusDto.getStatus())) {
            if (this.orderStatu != AMapUtil.getDouble(orderStatusDto.getStatus().trim())) {
                startMoreActionAnimation();
            }
            this.orderStatu = AMapUtil.getDouble(orderStatusDto.getStatus().trim());
        }
        if (orderStatu < 6 || orderStatu >= 11) {
            if (aQuery.id(R.id.bt_go_to_appraise).getView().getVisibility() != View.GONE)
                aQuery.id(R.id.bt_go_to_appraise).visibility(View.GONE);
        } else {
            if (aQuery.id(R.id.bt_go_to_appraise).getView().getVisibility() == View.GONE)
                aQuery.id(R.id.bt_go_to_appraise).visibility(View.VISIBLE);
        }
        testStatusShowView(orderStatusDto.getStatus());
        if (orderStatusDto.getStatus().equals("1") || orderStatusDto.getStatus().equals("1.6") || orderStatusDto.getStatus().equals("1.5")) {
            // Before a driver accepts, the prompt flag is seeded "open", the arrearage time
            // removed and any countdown dialog or popup closed.
            if (TextUtils.isEmpty(ShareFavors.getInstance().get("prompt" + OrderId))) {
                ShareFavors.getInstance().put("prompt" + OrderId, "open");
            }
            ShareFavors.getInstance().remove("arrearage" + OrderId);
            if (mPromptCountDownDialog != null && mPromptCountDownDialog.isShowing())
                mPromptCountDownDialog.dismiss();
            if (mLessAccountCountDownDialog != null && mLessAccountCountDownDialog.isShowing())
                mLessAccountCountDownDialog.dismiss();
            if (popupWindow != null)
                popupWindow.dismiss();
        }
        if (orderStatusDto.getStatus().equals("2")) {
            // 记录当前时间
            if (TextUtils.isEmpty(ShareFavors.getInstance().get("arrearage" + OrderId))) {
                long currentTimeMillis = System.currentTimeMillis();
                ShareFavors.getInstance().put("arrearage" + OrderId, currentTimeMillis + "");
            }
            ShareFavors.getInstance().put("prompt" + OrderId, "close");
            if (mPromptCountDownDialog != null && mPromptCountDownDialog.isShowing())
                mPromptCountDownDialog.dismiss();
        }
        if (orderStatusDto.getStatus().equals("3")) {
            if (TextUtils.isEmpty(ShareFavors.getInstance().get("arrearage" + OrderId))) {
                long currentTimeMillis = System.currentTimeMillis();
                ShareFavors.getInstance().put("arrearage" + OrderId, currentTimeMillis + "");
            }
            ShareFavors.getInstance().put("prompt" + OrderId, "close");
            if (mPromptCountDownDialog != null && mPromptCountDownDialog.isShowing())
                mPromptCountDownDialog.dismiss();
            status3(orderStatusDto);
        }
        if (orderStatusDto.getStatus().equals("4")) {
            status4(orderStatusDto);
        }
        if (orderStatusDto.getStatus().equals("6") || orderStatusDto.getStatus().equals("7") || orderStatusDto.getStatus().equals("8")) {
            status6(orderStatusDto);
        }
        //2-停止计时器
        if (orderStatusDto.getStatus().trim().equalsIgnoreCase("2")) {
            if (mUser.getService_type() == 5) {
                if (null != mOrderService) {
                    mOrderService.stopTime();
                }
            }

        }
        //3-启动计时器
        if (orderStatusDto.getStatus().trim().equalsIgnoreCase("3")) {
            if (mUser.getService_type() == 5) {
                if (null != mOrderService) {
                    mOrderService.startTime();
                }
            }
        }
        //4-启动计时器
        if (orderStatusDto.getStatus().trim().equalsIgnoreCase("4")) {
            if (mUser.getService_type() == 5) {
                if (null != mOrderService) {
                    mOrderService.startTime();
                }
            }
        }
        //6-销毁计时器
        if (orderStatusDto.getStatus().trim().equalsIgnoreCase("6")) {
            if (mUser.getService_type() == 5) {
                if (null != mOrderService) {
                    mOrderService.destroyTime();
                }
            }
        }

        // 状态可能带小数，如1.5
        int status = (int) Double.parseDouble(orderStatusDto.getStatus());
        if (status >= 6 && status < 11) {
            if (from_tag.equals("ReserveOrderActivity")
                    || from_tag.equals("AirportOrdersActivity")
                    || from_tag.equals("StationOrdersActivity")
                    || from_tag.equals("CarRentalActivity")
                    || from_tag.equals("HalfDayRentActivity")
                    || from_tag.equals("ScenicSpotListActivity")) {
                EventBus.getDefault().post(new ServicePageEvent());
                setResult(START_SERVICE);
            }
        }
    }

    /**
     * Tells listeners that the timed-out order was closed.
     */
    private void returnResult() {
        EventBus.getDefault().post(new OrderCancelNotice());
    }

    //region 出发时间和开始时间
    @Override
    public void onCancelTime() {
        long currentTimeMillis = System.currentTimeMillis();
        ShareFavors.getInstance().put("arrearage" + OrderId, currentTimeMillis + "");
    }

    @Override
    public void onOrderStatusOnlyOnceChange(OrderStatusDto orderStatusDto) {
        mFMile = "0";
        aQuery.id(R.id.ll_time_tip).gone();
        if (orderStatusDto.getStatus().equalsIgnoreCase("4") || orderStatusDto.getStatus().equalsIgnoreCase("6")
                || orderStatusDto.getStatus().equalsIgnoreCase("7")) {
            willUploadPosition = true;
            aMap.setMyLocationEnabled(true);
            AMapUtil.setLocationStyle(aMap, createType);
        }
        if (orderStatusDto.getStatus().equals("9")) {

        } else if (orderStatusDto.getStatus().equals("11")) {

        } else if (orderStatusDto.getStatus().equals("12")) {

        }
    }

    @Override
    public void ongetToTime(String time) {
        // 获取当前时间
        Calendar mCalender = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date;
        String wTimeCurrentTime = null;
        String wTimeTime = null;
        if (TextUtils.isEmpty(time)) {
            return;
        }

        try {
            date = sdf.parse(time);// 出发时间
            wTimeCurrentTime = String.format("%02d:%02d:%02d",
                    date.getHours(), date.getMinutes(), date.getSeconds());
            mCalender.setTime(date);
            mCalender.add(Calendar.MINUTE, Integer.parseInt(wait_time));
            date = mCalender.getTime(); // 出发时间+等待时间

            wTimeTime = String.format("%02d:%02d:%02d",
                    date.getHours(), date.getMinutes(), date.getSeconds());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String minuts = getString(R.string.overtime_waiting_fee_tips);
        aQuery.id(R.id.ll_time_tip).visible();
        aQuery.id(R.id.time_tip).text(minuts);
    }

    @Override
    public void onOutsetTime(String outsetTime) {
        if (mUser.getService_type() == 5) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
            Date date;
            String wTimeCurrentTime = null;
            if (TextUtils.isEmpty(outsetTime)) {
                return;
            }
            try {
                date = sdf.parse(outsetTime);// 出发时间
                wTimeCurrentTime = String.format("%02d:%02d:%02d",
                        date.getHours(), date.getMinutes(), date.getSeconds());
            } catch (ParseException e) {
                e.printStackTrace();
                wTimeCurrentTime = "";
            }
            String minuts = String.format(getString(R.string.driver_outset_time),
                    wTimeCurrentTime);
            aQuery.id(R.id.ll_time_tip).visible();
            aQuery.id(R.id.time_tip).text(minuts);
        }
    }
    //endregion

    /**
     * 权限提示对话框
     */
    private void showPermissionDialog(String title, String message) {
        new MainAlertDialog.Builder(this).setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    //region animation
    // 单点更新
    private synchronized void moveVirtureRoad(ArrayList<Coordinates> coordinates, ILatLngTarget userStartLatLng,
            ILatLngTarget userToLatlng, String toAddress, int type) {
        if (coordinates.size() > 0) {
            Coordinate lastCoordinate = GlobalConstants.lastCoordinatePara;
            Coordinates newCoordinate = coordinates.get(0);
            if (null != lastCoordinate) {
                long lastTimeStamp = lastCoordinate.getTimestamp(), newTimeStamp = newCoordinate.getTimestamp();
                if (lastTimeStamp < newTimeStamp) {
                    ArrayList<Coordinates> coordinateList = new ArrayList<>();
                    Coordinates coordinates1 = new Coordinates();
                    coordinates1.setLatitude(String.valueOf(lastCoordinate.getLatitude()));
                    coordinates1.setLongitude(String.valueOf(lastCoordinate.getLongitude()));
                    // The stored timestamp is narrowed to int to fit Coordinates.setTimestamp.
                    coordinates1.setTimestamp((int) lastCoordinate.getTimestamp());
                    coordinates1.setDirection(lastCoordinate.getDegrees());
                    coordinateList.add(coordinates1);
                    coordinateList.addAll(coordinates);
                    coordinates = coordinateList;
                }
            }
            Intent data = new Intent("com.carMoving.intentservice").setPackage(getPackageName());
            data.putExtra("status", currentStatus);
            data.putExtra("method", "start");
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putSerializable("listCoordinates", coordinates);
            bundle.putDouble("userLongitude", userStartLatLng.getLon());
            bundle.putDouble("userLatitude", userStartLatLng.getLat());
            bundle.putDouble("toLongitude", userToLatlng.getLon());
            bundle.putDouble("toLatitude", userToLatlng.getLat());
            bundle.putString("toAddress", toAddress);
            data.putExtras(bundle);
            startService(data);
        }
    }

    /**
     * 移动视图到中心位置
     */
    private void moveCamera(ILatLngTarget latLng) {
        AMapUtil.moveCamera(aMap, createType, latLng, zoomLevel);
    }

    /**
     * 移动视图到某一点
     */
    private void animateCamera(ILatLngTarget latLng) {
        AMapUtil.animateCamera(aMap, createType, latLng, zoomLevel);
    }
    //endregion

    //region marker
    private void showDriverMarker(ILatLngTarget user, ILatLngTarget driver) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        aMap.animateCamera(MapFactory.GenerateCameraUpdateFactory(createType).newLatLngBoundsRect(
                MapFactory.GenerateLatLngBounds(createType).include(user, driver),
                DipUtil.dip2px(OrderTrackingActivity.this, 125),
                DipUtil.dip2px(OrderTrackingActivity.this, 125),
                dm.heightPixels / 3,
                dm.heightPixels / 3));
    }

    /**
     * 移除车辆位置MARK
     */
    private void removeCarLocationMark() {
        AMapUtil.removeMark(driverMarker);
        driverMarker = null;
    }

    /**
     * 标记上车地点
     */
    private void setGoOnLocationMark(double lat, double lng) {
        // AMapUtil.setMark gets the existing marker and returns the one to keep, so the field
        // always holds the marker on the map.
        passengerMarker = AMapUtil.setMark(aMap, passengerMarker, lat, lng,
                createType, R.mipmap.icon_up);
    }

    /**
     * 移除上车地点MARK
     */
    private void removeGoOnLocationMark() {
        AMapUtil.removeMark(passengerMarker);
        passengerMarker = null;
    }

    /**
     * 标记目的地
     */
    private void setGoOffLocationMark(double lat, double lng) {
        getOffMarker = AMapUtil.setMark(aMap, getOffMarker, lat, lng,
                createType, R.mipmap.icon_down);
        // The destination marker never carries text, so it opens no text of its own in the info
        // window.
        getOffMarker.setSnippet(null);
    }

    /**
     * 移除目的地MARK
     */
    private void removeGoOffLocationMark() {
        // Nulling the field lets setGoOffLocationMark add a new marker later.
        AMapUtil.removeMark(getOffMarker);
        getOffMarker = null;
    }
    //endregion

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
