/*
 * Chooses two ride-preference tags and saves them. The user centre must then pass them back as the
 * "preference" extra, and the preference screen must show them selected. fromUserCentre asserts
 * the extra the user centre builds and opens the preference screen with that same intent.
 */
package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.user.activities.MyPreferenceActivity;
import com.quavivia.client.user.activities.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 39: ride preference tags chosen from the user centre are saved and come back on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void tagsSaved() {
        UserCentre.start(true);
        // An empty extra is expected on the first visit, before any preference is saved.
        Activity prefs = fromUserCentre("");
        ViewGroup tags = prefs.findViewById(R.id.flow_view_pre);
        // Children 1 and 4 come back as "2,5", so tag numbers count from 1 and are joined by
        // commas.
        tags.getChildAt(1).performClick();
        tags.getChildAt(4).performClick();
        // Save is enabled once the selection differs from the one loaded.
        assertTrue(prefs.findViewById(R.id.id_btn_save).isEnabled());
        AppDriver.click(prefs, R.id.id_btn_save);
        assertTrue(AppDriver.waitFor(prefs::isFinishing));
        assertEquals(prefs.getString(R.string.preference_set_success), ShadowToast.getTextOfLatestToast());

        Activity again = fromUserCentre("2,5");
        ViewGroup saved = again.findViewById(R.id.flow_view_pre);
        assertTrue(saved.getChildAt(1).isSelected() && saved.getChildAt(4).isSelected());
        // Child 0 was never chosen and stays unselected.
        assertFalse(saved.getChildAt(0).isSelected());
    }

    /** Opens the user centre, taps "Ride preferences" and opens the screen it starts. */
    private static Activity fromUserCentre(String expected) {
        UserMainActivity main = AppDriver.open(UserMainActivity.class);
        // The pause lets the user data load, since the preference extra is built from it.
        AppDriver.settle(800);
        ListView list = main.findViewById(R.id.list_view);
        // Position 4 of the user centre list is the ride-preferences row.
        list.performItemClick(null, 4, 4);
        Intent intent = AppDriver.started(main);
        assertEquals(MyPreferenceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected, intent.getStringExtra("preference"));
        // Opening with the started intent itself means the screen reads exactly the extra checked
        // above.
        return AppDriver.open(MyPreferenceActivity.class, intent);
    }
}
