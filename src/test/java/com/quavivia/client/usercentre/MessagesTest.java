/*
 * Tests the message list. Two feedback submissions create messages on the server, and the test
 * subscribes to EventBus to capture the unread count each RedPointEvent carries. It then checks
 * three things: tapping a message opens its web page and lowers the count by one, swipe-delete
 * removes a row and another unread, and the header row leads to the system messages with a coupon
 * notice.
 */
package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.common.event.RedPointEvent;
import com.quavivia.client.user.activities.MessageListActivity;
import com.quavivia.client.user.activities.SystemMessageListActivity;
import com.quavivia.client.user.widget.listview.SwipeMenuLayout;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 36: the message list with read marks, a row opening its page, swipe-delete and the red dots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MessagesTest {

    /**
     * -1 means no RedPointEvent has arrived yet. Each event overwrites the value, and EventBus
     * finds the public onEvent method by its name.
     */
    public int unread = -1;

    public void onEvent(RedPointEvent e) {
        unread = e.getmActionMessageNumber();
    }

    @After
    public void off() {
        // Unregistering after each test stops the default bus from keeping this instance between
        // tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void readAndDelete() throws Exception {
        UserCentre.start(true);
        UserCentre.feedback("the driver was very kind");
        UserCentre.feedback("the car was clean and quiet");
        // Registering after the feedback is sent means only events raised by the list screen set
        // unread.
        EventBus.getDefault().register(this);
        MessageListActivity list = AppDriver.open(MessageListActivity.class);
        // Waits for the first event before reading the count.
        AppDriver.waitFor(() -> unread >= 0);
        String shown = AppDriver.screen(list);
        assertTrue(shown, shown.contains("感谢您的反馈"));
        int before = unread;
        assertTrue("unread " + before, before >= 2);

        // A tap on the first message opens its page and marks it read.
        ListView lv = list.findViewById(R.id.lv_user_message);
        // Child and position 2 are the row the test treats as the first message, and its red dot
        // must show.
        View row = lv.getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_red_point_message).getVisibility());
        // Clicks position 2 with id 0.
        lv.performItemClick(row, 2, 0);
        Intent page = AppDriver.started(list);
        assertEquals(MoWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("webTag", 0));
        // The page URL is fetched directly to check the HTML the server returns.
        String html = new String(new java.net.URL(page.getStringExtra("url")).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("意见反馈") && html.contains("感谢您的反馈，我们会尽快处理"));
        // Marking the message read arrives as a new event with one fewer unread.
        assertTrue(AppDriver.waitFor(() -> unread == before - 1));
        AppDriver.settle(300);
        // A freshly built row view shows the reloaded state; the old child may still show the dot.
        assertEquals(View.GONE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.image_red_point_message).getVisibility());

        // Swipe-delete on the second message removes it on the server; the list reloads without it.
        int rows = lv.getAdapter().getCount();
        // Child 3 is the second message, and the click just after hits the first button of its
        // swipe menu.
        SwipeMenuLayout second = (SwipeMenuLayout) lv.getChildAt(3);
        ((ViewGroup) second.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == rows - 1));
        // The deleted message was also unread, so the count falls to before minus 2.
        assertEquals(before - 2, unread);

        // The system row above the list carries the coupon notice to the system message screen.
        AppDriver.click(list, R.id.head_message);
        android.app.Activity system = AppDriver.follow(list);
        assertTrue(system instanceof SystemMessageListActivity);
        assertTrue(AppDriver.screen(system), AppDriver.screen(system).contains("您有1张优惠券可用"));
    }
}
