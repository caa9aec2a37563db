/*
 * Walks the emergency-contact flow from settings through journey security to the contact screen.
 * There the add screen refuses a contact without a name and then saves one. The test then turns on
 * automatic journey sharing and picks a window on two wheels. Freshly opened screens must show
 * that the switch and window were saved, that editing the name keeps them, and that deleting the
 * contact resets both the name label and the switch.
 */
package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.order.view.WheelView;
import com.quavivia.client.seting.activities.AddEmergencyContactActivity;
import com.quavivia.client.seting.activities.EmergencyContactActivity;
import com.quavivia.client.seting.activities.SettingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 41: journey security, an emergency contact added, its auto-share switch and window saved, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {

    @Test
    public void contactShareWindowAndDelete() {
        UserCentre.start(true);
        Activity settings = AppDriver.open(SettingMainActivity.class);
        AppDriver.click(settings, R.id.id_journey_security);
        // follow returns the activity that the given one has just started.
        Activity journey = AppDriver.follow(settings);
        AppDriver.click(journey, R.id.emergencyConyact);
        EmergencyContactActivity contact = (EmergencyContactActivity) AppDriver.follow(journey);
        // Before any contact exists, the label shows the unset string.
        assertEquals(contact.getString(R.string.unset), text(contact, R.id.emergency_conyact));

        AppDriver.click(contact, R.id.emergency_conyact);
        Activity add = AppDriver.follow(contact);
        assertTrue(add instanceof AddEmergencyContactActivity);
        // Only the phone is typed, so the first save must fail on the empty name with a toast and
        // leave the screen open.
        AppDriver.type(add, R.id.edit_phone, "13912345678");
        AppDriver.click(add, R.id.id_btn_save);
        assertEquals(add.getString(R.string.emergency_contact_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        AppDriver.type(add, R.id.edit_linkMan, "李四");
        AppDriver.click(add, R.id.id_btn_save);
        // waitFor's result is asserted, so a save that never finishes fails the test.
        assertTrue(AppDriver.waitFor(add::isFinishing));

        // Back on the contact screen, which reloads on resume.
        contact = AppDriver.open(EmergencyContactActivity.class);
        // The reopened screen reloads on resume and shows the saved name.
        assertEquals("李四", text(contact, R.id.emergency_conyact));
        CompoundButton share = contact.findViewById(R.id.auto_journey_share);
        assertFalse(share.isChecked());
        share.performClick();
        // The pause lets the switch's save request finish before the window dialog opens.
        AppDriver.settle(500);
        AppDriver.click(contact, R.id.journey_share_time);
        Dialog window = AppDriver.dialog();
        ((WheelView) window.findViewById(R.id.fromTime)).setCurrentItem(20);
        ((WheelView) window.findViewById(R.id.toTime)).setCurrentItem(6);
        // The assertion below expects item 20 of the from wheel to read 20:00 and item 6 of the to
        // wheel to read 07:00.
        window.findViewById(R.id.ok_btn).performClick();
        AppDriver.settle(500);

        // A fresh screen, so the checked state and the window come from saved data and not from
        // the old views.
        EmergencyContactActivity again = AppDriver.open(EmergencyContactActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.auto_journey_share)).isChecked());
        assertEquals("20:00-07:00", text(again, R.id.select_result));

        // Editing the contact keeps the sharing switch and its window.
        AppDriver.click(again, R.id.edit);
        // The edit screen reuses the same name field; only the name is retyped.
        Activity edit = AppDriver.follow(again);
        AppDriver.type(edit, R.id.edit_linkMan, "王五");
        AppDriver.click(edit, R.id.id_btn_save);
        assertTrue(AppDriver.waitFor(edit::isFinishing));
        again = AppDriver.open(EmergencyContactActivity.class);
        assertEquals("王五", text(again, R.id.emergency_conyact));
        assertTrue(((CompoundButton) again.findViewById(R.id.auto_journey_share)).isChecked());
        assertEquals("20:00-07:00", text(again, R.id.select_result));

        // Deleting shows no confirmation here. After the pause the label reads unset again, and
        // the share switch is off as well.
        AppDriver.click(again, R.id.delete);
        AppDriver.settle(500);
        assertEquals(again.getString(R.string.unset), text(again, R.id.emergency_conyact));
        assertFalse(((CompoundButton) again.findViewById(R.id.auto_journey_share)).isChecked());
    }

    /**
     * Reads the text of a TextView as a String for the equality checks.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
