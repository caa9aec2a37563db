/*
 * Runs in the background and, once started, polls on a timer every four seconds. While no order is
 * tracked, it asks the server whether an order should appear in the notification shade. While an
 * order id is held, it fetches that order's trip status and either shows a custom notification or
 * clears it. The timer thread reads the fields polling, orderId and lastCoordinate, which the
 * network callbacks, onStartCommand and the EventBus handler also write. A "Start" intent turns
 * polling on, and a "Stop" intent clears the order, removes the notification and stops the
 * service. Statuses that end a trip clear the order so that later ticks look for a new one.
 */
package com.quavivia.client.order.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.androidquery.AQuery;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.beans.Coordinate;
import com.quavivia.client.order.beans.Coordinates;
import com.quavivia.client.order.beans.NoticeOrder;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.order.event.OrderNotifyEvent;
import com.quavivia.client.order.utils.AMapUtil;
import com.ypy.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class OrderNotificationService extends Service {

    private NotificationManager notificationManager;
    /**
     * A single fixed id, so each status update replaces the same notification and every cancel
     * call removes it.
     */
    public final static int notification_id = 0x111;
    private Timer pollTimer;//轮询定时器
    /**
     * Only a "Start" intent sets this to true. The timer runs from onCreate either way but does
     * nothing while this is false.
     */
    private boolean polling = false;//轮询开关
    /**
     * An empty string means no order is tracked, so the timer asks for a notice order instead of a
     * status.
     */
    private String orderId = "";//当前订单编号
    private AQuery httpQuery;
    /**
     * The last known driver position, sent with each status request. It stays null until the first
     * status fetch builds a placeholder, and it is reset to null when the order ends.
     */
    private Coordinate lastCoordinate = null;
    /**
     * Holds an HH:mm string that is also stored in ShareFavors under "notification_time" plus the
     * order id, so it stays the same across updates of one order.
     */
    private String notificationTime;//通知栏显示的时间

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers only once, so onEventMainThread receives posted OrderNotifyEvent objects. It
        // is unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

        // Cancelling any earlier timer keeps only one polling thread alive.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // Creates a daemon timer, so its thread does not by itself keep the process running.
        pollTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (polling) {
                    //无行程就轮询是否自建单存在
                    if(TextUtils.isEmpty(orderId))
                        fetchNoticeOrder();
                    // Checks orderId again after fetchNoticeOrder, because that request's callback
                    // sets it. While it is still empty, any shown notification is cancelled;
                    // otherwise the tracked order's status is fetched.
                    if(TextUtils.isEmpty(orderId)){
                        if (notificationManager != null) {
                            notificationManager.cancel(notification_id);
                        }
                    }else{
                        fetchOrderStatus();
                    }
                }
            }
        };
        // The first run comes after 1 s, then one run every 4 s.
        pollTimer.schedule(task, 1000, 4000);
        // The single AQuery used for both kinds of request in this service.
        httpQuery = new AQuery(this);
    }
    //方位角、纬度、经度、时间戳
    public void getCoordinate(String strdegrees, String strLatitude, String strLongitude, String strTimestamp) {

        // Each value keeps its default when its string is null or not a number: degrees -1,
        // latitude and longitude 0.0, timestamp 0.
        long lTimestamp = 0;
        float fDegrees = -1;
        double dLatitude = 0.0;
        double dLongitude = 0.0;

        try {

            if (strdegrees != null)
                fDegrees = Float.parseFloat(strdegrees);

        } catch (NumberFormatException ignored) {
        }
        try {
            if (strLatitude != null)
                dLatitude = Double.parseDouble(strLatitude);
        } catch (NumberFormatException ignored) {
        }
        try {

            if (strLongitude != null)
                dLongitude = Double.parseDouble(strLongitude);

        } catch (NumberFormatException ignored) {
        }
        try {
            if (strTimestamp != null)
                lTimestamp = Long.parseLong(strTimestamp);

        } catch (NumberFormatException ignored) {
        }

        //如果新一次的时间戳比最后一次的时间戳大，则更新最后的坐标
        if (lTimestamp > lastCoordinate.getTimestamp()) {

            // Only a strictly newer timestamp replaces the stored position. For example, with 1000
            // stored, an input of 1000 or an unparsable timestamp (0) changes nothing, while 1005
            // replaces it. lastCoordinate must already be set, which fetchOrderStatus ensures
            // before sending any request.
            lastCoordinate = new Coordinate(fDegrees, lTimestamp, dLatitude, dLongitude);
            lastCoordinate.setFirst(false);//first赋值为false首次赋值时不更新位置
        }
    }

    /**
     * 获取通知栏中是否需要显示订单
     */
    private void fetchNoticeOrder() {
        // Reads the time of the user's last dismissal, which onEventMainThread saves. A null or
        // empty value is sent as "".
        String last_user_delete = ShareFavors.getInstance().get("notification_delete");
        if (TextUtils.isEmpty(last_user_delete)) {
            last_user_delete = "";
        }
        // The answer arrives in onSuccess as a NoticeOrder. The failure callbacks are empty, so a
        // failed request leaves orderId empty and a later tick asks again.
        AAClientProtocol.noticeOrder(httpQuery, NoticeOrder.class, last_user_delete,
                new HttpCallBack() {
                    @Override
                    public void netExcept(String tips, int netCode) {

                    }

                    @Override
                    public void onSuccess(Object object) {
                        handleNoticeOrder((NoticeOrder) object);
                    }

                    public void handleNoticeOrder(NoticeOrder noticeOrder) {

                        // Adopts the server's order only when none is tracked, so an order already
                        // being followed is not replaced. An empty order id from the server is
                        // ignored.
                        if (TextUtils.isEmpty(orderId)) {
                            String notice_order_id = noticeOrder.getOrder_id();
                            if (!TextUtils.isEmpty(notice_order_id)) {
                                orderId = noticeOrder.getOrder_id();
                                // Reuses a time already saved for this order. Only when none
                                // exists is the current HH:mm stored, so the displayed time stays
                                // fixed for that order.
                                notificationTime = ShareFavors.getInstance().get("notification_time"+orderId);
                                if (TextUtils.isEmpty(notificationTime)) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                    notificationTime = formatter.format(curDate);
                                    ShareFavors.getInstance().put("notification_time"+orderId, notificationTime);
                                }
                            }
                        }
                    }

                    @Override
                    public void taskExcept(String errMsg, int errCode) {
                    }

                    @Override
                    public void netStatus(boolean yes, boolean cache) {
                    }
                });
    }

    /**
     * 获取订单行程状态
     */
    private void fetchOrderStatus() {
        // Creates a placeholder with timestamp 0, so the first request has a position to send and
        // getCoordinate has a timestamp to compare against.
        if(lastCoordinate == null){
            lastCoordinate = new Coordinate(-1, 0, 0.0, 0.0);
        }
        // Sends the order id together with the last known latitude, longitude, timestamp and
        // heading.
        AAClientProtocol.getOrderStatusTask(httpQuery, OrderStatusDto.class, orderId, lastCoordinate.getLatitude(), lastCoordinate.getLongitude(), lastCoordinate.getTimestamp(), lastCoordinate.getDegrees(),
                new HttpCallBack() {
                    @Override
                    public void netExcept(String tips, int netCode) {

                    }

                    @Override
                    public void onSuccess(Object object) {
                        handleOrderStatus((OrderStatusDto) object);
                    }

                    public void handleOrderStatus(OrderStatusDto object) {

                        // Statuses 6, 7 and 8 refresh the position and the notification, while 9,
                        // 11 and 12 end tracking. Any other status leaves everything as it is.
                        if (object.getStatus().equals("6") || object.getStatus().equals("7") || object.getStatus().equals("8")) {//正在接驾/开始行程/已经到达
                            //获取坐标方向
                            //真实时间队列坐标
                            //最新坐标时间戳和获取坐标时间戳比较，判断是否有新坐标
                            if (object.getCoordinates() != null
                                    && object.getCoordinates().size() > 0
                                    && GlobalConstants.lastCoordinatePara.getTimestamp() > 0) {

                                // Takes the last entry of the coordinate list only if its
                                // timestamp is later than GlobalConstants.lastCoordinatePara. With
                                // a null or empty list, or a stored timestamp of 0, the driver's
                                // single position fields go through getCoordinate instead.
                                if (object.getCoordinates().get(object.getCoordinates().size() - 1).getTimestamp() > GlobalConstants.lastCoordinatePara.getTimestamp()) {
                                    lastCoordinate = new Coordinate(object.getCoordinates().get(object.getCoordinates().size() - 1).getDirection(),
                                            object.getCoordinates().get(object.getCoordinates().size() - 1).getTimestamp(),
                                            AMapUtil.getDouble(object.getCoordinates().get(object.getCoordinates().size() - 1).getLatitude()),
                                            AMapUtil.getDouble(object.getCoordinates().get(object.getCoordinates().size() - 1).getLongitude()));
                                }
                            } else {
                                getCoordinate(object.getDirection(), object.getDriver_latitude(), object.getDriver_longitude(), object.getDriver_timestamp());
                            }
                            if (notificationManager == null) {
                                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            }

                            // Parsed here in the callback before the thread starts. mile is
                            // divided by 1000, so "2500" becomes 2.5.
                            final float fee = Float.parseFloat(object.getFee());
                            final float mile = Float.parseFloat(object.getMile())/1000;
                            final String time = object.getTime();
                            // Reads the time from storage on each update instead of relying on the
                            // field.
                            notificationTime = ShareFavors.getInstance().get("notification_time"+orderId);

                            // Builds and posts the notification on a new thread. fee, mile and
                            // time are fixed for this update, but orderId and notificationTime are
                            // read from the fields when the thread runs.
                            new Thread(new Runnable(){
                                @Override
                                public void run() {

                                    // "#0.##" keeps at most two decimals and drops trailing zeros,
                                    // so 12.5 shows as "12.5" and 12.0 as "12". Likewise "#0.#"
                                    // shows 2.54 as "2.5".
                                    DecimalFormat feeFormat = new DecimalFormat("#0.##");
                                    DecimalFormat mileFormat = new DecimalFormat("#0.#");
                                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
                                    contentView.setTextViewText(R.id.fee, feeFormat.format(fee));
                                    contentView.setTextViewText(R.id.mile, mileFormat.format(mile));
                                    contentView.setTextViewText(R.id.time, time);
                                    // With no stored time, the layout's own text for that view
                                    // stays.
                                    if(!TextUtils.isEmpty(notificationTime)){
                                        contentView.setTextViewText(R.id.notificationTime, notificationTime);
                                    }

                                    Bundle bundle = new Bundle();
                                    // Tapping the notification opens OrderTrackingActivity with
                                    // the order id under "UserOrder". FLAG_ACTIVITY_NEW_TASK is
                                    // needed because a service has no activity task of its own.
                                    bundle.putString("UserOrder", orderId);
                                    Intent intent = new Intent(OrderNotificationService.this, OrderTrackingActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtras(bundle);
                                    // Request code 0 with FLAG_UPDATE_CURRENT makes each update
                                    // overwrite the extras of the existing pending intent.
                                    PendingIntent pIntent = PendingIntent.getActivity(OrderNotificationService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    // Dismissing the notification sends a broadcast with action
                                    // "notification_cancelled" to NotificationBroadcastReceiver.
                                    // FLAG_ONE_SHOT lets that pending intent fire only once.
                                    Intent cancelIntent = new Intent(OrderNotificationService.this, NotificationBroadcastReceiver.class);
                                    cancelIntent.setAction("notification_cancelled");
                                    PendingIntent cancelPIntent = PendingIntent.getBroadcast(OrderNotificationService.this, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);

                                    // The notification is neither ongoing nor auto-cancelled, so
                                    // the user can swipe it away but tapping it does not remove
                                    // it.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(OrderNotificationService.this)
                                            .setOngoing(false)
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setAutoCancel(false)
                                            .setShowWhen(false)
                                            .setDefaults(Notification.DEFAULT_LIGHTS)
                                            .setContentIntent(pIntent)
                                            .setDeleteIntent(cancelPIntent);

                                    Notification mNotification = builder.build();

                                    // From Jelly Bean on, the same custom layout also fills the
                                    // expanded view. The compact view uses it on every version.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        mNotification = builder.build();
                                        mNotification.bigContentView = contentView;
                                    }
                                    mNotification.contentView = contentView;

                                    // Posting under the same id replaces the earlier notification
                                    // instead of adding another.
                                    notificationManager.notify(notification_id, mNotification);
                                }
                            }).start();

                        } else if (object.getStatus().equals("9") || object.getStatus().equals("11") || object.getStatus().equals("12")) {//订单完成或取消
                            // Removes the stored time so a later order gets a fresh one. It also
                            // clears the order and position, so the next tick looks for a new
                            // notice order.
                            ShareFavors.getInstance().remove("notification_time"+orderId);
                            orderId = "";
                            lastCoordinate = null;
                            if (notificationManager != null) {
                                notificationManager.cancel(notification_id);
                            }
                        }

                    }

                    @Override
                    public void taskExcept(String errMsg, int errCode) {
                    }

                    @Override
                    public void netStatus(boolean yes, boolean cache) {
                    }
                });
    }

    /**
     * 停止轮询状态
     */
    private void stopPolling() {
        // Cancelling ends all future timer runs. The timer is only created again in onCreate.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        polling = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Runs the same teardown as onDestroy: the timer stops and the EventBus registration is
        // removed.
        this.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            // Actions are compared without case. "Start" only flips the flag, so the first fetch
            // happens on the timer's next tick.
            if (action.equalsIgnoreCase("Start")) {
                polling = true;
            }
            if (action.equalsIgnoreCase("Stop")) {
                polling = false;
                orderId = "";
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                }
                // Cancels the notification at once instead of waiting for a tick, since polling is
                // now off.
                notificationManager.cancel(notification_id);
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        // When the app's task is removed, every notification this app has posted is cleared, not
        // only the order one.
        notificationManager.cancelAll();
    }

    /**
     * Listen for order event from EventBus
     */
    public void onEventMainThread(OrderNotifyEvent orderNotifyEvent) {
        // Drops the tracked order and saves the current time, with a leading space, as
        // "notification_delete". fetchNoticeOrder sends that value with its next request.
        orderId = "";
        SimpleDateFormat formatter = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String deleteTime = formatter.format(curDate);
        ShareFavors.getInstance().put("notification_delete", deleteTime);
    }
}
