/*
 * Checks the app's push receiver by sending the broadcasts the Baidu push library delivers and
 * letting the main looper run. A bind broadcast registers the channel with the backend, under the
 * logged-in phone or an empty string without login. Message broadcasts carry JSON whose
 * custom_content message_type picks the effect. Type "1" gives a status notification that opens
 * tracking, type "4" a link notification plus the message service, and type "3" with home in front
 * starts the order info screen. An unhandled status or an unparsable body must post nothing.
 */
package com.quavivia.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.quavivia.backend.Backend;
import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.user.service.MessageListService;
import com.quavivia.client.user.service.MsgBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/** Job 5, push: the Baidu push stand-in's broadcasts reach AAPushReceiver as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void boundPushRegistersAndStatusMessageOpensTracking() {
        AppDriver.login("13800000005");
        push(new Intent(PushManager.ACTION_BIND).putExtra(PushManager.EXTRA_USER_ID, "u-77")
                .putExtra(PushManager.EXTRA_CHANNEL_ID, "ch-4242"));
        // The binding reaches the backend asynchronously, so the test waits for it before
        // comparing the stored phone.
        assertTrue(AppDriver.waitFor(() -> Backend.pushBinding("ch-4242") != null));
        assertEquals("13800000005", Backend.pushBinding("ch-4242"));

        // Type "1" with status 2 must yield a notification titled with the order_status2 string
        // and showing the car number as its text. Its tap intent opens tracking for order 9001.
        push(message("{\"title\":\"t\",\"description\":\"d\",\"custom_content\":"
                + "{\"message_type\":\"1\",\"order_id\":\"9001\",\"status\":2,\"car_no\":\"京A10007\"}}"));
        // Status notifications are looked up under a fixed id, not one taken from the message.
        Notification n = shadowOf(notifications()).getNotification(0x0101);
        assertNotNull("status notification", n);
        assertEquals(app.getString(R.string.order_status2), shadowOf(n).getContentTitle().toString());
        assertEquals("京A10007", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OrderTrackingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9001", open.getStringExtra("UserOrder"));
    }

    @Test
    public void linkMessageNotifiesAndStartsMessageService() {
        push(message("{\"title\":\"新消息\",\"description\":\"优惠来了\",\"custom_content\":"
                + "{\"message_type\":\"4\",\"batch_id\":\"31\",\"link\":\"http://127.0.0.1/msg/31\"}}"));
        // For type "4" the notification id is the batch_id, 31. The tap sends a broadcast to
        // MsgBroadcastReceiver carrying the link under "url" rather than opening an activity.
        Notification n = shadowOf(notifications()).getNotification(31);
        assertNotNull("message notification under its batch id", n);
        assertEquals("新消息", shadowOf(n).getContentTitle().toString());
        ShadowPendingIntent tap = shadowOf(n.contentIntent);
        assertTrue(tap.isBroadcastIntent());
        assertEquals(MsgBroadcastReceiver.class.getName(), tap.getSavedIntent().getComponent().getClassName());
        assertEquals("http://127.0.0.1/msg/31", tap.getSavedIntent().getStringExtra("url"));
        // Receiving the link message also starts MessageListService.
        assertEquals(MessageListService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void orderInfoMessageOnHomeOpensTheOrder() {
        AppDriver.login("13800000006");
        ShareFavors.getInstance().put("user_protocol", true);
        // The launch chain is walked inline until MainActivity, so the order-info message arrives
        // while the home screen is in front. The message then starts OrderInfoActivity with the
        // order id under "order_id".
        android.app.Activity screen = AppDriver.open(com.quavivia.client.common.activities.WelcomeActivity.class);
        while (!(screen instanceof com.quavivia.client.common.activities.MainActivity)) {
            final android.app.Activity from = screen;
            assertTrue(AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
            screen = AppDriver.follow(from);
            if (screen.findViewById(R.id.startBtn) != null) {
                screen.findViewById(R.id.startBtn).performClick();
            }
        }
        push(message("{\"title\":\"t\",\"custom_content\":{\"message_type\":\"3\",\"order_id\":\"9002\"}}"));
        Intent info = AppDriver.started(screen);
        assertEquals(com.quavivia.client.order.activities.OrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("9002", info.getStringExtra("order_id"));
    }

    @Test
    public void unknownStatusAndBrokenMessagePostNothing() {
        // A status message with status 12 and a body that is not JSON must both leave the
        // notification manager empty and start no service.
        push(message("{\"title\":\"t\",\"custom_content\":{\"message_type\":\"1\",\"order_id\":\"9001\",\"status\":12}}"));
        push(message("not json"));
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bindWithoutLoginRegistersTheDeviceAlone() {
        push(new Intent(PushManager.ACTION_BIND).putExtra(PushManager.EXTRA_USER_ID, "u-1")
                .putExtra(PushManager.EXTRA_CHANNEL_ID, "ch-1"));
        assertTrue(AppDriver.waitFor(() -> Backend.pushBinding("ch-1") != null));
        // Without login the binding is still stored, with an empty phone.
        assertEquals("", Backend.pushBinding("ch-1"));
    }

    /** What the push service does: a broadcast to the app, then the app's main thread runs. */
    private void push(Intent intent) {
        // Settling after the broadcast runs the receiver and anything it posts to the main thread
        // before the test reads results.
        app.sendBroadcast(intent);
        AppDriver.settle(200);
    }

    private static Intent message(String json) {
        return new Intent(PushManager.ACTION_MESSAGE).putExtra(PushManager.EXTRA_MESSAGE, json);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
