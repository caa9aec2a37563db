/*
 * Checks the invite screen opened from the seventh row of the user centre list. It waits for the
 * share text with an invitation code, then tries three channels. WeChat is not registered with the
 * package manager and gives a toast. SMS starts an intent whose EXTRA_INTENT targets the SMS app
 * and carries the code both in the text and in an invite link. Weibo opens its share screen, which
 * in turn starts authorisation because the user is not bound.
 */
package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.user.activities.UserMainActivity;
import com.quavivia.client.view.weibo.ShareActivity;
import com.quavivia.client.view.weibo.WeiboAuthActivity;
import com.quavivia.client.view.weibo.WeiboShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 40 (invite part): the share text from /resource/share handed to WeChat, Weibo or SMS. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void inviteFriends() throws Exception {
        UserCentre.start(true);
        // The phone has an SMS app that takes shared text; WeChat is not installed.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mms = new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        // The activity is registered first, because the filter attaches to an activity the package
        // manager already knows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mms);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mms, send);

        UserMainActivity main = AppDriver.open(UserMainActivity.class);
        AppDriver.settle(500);
        ((ListView) main.findViewById(R.id.list_view)).performItemClick(null, 6, 6);
        // The item click above passes position 6 and id 6 with a null view.
        Activity share = AppDriver.follow(main);
        assertTrue(share instanceof ShareActivity);
        AppDriver.waitFor(() -> AppDriver.screen(share).contains("Invitation code: "));
        String shown = AppDriver.screen(share);
        assertTrue(shown, shown.contains("好友注册后双方各得优惠券"));
        // The regex keeps the word characters after "Invitation code: "; a screen reading "...
        // Invitation code: AB12 ..." gives code "AB12".
        String code = shown.replaceAll(".*Invitation code: (\\w+).*", "$1");

        AppDriver.click(share, R.id.weixin_lay);
        AppDriver.settle(800);
        assertEquals(share.getString(R.string.exist_weixin), ShadowToast.getTextOfLatestToast());

        AppDriver.click(share, R.id.duanxin_lay);
        // Polls until the click has started some activity.
        AppDriver.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent sms = ((Intent) AppDriver.started(share).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("com.android.mms", sms.getPackage());
        String text = sms.getStringExtra(Intent.EXTRA_TEXT);
        // The same code must appear twice: after the invite-code label and in the "/invite/" path.
        assertTrue(text, text.contains("邀请码 " + code) && text.contains("/invite/" + code));

        AppDriver.click(share, R.id.weibo_lay);
        Activity weibo = AppDriver.follow(share);
        assertTrue(weibo instanceof WeiboShareActivity);
        // Not yet bound to Weibo: the share screen asks for authorisation first (its page is not opened here).
        assertEquals(WeiboAuthActivity.class.getName(), AppDriver.started(weibo).getComponent().getClassName());
    }
}
