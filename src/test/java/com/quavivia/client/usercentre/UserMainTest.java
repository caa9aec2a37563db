package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.FeedbackActivity;
import com.quavivia.client.user.activities.ClientServiceCenterActivity;
import com.quavivia.client.user.activities.MessageListActivity;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.user.activities.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The user centre: profile, balance and coupon count; items open their screens, or the login hub when logged out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class UserMainTest {

    @Test
    public void loggedInProfileAndFeedback() {
        UserCentre.start(true);
        UserMainActivity main = AppDriver.open(UserMainActivity.class);
        AppDriver.settle(500);
        assertEquals(main.getString(R.string.add_user_msg), text(main, R.id.tv_username));
        assertEquals("¥0.00", text(main, R.id.tv_balance));
        assertEquals("1", text(main, R.id.tv_coupon));

        // Job 42, feedback: the text is sent, acknowledged, and the server's thanks arrive as a message.
        ((ListView) main.findViewById(R.id.list_view)).performItemClick(null, 8, 8);
        Activity feedback = AppDriver.follow(main);
        assertTrue(feedback instanceof FeedbackActivity);
        AppDriver.type(feedback, R.id.edit_content, "The pickup point was hard to find");
        AppDriver.click(feedback, R.id.common_text_right);
        assertTrue(AppDriver.waitFor(feedback::isFinishing));
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        MessageListActivity messages = AppDriver.open(MessageListActivity.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(messages).contains("感谢您的反馈")));
    }

    @Test
    public void loggedOutItemsGoToLogin() {
        UserCentre.start(false);
        UserMainActivity main = AppDriver.open(UserMainActivity.class);
        assertEquals(main.getString(R.string.login_notice), text(main, R.id.tv_username));
        ListView list = main.findViewById(R.id.list_view);
        for (int id = 1; id <= 8; id++) {
            list.performItemClick(null, id, id);
            Intent next = AppDriver.started(main);
            Class<?> expected = id == 7 ? ClientServiceCenterActivity.class : SetUserPhoneActivity.class;
            assertEquals("item " + id, expected.getName(), next.getComponent().getClassName());
        }
        AppDriver.click(main, R.id.layout_coupon);
        assertEquals(SetUserPhoneActivity.class.getName(), AppDriver.started(main).getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
