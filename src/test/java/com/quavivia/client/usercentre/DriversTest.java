/*
 * Drives CollectionDriverActivity under Robolectric through both of its lists. It first seeds the
 * server with two favourite drivers and one blacklisted driver through AAClientProtocol. It then
 * removes one favourite with a button inside its row, and the blacklisted driver with the edit
 * mode's select-all and delete. After each removal it checks both the screen that did it and a
 * freshly opened screen, so the change is shown to be held by the server and not only by the
 * adapter. The tall screen qualifier gives the ListView room to lay out its rows, which getChildAt
 * needs.
 */
package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.activities.CollectionDriverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 38: the favourite and blacklisted drivers, one removed by swipe, one by the edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DriversTest {

    @Test
    public void favouritesAndBlacklist() {
        // Logging in makes the seed requests and both list screens act for the same user.
        UserCentre.start(true);
        // What the trip screens send when the user stars two drivers and refuses a third.
        AQuery aq = new AQuery(RuntimeEnvironment.getApplication());
        // The three seed requests run asynchronously, and Done fails on a task or network error.
        AAClientProtocol.CollectionOrCancel(aq, Object.class, "1", "101", new Done());
        AAClientProtocol.CollectionOrCancel(aq, Object.class, "1", "102", new Done());
        AAClientProtocol.driverToBlack(aq, Object.class, "1", "103", new Done());
        // The pause lets the requests finish before the list screen loads.
        AppDriver.settle(800);

        // The tag "one" opens the favourites list, which must show both starred drivers.
        CollectionDriverActivity fav = AppDriver.open(CollectionDriverActivity.class, list("one"));
        ListView rows = fav.findViewById(R.id.listView_driver);
        // The result of waitFor is not asserted here; the wait only lets the screen read below see
        // both names.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
        String shown = AppDriver.screen(fav);
        assertTrue(shown, shown.contains("王师傅") && shown.contains("李师傅"));
        ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        // The click just before hits the first view inside the first row's second child, and the
        // removal goes ahead only once the dialog is confirmed.
        confirm();
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() == 1));
        assertTrue(AppDriver.screen(fav).contains("李师傅"));
        // count reads a newly opened screen, so 1 here means the server dropped the driver.
        assertEquals(1, count("one"));

        CollectionDriverActivity black = AppDriver.open(CollectionDriverActivity.class, list("two"));
        AppDriver.waitFor(() -> AppDriver.screen(black).contains("张师傅"));
        // The right title text switches the list into the mode where the select-all box and delete
        // button act.
        AppDriver.click(black, R.id.common_text_right);
        ((CheckBox) black.findViewById(R.id.checkbox_all)).setChecked(true);
        // Select-all ticks every row, so this delete covers the single blacklisted driver.
        AppDriver.click(black, R.id.btn_delete_dirver);
        confirm();
        assertTrue(AppDriver.waitFor(() -> !AppDriver.screen(black).contains("张师傅")));
        assertEquals(0, count("two"));
    }

    /**
     * The "tag" extra chooses which list the screen loads.
     */
    private static Intent list(String tag) {
        return new Intent(RuntimeEnvironment.getApplication(), CollectionDriverActivity.class).putExtra("tag", tag);
    }

    /**
     * This assumes a dialog is showing; a null from AppDriver.dialog() would throw at
     * findViewById. The pause lets the request sent on confirmation complete.
     */
    private static void confirm() {
        Dialog d = AppDriver.dialog();
        d.findViewById(R.id.dialog_positive).performClick();
        AppDriver.settle(500);
    }

    /** The drivers the server keeps in the list, as a fresh screen loads them. */
    private static int count(String tag) {
        // A fixed 500 ms pause, not polling, so a slower load would give a smaller count.
        CollectionDriverActivity again = AppDriver.open(CollectionDriverActivity.class, list(tag));
        AppDriver.settle(500);
        return ((ListView) again.findViewById(R.id.listView_driver)).getAdapter().getCount();
    }

    /**
     * Successes and netStatus are ignored, while both error callbacks throw an AssertionError
     * carrying the message.
     */
    private static final class Done implements HttpCallBack<Object> {
        public void onSuccess(Object o) { }
        public void onSuccess(List<Object> l) { }
        public void taskExcept(String m, int c) { throw new AssertionError(m); }
        public void netExcept(String m, int c) { throw new AssertionError(m); }
        public void netStatus(boolean a, boolean b) { }
    }
}
