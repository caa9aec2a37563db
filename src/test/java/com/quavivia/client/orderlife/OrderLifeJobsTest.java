package com.quavivia.client.orderlife;

import static com.quavivia.client.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.androidquery.AQuery;
import com.quavivia.backend.Backend;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.activities.OrderIngActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.beans.OrderId;
import com.quavivia.client.order.beans.OrderToken;

import static org.robolectric.Shadows.shadowOf;

import com.quavivia.client.GlobalConstants;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.order.activities.AbnormalReportingActivity;
import com.quavivia.client.order.activities.CancelOrderActivity;
import com.quavivia.client.order.activities.OrderInfoActivity;
import com.quavivia.client.order.activities.UnderwayOrderListActivity;
import com.quavivia.client.order.activities.UserOrdersActivity;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.order.services.CarMovingService;
import com.ypy.eventbus.EventBus;

import org.robolectric.shadows.ShadowToast;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** One test per order-life job (issue 11), each from the screen its real caller opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderLifeJobsTest {

    private static final String PHONE = "13800000011";

    @Before
    public void setUp() {
        serve();
        // What WelcomeActivity did on the way in: the map SDK's privacy consent.
        com.amap.api.maps.MapsInitializer.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        com.amap.api.maps.MapsInitializer.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        com.amap.api.location.AMapLocationClient.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        com.amap.api.location.AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        com.quavivia.client.AppDriver.feedLocation(39.9087, 116.3975);
        login(PHONE);
    }

    /** Job 23: the waiting screen polls the status; once the driver accepts it opens tracking. */
    @Test
    public void waitForDispatch() {
        String id = placeOrder();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderIngActivity.class);
        in.putExtra("Order_id", id).putExtra("from_tag", "PlaceOrderMapActivity").putExtra("pay", "2").putExtra("city_code", "010");
        Activity waiting = open(OrderIngActivity.class, in);
        Backend.advance(id);
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = started(waiting)) != null));
        assertEquals(OrderTrackingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(id, next[0].getStringExtra("UserOrder"));
        assertTrue(waiting.isFinishing());
    }

    /** Job 24: tracking shows the driver, moves the car by the server's points, adds a destination, dials the driver, and ends on the finished order. */
    @Test
    public void track() {
        String id = placeOrder();
        Backend.advance(id);
        Backend.advance(id); // accepted, then on the way to the passenger
        Activity tracking = openTracking(id);
        assertTrue(waitFor(() -> screen(tracking).contains("王师傅  京A10707")));
        // CarMovingService gets the driver's points and moves the car on the map.
        Intent move = waitForService("start");
        assertNotNull(move);
        org.robolectric.Robolectric.buildIntentService(CarMovingService.class, move).create().get().onStart(move, 1);
        settle(200);
        assertNotEquals(-1f, GlobalConstants.lastCoordinate.getDegrees(), 0f);
        assertTrue(GlobalConstants.lastCoordinate.getLatitude() > 39.9);
        // A destination picked in the address screen reaches the server.
        AddressEvent to = new AddressEvent();
        to.setAddress("北京南站");
        to.setLat(39.865);
        to.setLng(116.379);
        EventBus.getDefault().post(to);
        assertTrue(waitFor(() -> ShadowToast.showedToast(tracking.getString(R.string.add_address_success))));
        // Call the driver: confirm, then the dialler gets the driver's number.
        click(tracking, R.id.call_driver);
        dialog().findViewById(R.id.dialog_positive).performClick();
        Intent dial = started(tracking);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1390000101", dial.getDataString()); // 王师傅, the nearest driver
        // The trip ends and is paid: the finished order's screen opens.
        Backend.advance(id);
        Backend.advance(id);
        Backend.advance(id);
        assertEquals("9", Backend.orderStatus(id));
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = started(tracking)) != null));
        assertEquals(OrderInfoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(id, next[0].getStringExtra("order_id"));
    }

    /** Job 25: with one ongoing order the home button opens its tracking, with several the list of them. */
    @Test
    public void ongoingOrders() {
        String first = placeOrder("105_1");
        Activity home = home();
        assertTrue(waitFor(() -> home.findViewById(R.id.btn_going_order).getVisibility() == android.view.View.VISIBLE));
        click(home, R.id.btn_going_order);
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = started(home)) != null && next[0].getComponent() != null));
        assertEquals(OrderTrackingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(first, next[0].getStringExtra("UserOrder"));

        String later = placeOrder("104_1"); // a reservation besides the ride now
        click(home, R.id.btn_going_order);
        assertTrue(waitFor(() -> (next[0] = started(home)) != null && next[0].getComponent() != null));
        Activity list = open(UnderwayOrderListActivity.class, next[0]);
        android.widget.ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView_UnderwayOrder)).getRefreshableView();
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2 + rows.getHeaderViewsCount()));
        assertTrue(screen(list), screen(list).contains("天安门"));
    }

    /** Job 26: cancel with a reason; the first cancel is free, a later one after the driver set out shows the penalty. */
    @Test
    public void cancelWithReason() {
        String first = placeOrder();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderIngActivity.class);
        in.putExtra("Order_id", first).putExtra("from_tag", "PlaceOrderMapActivity").putExtra("pay", "2").putExtra("city_code", "010");
        Activity waiting = open(OrderIngActivity.class, in);
        click(waiting, R.id.order_cancel);
        assertTrue(waitFor(() -> shadowOf(waiting).peekNextStartedActivity() != null));
        Activity cancel = follow(waiting);
        assertTrue(screen(cancel), screen(cancel).contains(cancel.getString(R.string.free_cancel)));
        chooseReason(cancel, 1); // 司机迟到
        click(cancel, R.id.btn_order_cancel);
        assertTrue(waitFor(() -> "11".equals(Backend.orderStatus(first))));

        String second = placeOrder();
        Backend.advance(second);
        Backend.advance(second); // the driver is on the way
        Activity tracking = openTracking(second);
        assertTrue(waitFor(() -> screen(tracking).contains("王师傅")));
        menu(tracking, R.string.order_cancel);
        assertTrue(waitFor(() -> shadowOf(tracking).peekNextStartedActivity() != null));
        Activity punished = follow(tracking);
        assertEquals(CancelOrderActivity.class, punished.getClass());
        assertTrue(screen(punished), screen(punished).contains("5" + punished.getString(R.string.user_yuan)));
        chooseReason(punished, 0);
        click(punished, R.id.btn_order_cancel);
        assertTrue(waitFor(() -> "11".equals(Backend.orderStatus(second))));
    }

    /** Job 27: a finished order is rated: stars, a tag and a comment go to the server and come back as the order's rating. */
    @Test
    public void rateDriver() {
        String id = finishedOrder();
        Activity info = openInfo(id);
        android.widget.RatingBar stars = info.findViewById(R.id.appraise_bar_big);
        assertTrue(waitFor(() -> info.findViewById(R.id.flow_view) != null && ((android.view.ViewGroup) info.findViewById(R.id.flow_view)).getChildCount() > 0));
        stars.setRating(5);
        android.view.ViewGroup tags = info.findViewById(R.id.flow_view);
        tags.getChildAt(1).performClick(); // 车内整洁
        click(info, R.id.tv_say_appraise);
        android.app.Dialog say = dialog();
        ((android.widget.EditText) say.findViewById(R.id.appraise_dialog_edit)).setText("司机很专业，车很干净");
        say.findViewById(R.id.appraise_dialog_positive).performClick();
        click(info, R.id.bt_submit_appraise);
        assertTrue(waitFor(() -> info.findViewById(R.id.bt_submit_appraise).getVisibility() != android.view.View.VISIBLE));
        // Opened again, the order shows the stored rating.
        Activity again = openInfo(id);
        assertTrue(waitFor(() -> screen(again).contains("司机很专业，车很干净")));
        assertEquals(5f, ((android.widget.RatingBar) again.findViewById(R.id.appraise_bar_big)).getRating(), 0f);
        assertTrue(screen(again), screen(again).contains("车内整洁"));
    }

    /** Job 28: safety in a trip: one-key alarm (SMS to the contact, dial 110), wrong-car report, help with the location. */
    @Test
    public void safety() {
        AQuery aq = new AQuery(RuntimeEnvironment.getApplication());
        boolean[] saved = new boolean[1];
        AAClientProtocol.passengerEmergencyContactSave(aq, Object.class, "李四", "13700000002", ok(o -> saved[0] = true));
        assertTrue(waitFor(() -> saved[0]));
        String id = placeOrder();
        for (int i = 0; i < 4; i++) Backend.advance(id); // in the trip
        Activity tracking = openTracking(id);
        assertTrue(waitFor(() -> screen(tracking).contains("王师傅")));
        menu(tracking, R.string.special_situation_report);
        Intent report = started(tracking);
        assertEquals(id, report.getStringExtra("order_id"));
        Activity reporting = open(AbnormalReportingActivity.class, report);
        // One-key alarm: confirm, the SMS request goes out and the dialler gets 110.
        click(reporting, R.id.one_key_abnormal);
        Activity alarm = follow(reporting);
        assertTrue(screen(alarm), screen(alarm).contains("王师傅"));
        click(alarm, R.id.alert);
        dialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("tel:110", started(alarm).getDataString());
        assertTrue(waitFor(() -> messages().contains("紧急求助")));
        // Wrong car: confirm the report.
        click(reporting, R.id.one_key_reporting);
        Activity wrongCar = follow(reporting);
        click(wrongCar, R.id.container_report);
        dialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(waitFor(() -> messages().contains("人车不符已上报")));
        // Help: the request goes with the next location fix.
        menu(tracking, R.string.enmergency);
        assertTrue(waitFor(() -> messages().contains("求助已收到")));
    }

    /** Job 29: a complaint about a finished order: a tag and a text are filed for it. */
    @Test
    public void complain() {
        String id = finishedOrder();
        Activity info = openInfo(id);
        click(info, R.id.btn_order_info_complaint);
        Activity complaint = follow(info);
        android.view.ViewGroup tags = complaint.findViewById(R.id.tagview);
        assertTrue(waitFor(() -> tags.getChildCount() > 1));
        tags.getChildAt(1).performClick(); // 绕路
        type(complaint, R.id.edit_content, "司机绕了很远的路");
        click(complaint, R.id.btn_commit);
        assertTrue(waitFor(() -> complaint.isFinishing()));
        assertEquals(complaint.getString(R.string.submited), ShadowToast.getTextOfLatestToast());
        assertTrue(messages().contains("订单" + id + "的投诉已受理"));
    }

    /** Job 30: history page by page; a finished order's details and its fee breakdown. */
    @Test
    public void history() throws Exception {
        for (int i = 0; i < 11; i++) finishedOrder();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), UserOrdersActivity.class).putExtra("user_type", "1");
        Activity orders = open(UserOrdersActivity.class, in);
        PullToRefreshListView pull = orders.findViewById(R.id.lv_user_orders);
        android.widget.ListView rows = pull.getRefreshableView();
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10));
        // Pull up: what the list does at the end of a pull-up gesture.
        java.lang.reflect.Field f = com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase.OnRefreshListener2<android.widget.ListView>) f.get(pull)).onPullUpToRefresh(pull);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 11));
        // The newest order first: its details, then its fee breakdown.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        Activity info = follow(orders);
        assertTrue(waitFor(() -> screen(info).contains("王师傅")));
        click(info, R.id.btn_order_info_cost);
        Activity cost = follow(info);
        String fee = ((android.widget.TextView) cost.findViewById(R.id.tv_all_price)).getText().toString();
        // 经济型: 10 + 2.5/km × 1.7 km + 0.4/min × 4 min (天安门 to 王府井 by road)
        assertEquals("15.85", fee);
        assertEquals("10" + cost.getString(R.string.yuan), ((android.widget.TextView) cost.findViewById(R.id.tv_base_price)).getText().toString());
        // The filter: "Ongoing" (the second label) lists none of these finished orders.
        click(orders, R.id.common_text_right);
        f = UserOrdersActivity.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        android.view.View filter = ((android.widget.PopupWindow) f.get(orders)).getContentView();
        ((android.widget.GridView) filter.findViewById(R.id.order_type)).performItemClick(null, 1, 1);
        filter.findViewById(R.id.tv_confirm_select_order).performClick();
        assertTrue(waitFor(() -> orders.findViewById(R.id.ll_empty).getVisibility() == android.view.View.VISIBLE));
        assertTrue(screen(orders), screen(orders).contains("Ongoing (0)"));
    }

    /** Job 40 (trip share): the server's share link goes to an SMS; WeChat and QQ, not installed here, say so. */
    @Test
    public void tripShare() {
        String id = placeOrder();
        Backend.advance(id);
        Backend.advance(id);
        Activity tracking = openTracking(id);
        assertTrue(waitFor(() -> screen(tracking).contains("王师傅")));
        menu(tracking, R.string.order_trance_share);
        dialog().findViewById(R.id.ll_msg).performClick();
        Intent[] sms = new Intent[1];
        assertTrue(waitFor(() -> (sms[0] = started(tracking)) != null));
        assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
        String body = sms[0].getStringExtra("sms_body");
        assertTrue(body, body.startsWith("我的行程我正在乘坐京A10707，从天安门到王府井") && body.endsWith("/share/" + id));
        // WeChat: the app's own not-installed branch.
        menu(tracking, R.string.order_trance_share);
        dialog().findViewById(R.id.ll_wei_xin).performClick();
        assertTrue(waitFor(() -> shadowOf(tracking).peekNextStartedActivity() != null));
        Activity wx = follow(tracking);
        assertTrue(wx.isFinishing());
        assertEquals(tracking.getString(R.string.unexist_weixin), ShadowToast.getTextOfLatestToast());
        // QQ: the stand-in reports not installed, the screen says the share failed.
        menu(tracking, R.string.order_trance_share);
        dialog().findViewById(R.id.ll_qq).performClick();
        assertTrue(waitFor(() -> tracking.getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The user's notices as the message list has them (titles and texts). */
    private static String messages() {
        StringBuilder out = new StringBuilder();
        boolean[] done = new boolean[1];
        AAClientProtocol.getUserMessageList(new AQuery(RuntimeEnvironment.getApplication()), com.quavivia.client.user.beans.MessageListDto.class,
                "20", "0", ok(l -> {
                    for (com.quavivia.client.user.beans.MessageDto m : l.getList()) out.append(m.getTitle()).append(' ').append(m.getDescribe()).append('\n');
                    done[0] = true;
                }));
        waitFor(() -> done[0]);
        return out.toString();
    }

    private static String finishedOrder() {
        String id = placeOrder();
        for (int i = 0; i < 5; i++) Backend.advance(id);
        assertEquals("9", Backend.orderStatus(id));
        return id;
    }

    /** The finished order's screen, opened as tracking opens it when the trip ends. */
    private static Activity openInfo(String id) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
        in.putExtra("order_id", id).putExtra("status", 9).putExtra("action", "OrderTracking");
        return open(OrderInfoActivity.class, in);
    }

    private static void chooseReason(Activity cancel, int row) {
        android.widget.ListView reasons = cancel.findViewById(R.id.lv_cancel_reason);
        assertTrue(waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > row));
        reasons.performItemClick(reasons.getAdapter().getView(row, null, reasons), row, row);
    }

    /** From the launcher to the home screen, as Start does (consent on the first run, the guide's button). */
    private static Activity home() {
        Activity screen = open(com.quavivia.client.common.activities.WelcomeActivity.class);
        for (int i = 0; i < 6 && !(screen instanceof MainActivity); i++) {
            if (dialog() != null) dialog().findViewById(R.id.minlib_tv_confirm).performClick();
            if (screen.findViewById(R.id.startBtn) != null) screen.findViewById(R.id.startBtn).performClick();
            Activity from = screen;
            waitFor(() -> from.isFinishing() || shadowOf(from).peekNextStartedActivity() != null);
            Activity next = follow(from);
            if (next != null) screen = next;
        }
        assertTrue(screen instanceof MainActivity);
        return screen;
    }

    private static Activity openTracking(String id) {
        bindable();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderTrackingActivity.class);
        in.putExtra("UserOrder", id).putExtra("from_tag", "PlaceOrderMapActivity").putExtra("city_code", "010");
        return open(OrderTrackingActivity.class, in);
    }

    /** The next start of CarMovingService with this method ("start"), as the system would deliver it. */
    private static Intent waitForService(String method) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if ("com.carMoving.intentservice".equals(i.getAction()) && method.equals(i.getStringExtra("method"))) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Places an order through the app's own protocol helpers as the booking screens do (pay face to face). */
    private static String placeOrder() {
        return placeOrder("105_1");
    }

    private static String placeOrder(String ruleId) {
        AQuery aq = new AQuery(RuntimeEnvironment.getApplication());
        String[] id = new String[1];
        AAClientProtocol.getOrderTokenTask(aq, OrderToken.class, ok(t -> AAClientProtocol.orderTask(aq, OrderId.class,
                t.getOrder_token(), ruleId, "天安门", "116.3974", "39.9087", "5", "86", PHONE, "116.3974", "39.9087", "2", "",
                "王府井", "116.4109", "39.9149", "", "", "", "", "0", "0", "", "", "", "", "", "天安门", "王府井", "", 0, "天安门", "-1",
                ok(o -> id[0] = o.getOrder_id()))));
        assertTrue(waitFor(() -> id[0] != null));
        return id[0];
    }

    private static <T> HttpCallBack<T> ok(Consumer<T> then) {
        return new HttpCallBack<T>() {
            public void onSuccess(T result) {
                then.accept(result);
            }

            public void taskExcept(String msg, int code) {
                throw new AssertionError(code + " " + msg);
            }

            public void netExcept(String msg, int code) {
                throw new AssertionError(code + " " + msg);
            }
        };
    }
}
