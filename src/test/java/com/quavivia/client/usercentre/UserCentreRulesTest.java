/*
 * Checks cases where a user-centre action must do nothing: feedback too short once trimmed, a
 * preference tag toggled back to the loaded state, and favourite removal with no row ticked. A
 * logged-out version check with no newer version set must report the app up to date.
 */
package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.FeedbackActivity;
import com.quavivia.client.seting.activities.SettingMainActivity;
import com.quavivia.client.user.activities.CollectionDriverActivity;
import com.quavivia.client.user.activities.MyPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the user-centre jobs rest on: refused input, unchanged choices and the up-to-date answer. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreRulesTest {

    @Test
    public void refusedAndUnchanged() {
        UserCentre.start(true);
        // Feedback shorter than five characters once trimmed is refused and the screen stays.
        Activity feedback = AppDriver.open(FeedbackActivity.class);
        // "  abc   " trims to "abc", 3 characters, under the five needed, so a toast shows and the
        // screen stays.
        AppDriver.type(feedback, R.id.edit_content, "  abc   ");
        AppDriver.click(feedback, R.id.common_text_right);
        assertEquals(feedback.getString(R.string.edit_error_message_count), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // Preferences: a tag chosen and then unchosen again leaves nothing to save.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPreferenceActivity.class).putExtra("preference", "3");
        // The extra "3" preselects child 2, as tag numbers count from 1.
        Activity prefs = AppDriver.open(MyPreferenceActivity.class, intent);
        ViewGroup tags = prefs.findViewById(R.id.flow_view_pre);
        assertTrue(tags.getChildAt(2).isSelected());
        View save = prefs.findViewById(R.id.id_btn_save);
        // Ticking child 0 enables save; ticking it again returns to the loaded set "3" and
        // disables save.
        tags.getChildAt(0).performClick();
        assertTrue(save.isEnabled());
        tags.getChildAt(0).performClick();
        assertFalse(save.isEnabled());

        // Removing favourite drivers with none ticked asks for a choice and sends nothing.
        Activity fav = AppDriver.open(CollectionDriverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionDriverActivity.class).putExtra("tag", "one"));
        // With no row ticked, a toast asks for a choice and no confirmation dialog opens.
        AppDriver.click(fav, R.id.btn_delete_dirver);
        assertEquals(fav.getString(R.string.driver_out_collection), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.dialog());
    }

    @Test
    public void upToDateVersion() {
        // false skips the login, and no newer version is set for this test.
        UserCentre.start(false);
        Activity settings = AppDriver.open(SettingMainActivity.class);
        AppDriver.click(settings, R.id.id_check_version);
        // Polled because the toast shows only after the version request returns.
        assertTrue(AppDriver.waitFor(() -> settings.getString(R.string.aways_news).equals(ShadowToast.getTextOfLatestToast())));
    }
}
