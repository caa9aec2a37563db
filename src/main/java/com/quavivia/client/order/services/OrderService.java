/*
 * Bound Android service that tracks one ride order for a screen: a 4-second timer polls the
 * order's status, a 1-second timer counts seconds, and each network reply is passed to the
 * OnOrderActions listener. A client binds through LocalBinder, sets the listener and order id,
 * then calls initDetailsOrder, whose reply triggers the first status poll. That poll's callbacks
 * set isStart, which lets the timer keep polling. Each status reply goes through changeStatus,
 * which compares it with the last seen status to choose between change and steady callbacks; for
 * some statuses the reply also refreshes driver info, order details and the cancel time. The other
 * public methods each issue a single request (cancel, share, help, appraise, position) and report
 * the result to the same listener.
 */
package com.quavivia.client.order.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.AppraiseTagDto;
import com.quavivia.client.order.beans.CancelOrderCheckDto;
import com.quavivia.client.order.beans.Coordinate;
import com.quavivia.client.order.beans.DriverTime;
import com.quavivia.client.order.beans.OrderDriverInfoDto;
import com.quavivia.client.order.beans.OrderShareDto;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.order.beans.PositionUploadDto;
import com.quavivia.client.order.beans.UserOrderDetailDto;
import com.quavivia.client.order.callback.OnOrderActions;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderService extends Service {

    private static final String TAG = "OrderService";

    /**
     * Receiver of every result. Only the per-second counter tick checks it for null; every other
     * callback calls it directly, so it must be set before any request is made or any poll runs.
     */
    private OnOrderActions mOnOrderActions;

    //订单ID
    private String OrderId = "";

    public void setOnOrderActions(OnOrderActions mOnOrderActions){
        this.mOnOrderActions = mOnOrderActions;
    }

    /**
     * Sent with every order request, and requests go out with the empty default id until this is
     * set. Set it before initDetailsOrder so the first detail fetch and the polling that follows
     * use it.
     */
    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    //定时器
    private Timer timer;
    /**
     * Second-counter timer, separate from the polling timer. destroyTime cancels it, while
     * cancelTimer and the unbind path leave it running.
     */
    private Timer timer1;
    /**
     * Gate for the status poll: the 4-second task calls followOrder only while this is true. It
     * starts false and is set by followOrder's replies and by changeStatus on a status change, so
     * polling begins only after one of those has run.
     */
    private boolean isStart = false;//订单跟踪定时器启动控制
    /**
     * Gate for the second counter: recLen advances and onTime fires only while this is true.
     * startTime, stopTime and destroyTime toggle it.
     */
    private boolean isStart1 = false;//计时器启动控制

    /**
     * Set by each initDetailsOrder reply handler so that the first later poll reporting status 2
     * or 3 refetches the details once through getDetailsOrder, which then clears it.
     */
    private boolean getDetails = false;

    /**
     * Last status seen by changeStatus. "-1" matches no server status, so the next reply after a
     * reset always counts as a change. positionUpload also sends this value, and
     * fastCheckCancelOrder branches on it.
     */
    private String Status = "-1";//上次判定的状态
    /**
     * Unlike Status, nothing in this class resets this after start, so onOrderStatusOnlyOnceChange
     * fires once per transition to a new status and is not repeated by reSetStatus or a fresh
     * initDetailsOrder.
     */
    private String StatusOnlyOnce="-1";//每个状态只通知一次

    /**
     * The "default" marker means no cancel time has been stored yet, which lets the first value be
     * taken without notifying the listener.
     */
    private String cancelTime = "default";//取消订单时间
    /**
     * Kept upper-cased and trimmed so changeDriver can tell a real plate change from differences
     * in case or spacing.
     */
    private String carNo = "";//司机车牌

    /**
     * Seconds shown by the counter: seeded from the reply's lost_time on each status change, then
     * incremented once per second while isStart1 is true.
     */
    private long recLen = 0;//计时，秒

    /**
     * Created in onCreate and passed to every request.
     */
    private AQuery aQuery;

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same LocalBinder, which hands out this instance so the client
        // calls its methods directly.
        return mBinder;
    }

    public class LocalBinder extends Binder {//通过一个Binder类与外界沟通
        public OrderService getService() {
            return OrderService.this;
        }
    }

    public final IBinder mBinder = new LocalBinder();

    /**
     * Stops and drops the polling timer. The timer is recreated only in onCreate, so polling stays
     * off for this instance afterwards even if isStart is later set true. The second counter is
     * not touched.
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        isStart = false;
    }

    /**
     * 重新设置状态
     */
    public void reSetStatus() {
        // Forces the next status reply to be treated as a change, so onOrderStatusChange fires
        // again and recLen is reseeded even if the status is unchanged. The once-per-status marker
        // is left as it is.
        Status = "-1";
    }

    /**
     * 跟踪服务
     */
    private void followOrder() {
        // Creates a default Coordinate when no location has been recorded, so the getters passed
        // to the request below do not hit null.
        if (GlobalConstants.lastCoordinatePara == null) {
            GlobalConstants.lastCoordinatePara = new Coordinate(-1, 0, 0.0, 0.0);
        }
        AAClientProtocol.getOrderStatusTask(aQuery, OrderStatusDto.class, OrderId, GlobalConstants.lastCoordinatePara.getLatitude(),
                GlobalConstants.lastCoordinatePara.getLongitude(), GlobalConstants.lastCoordinatePara.getTimestamp(),
                GlobalConstants.lastCoordinatePara.getDegrees(), new HttpCallBack<OrderStatusDto>() {
                    @Override
                    public void onSuccess(OrderStatusDto data) {
                        //====修改司机信息====
                        if (data.getStatus().equals("2") || data.getStatus().equals("3")) {
                            if (getDetails) {
                                getDetailsOrder();
                                getDetails = false;
                            }
                            changeDriver();
                        }
                        // 实时更新取消订单时间
                        if (data.getArrears() != null && (data.getStatus().equals("2") || data.getStatus().equals("3")
                                || data.getStatus().equals(
                                "4") || data.getStatus().equals("6") || data.getStatus().equals("7")
                                || data.getStatus().equals("8"))) {
                            // Only a changed value is handled. The first value after start, or an
                            // empty one, is stored silently, and any later change is stored and
                            // reported. Example: from "default", "120" is stored quietly; "120"
                            // again does nothing; then "90" is stored and fires onCancelTime.
                            if (!cancelTime.equalsIgnoreCase(data.getArrears().getCancel_time().trim())) {
                                if (cancelTime.equalsIgnoreCase("default") || TextUtils.isEmpty(data.getArrears().getCancel_time())) {
                                    cancelTime = data.getArrears().getCancel_time().trim();
                                } else {
                                    cancelTime = data.getArrears().getCancel_time().trim();
                                    mOnOrderActions.onCancelTime();
                                }
                            }
                        }
                        changeStatus(data);
                        // isStart is set on every outcome, including both error callbacks below,
                        // so one reply, good or bad, is enough to keep the 4-second poll running.
                        isStart = true;
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        // request error!
                        mOnOrderActions.taskExcept("OrderStatus", msg, code);
                        isStart = true;
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("OrderStatus", msg, code);
                        isStart = true;
                    }

                    // List-form replies are not expected for this request and are ignored. The
                    // same empty override appears in every callback below.
                    @Override
                    public void onSuccess(List<OrderStatusDto> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                });
    }

    /**
     * 根据订单状态分发回调
     */
    private void changeStatus(OrderStatusDto data) {
        // Two independent comparisons run here. The first fires once per transition to a new
        // status and fetches driver timing for statuses 3 and 4; the second chooses between the
        // change and steady callbacks. Example with replies 2, 2, 3: the first 2 fires
        // onOrderStatusOnlyOnceChange and onOrderStatusChange, the second 2 fires only
        // onOrderStatus, and 3 fires both change callbacks again.
        if (!StatusOnlyOnce.equalsIgnoreCase(data.getStatus())) {
            StatusOnlyOnce = data.getStatus();
            mOnOrderActions.onOrderStatusOnlyOnceChange(data);
            //获取司机出发/到达时间
            if (data.getStatus().equals("3")) {
                // On entering status 3 the driver time is fetched with type "1" and passed on as
                // the outset time. Failures are dropped silently.
                AAClientProtocol.driverWait(aQuery, DriverTime.class, OrderId, "1", new HttpCallBack<DriverTime>() {
                    @Override
                    public void onSuccess(DriverTime data) {
                        mOnOrderActions.onOutsetTime(data.getDriver_outset_time());
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                    }

                    @Override
                    public void onSuccess(List<DriverTime> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                });
            }
            if (data.getStatus().equals("4")) {
                // On entering status 4 the same request with type "2" yields the get-to time.
                // Failures are ignored here as well.
                AAClientProtocol.driverWait(aQuery, DriverTime.class, OrderId, "2", new HttpCallBack<DriverTime>() {
                    @Override
                    public void onSuccess(DriverTime data) {
                        mOnOrderActions.ongetToTime(data.getDriver_get_to_time());
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                    }

                    @Override
                    public void onSuccess(List<DriverTime> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                });
            }
        }
        if (!Status.equalsIgnoreCase(data.getStatus())) {
            Status = data.getStatus();
            mOnOrderActions.onOrderStatusChange(data);
            // Restarts the counter from the server's lost_time, or from 0 when that is missing or
            // not a whole number.
            recLen = getLong(data.getLost_time());
            isStart = true;
        } else {
            // Same status as last time, so the listener gets the steady update instead of a
            // change.
            mOnOrderActions.onOrderStatus(data);
        }
    }

    /**
     * 字符串转long，无法解析时返回0
     */
    private long getLong(String str) {
        // Examples: "45" gives 45 and null gives 0, while "1.5" or "" throws NumberFormatException
        // and also gives 0.
        long lon = 0;
        if (str == null) {
            return lon;
        }
        try {
            lon = Long.parseLong(str);
        } catch (NumberFormatException nx) {
            lon = 0;
        }
        return lon;
    }

    /**
     * 启动计数器
     */
    public void startTime() {
        // Only opens the gate. Counting continues from the current recLen, which a status change
        // may have seeded.
        isStart1 = true;
    }

    /**
     * 暂停计数
     */
    public void stopTime() {
        // Zeroes the count as well as pausing it, so a later startTime counts from 0 unless a
        // status change reseeds it.
        this.recLen = 0;
        isStart1 = false;
    }

    /**
     * 销毁计数器
     */
    public void destroyTime() {
        // Cancels timer1 for this instance. After this, startTime still sets the gate, but nothing
        // ticks until onCreate runs again.
        if (null != timer1) {
            timer1.cancel();
            timer1 = null;
        }
        this.recLen = 0;
        isStart1 = false;
    }

    /**
     * 变更导航状态
     */
    public void navigateModel(String NavigateModel) {
        // The result reaches the listener as the string form of whatever object the reply was
        // parsed into.
        AAClientProtocol.navigateModel(aQuery, Object.class, OrderId, NavigateModel, new HttpCallBack<Object>() {

            @Override
            public void onSuccess(Object data) {
                mOnOrderActions.onNavigateModel(data.toString());
            }

            @Override
            public void taskExcept(String msg, int code) {
                mOnOrderActions.taskExcept("NavigateModel", msg, code);
            }

            @Override
            public void netExcept(String msg, int code) {
                mOnOrderActions.netExcept("NavigateModel", msg, code);
            }

            @Override
            public void onSuccess(List<Object> data) {
            }

            @Override
            public void netStatus(boolean isConn, boolean isWifi) {
            }
        });
    }

    /**
     * 位置上传
     *
     * @param latitude
     * @param longitude
     */
    public void positionUpload(double latitude, double longitude) {
        // Sends the last status from changeStatus along with the coordinates, latitude first, each
        // turned into a string by concatenation. Before any status reply this status is "-1".
        AAClientProtocol.positionUpload(aQuery, PositionUploadDto.class, OrderId, Status, latitude + "", longitude + "", new HttpCallBack<PositionUploadDto>() {

                    @Override
                    public void onSuccess(PositionUploadDto data) {
                        mOnOrderActions.onPositionUpload(data);
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("PositionUpload", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("PositionUpload", msg, code);
                    }

                    @Override
                    public void onSuccess(List<PositionUploadDto> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    /**
     * 检测司机信息
     */
    private void changeDriver() {
        // Runs on every poll in status 2 or 3 but reports only when the normalized plate differs
        // from carNo. Example: carNo "AB123" and a reply of " ab123" normalize to the same value,
        // so nothing fires; "CD456" would replace carNo and fire onOrderDriverInfo.
        AAClientProtocol.getOrderDriverInfoTask(aQuery, OrderDriverInfoDto.class, OrderId, new HttpCallBack<OrderDriverInfoDto>() {
                    @Override
                    public void onSuccess(OrderDriverInfoDto data) {

                        if (!carNo.trim().equalsIgnoreCase(data.getCar_info().getCar_no().toUpperCase().trim())) {
                            carNo = data.getCar_info().getCar_no().toUpperCase().trim();
                            mOnOrderActions.onOrderDriverInfo(data);
                        }
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("OrderDriverInfo", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("OrderDriverInfo", msg, code);
                    }

                    @Override
                    public void onSuccess(List<OrderDriverInfoDto> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }

        );
    }

    /**
     * 快速取消前状态判定
     */
    public void fastCheckCancelOrder() {
        // Only statuses 1, 1.5 and 1.6 need a fresh check. In any other last-seen status the
        // listener is told at once.
        if (Status.equals("1") || Status.equals("1.6") || Status.equals("1.5")) {
            if (GlobalConstants.lastCoordinatePara == null) {
                GlobalConstants.lastCoordinatePara = new Coordinate(-1, 0, 0.0, 0.0);
            }
            AAClientProtocol.getOrderStatusTask(aQuery,
                    OrderStatusDto.class, OrderId, GlobalConstants.lastCoordinatePara.getLatitude(),
                    GlobalConstants.lastCoordinatePara.getLongitude(), GlobalConstants.lastCoordinatePara.getTimestamp(),
                    GlobalConstants.lastCoordinatePara.getDegrees(), new HttpCallBack<OrderStatusDto>() {
                        @Override
                        public void onSuccess(OrderStatusDto data) {
                            // The fresh reply also updates the status state and fires the usual
                            // status callbacks before the check.
                            changeStatus(data);
                            //在1阶段
                            if (data.getStatus().equals("1") || data.getStatus().equals("1.6") || data.getStatus().equals("1.5")) {
                                mOnOrderActions.onCancelOrderCheck();
                            }
                        }

                        @Override
                        public void taskExcept(String msg, int code) {
                            //request error!
                        }

                        @Override
                        public void onSuccess(List<OrderStatusDto> data) {
                        }

                        @Override
                        public void netStatus(boolean isConn, boolean isWifi) {
                        }

                        @Override
                        public void netExcept(String msg, int code) {
                        }
                    }
            );
        } else {
            mOnOrderActions.onCancelOrderCheck();
        }

    }

    /**
     * 页面初始化时获取订单详情
     */
    public void initDetailsOrder() {
        mOnOrderActions.loadingDialogShow();

        // Each of the three reply handlers ends the same way: it sets the refetch flag, resets
        // Status and calls followOrder once, which starts the polling loop. On success the plate
        // is stored first, so the next driver check does not report the same car again.
        AAClientProtocol.getOrderDetailTask(aQuery, UserOrderDetailDto.class, OrderId, new HttpCallBack<UserOrderDetailDto>() {
                    @Override
                    public void onSuccess(UserOrderDetailDto data) {
                        // The plate is normalized the same way changeDriver does it, and only when
                        // present, so a detail without car info keeps the previous plate.
                        if (data.getCar_info() != null && !TextUtils.isEmpty(data.getCar_info().getCar_no())) {
                            carNo = data.getCar_info().getCar_no().toUpperCase().trim();
                        }
                        mOnOrderActions.initUserOrderDetail(data);
                        getDetails = true;
                        // Reset so the first poll after loading counts as a status change and
                        // reseeds the counter.
                        Status = "-1";
                        followOrder();
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("OrderDetail", msg, code);
                        getDetails = true;
                        Status = "-1";
                        followOrder();
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("OrderDetail", msg, code);
                        getDetails = true;
                        Status = "-1";
                        followOrder();
                    }

                    @Override
                    public void onSuccess(List<UserOrderDetailDto> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    /**
     * 已经初始化过获取订单详情
     */
    public void getDetailsOrder() {
        // Unlike initDetailsOrder, this refreshes without resetting Status or touching polling,
        // and it reports through onUserOrderDetail instead of initUserOrderDetail.
        mOnOrderActions.loadingDialogShow();

        AAClientProtocol.getOrderDetailTask(aQuery, UserOrderDetailDto.class, OrderId, new HttpCallBack<UserOrderDetailDto>() {
                    @Override
                    public void onSuccess(UserOrderDetailDto data) {
                        if (data.getCar_info() != null && !TextUtils.isEmpty(data.getCar_info().getCar_no())) {
                            carNo = data.getCar_info().getCar_no().toUpperCase().trim();
                        }
                        mOnOrderActions.onUserOrderDetail(data);
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("OrderDetail", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("OrderDetail", msg, code);
                    }

                    @Override
                    public void onSuccess(List<UserOrderDetailDto> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    /**
     * 初始化，取消订单检测
     */
    public void getCancelOrderCheck() {
        AAClientProtocol.getCancelOrderCheck(aQuery, CancelOrderCheckDto.class, OrderId, new HttpCallBack<CancelOrderCheckDto>() {

                    @Override
                    public void onSuccess(CancelOrderCheckDto data) {
                        mOnOrderActions.onCancelOrderCheck(data);
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("CancelOrderCheck", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("CancelOrderCheck", msg, code);
                    }

                    @Override
                    public void onSuccess(List<CancelOrderCheckDto> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    /**
     * 取消订单
     */
    public void cancelOrder() {
        // Sent with two empty string arguments. The listener receives the raw reply object.
        AAClientProtocol.getCancelOrderTask(aQuery, Object.class, OrderId, "", "", new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        mOnOrderActions.onCancelOrder(data);
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("CancelOrder", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("CancelOrder", msg, code);
                    }

                    @Override
                    public void onSuccess(List<Object> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    /**
     * 获取评价标签
     */
    public void getAppraiseTag(final boolean goAppraise) {
        // The loading dialog is shown only when goAppraise is true. The same flag is handed back
        // with the tags so the listener knows which path asked for them.
        if (goAppraise) {
            mOnOrderActions.loadingDialogShow();
        }
        AAClientProtocol.getAppraiseTagTask(aQuery, AppraiseTagDto.class, new HttpCallBack<AppraiseTagDto>() {
                    @Override
                    public void onSuccess(AppraiseTagDto data) {
                        mOnOrderActions.onAppraiseTagInfo(data, goAppraise);
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("AppraiseTag", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("AppraiseTag", msg, code);
                    }

                    @Override
                    public void onSuccess(List<AppraiseTagDto> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    /**
     * 获取评价订单信息
     */
    public void getAppraiseDetailsOrder() {
        mOnOrderActions.loadingDialogShow();
        // Same detail request as the other loaders, but reported through onAppraiseOrderDetail and
        // without updating carNo.
        AAClientProtocol.getOrderDetailTask(aQuery, UserOrderDetailDto.class, OrderId, new HttpCallBack<UserOrderDetailDto>() {
                    @Override
                    public void onSuccess(UserOrderDetailDto data) {
                        mOnOrderActions.onAppraiseOrderDetail(data);
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("AppraiseOrderDetail", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("AppraiseOrderDetail", msg, code);
                    }

                    @Override
                    public void onSuccess(List<UserOrderDetailDto> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    /**
     * 分享行程：获取分享信息
     *
     * @param type
     */
    public void getTripShareInfo(int type) {
        mOnOrderActions.loadingDialogShow();
        // A new callback instance per request keeps each reply paired with the type it was
        // requested with.
        AAClientProtocol.getTripShareInfoTask(aQuery, OrderShareDto.class, OrderId, type, new TripShareHttpCallBack(type));
    }

    /**
     * 分享结果判定
     */
    private class TripShareHttpCallBack implements HttpCallBack<OrderShareDto> {
        /**
         * The requested share type, echoed back to onGetTripShareInfo.
         */
        int tag;

        public TripShareHttpCallBack(int tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess(OrderShareDto data) {
            mOnOrderActions.onGetTripShareInfo(tag, data);
        }

        @Override
        public void netExcept(String msg, int code) {
            mOnOrderActions.netExcept("TripShare", msg, code);
        }

        @Override
        public void taskExcept(String msg, int code) {
            mOnOrderActions.taskExcept("TripShare", msg, code);
        }

        @Override
        public void onSuccess(List<OrderShareDto> data) {
        }

        @Override
        public void netStatus(boolean isConn, boolean isWifi) {
        }
    }

    /**
     * 乘客求助
     *
     * @param latitude
     * @param longitude
     */
    public void passengerHelp(double latitude, double longitude) {
        // Coordinates are passed longitude first here, the reverse of positionUpload.
        AAClientProtocol.passengerHelp(aQuery, Object.class, OrderId, longitude + "", latitude + "", new HttpCallBack<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        mOnOrderActions.onPassengerHelp(data);
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("PassengerHelp", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("PassengerHelp", msg, code);
                    }

                    @Override
                    public void onSuccess(List<Object> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    /**
     * 判断标识
     */
    public void orderTips() {
        // Sends the fixed argument "0" and no order id. Success passes no data to the listener.
        AAClientProtocol.orderTips(aQuery, Object.class, "0", new HttpCallBack<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        mOnOrderActions.onOrderTips();
                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        mOnOrderActions.taskExcept("OrderTips", msg, code);
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        mOnOrderActions.netExcept("OrderTips", msg, code);
                    }

                    @Override
                    public void onSuccess(List<Object> data) {
                    }

                    @Override
                    public void netStatus(boolean isConn, boolean isWifi) {
                    }
                }
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        // Daemon timer, so it does not keep the process alive. Any timer left over from before is
        // cancelled first.
        timer = new Timer(true);

        TimerTask task = new TimerTask() {
            public void run() {
                // The tick is posted through AQUtility instead of running on the Timer thread, and
                // isStart is checked at the time the posted work runs.
                AQUtility.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isStart) {
                            followOrder();
                        }
                    }
                });
            }
        };
        // The first poll comes after 1 second, then each later one 4 seconds after the previous
        // run. Each tick does nothing while isStart is false.
        timer.schedule(task, 1000, 4000);

        if (null != timer1) {
            timer1.cancel();
            timer1 = null;
        }
        timer1 = new Timer(true);

        TimerTask task1 = new TimerTask() {
            public void run() {
                AQUtility.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isStart1) {
                            recLen++;
                            if (null!=mOnOrderActions){
                                mOnOrderActions.onTime(recLen);
                            }
                        }
                    }
                });
            }
        };
        // Ticks every second after a 10 ms start, and each tick adds one to recLen and reports it.
        // For example, if a status change seeds recLen to 30, the next tick reports 31.
        timer1.schedule(task1, 10, 1000);

        aQuery = new AQuery(this);
        // Starts from "-1" so the first status reply is treated as a change.
        Status = "-1";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // Only the polling timer is stopped here. timer1 is cancelled only through destroyTime.
        cancelTimer();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory runs the same teardown as onDestroy, which stops the status poll.
        onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "onRebind");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, "onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand-->" + "flags=" + flags + "  startId=" + startId);
        // Start flags and the return value are left to the base Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        // Unbinding stops polling and resets Status. Polling does not resume for this instance
        // unless onCreate runs again.
        cancelTimer();
        Status = "-1";

        return super.onUnbind(intent);
    }
}
