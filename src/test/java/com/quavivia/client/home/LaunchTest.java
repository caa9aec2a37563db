/*
 * Exercises the first screens of the app. WelcomeActivity shows a consent dialog when none is
 * stored, then loads the promo image, map engine, city list and services, caches them in
 * ShareFavors, and starts either the guide or the home screen. Each test runs against the local
 * backend started in setUp and reads the next started intent through nextStarted, which waits for
 * it and consumes it. The cases cover a first run that agrees, a later run that skips consent and
 * guide, a server out of reach, and a refusal that ends the process.
 */
package com.quavivia.client.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.quavivia.backend.Backend;
import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.common.activities.WelcomeActivity;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.view.LeadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Job 1, the launch: WelcomeActivity asks for consent, fetches and caches, then the guide or home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
    }

    @Test
    public void firstRunAgreeShowsAdCachesAndOpensGuide() throws Exception {
        // The app icon's bytes are published as the promo image, so the welcome screen has a real
        // image to decode into img_show.
        Backend.setPromo(Backend.publish("splash.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"))));
        Activity welcome = AppDriver.open(WelcomeActivity.class);
        Dialog consent = AppDriver.dialog();
        assertNotNull("privacy consent shown", consent);
        consent.findViewById(R.id.minlib_tv_confirm).performClick();

        assertTrue(AppDriver.waitFor(() -> ((ImageView) welcome.findViewById(R.id.img_show)).getDrawable() != null));
        Intent next = nextStarted(welcome);
        assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
        // The map-engine value "AMAP" is both passed to the guide in the "ctreate_type" extra and
        // stored under "CTREATE_TYPE".
        assertEquals("AMAP", next.getStringExtra("ctreate_type"));
        assertTrue(ShareFavors.getInstance().getBoolean("user_protocol"));
        assertEquals("AMAP", ShareFavors.getInstance().get("CTREATE_TYPE"));
        // Each of the three caches must hold three entries, and they are read back through
        // getObjBySharedPreferences with their stored types.
        assertEquals(3, ((List<?>) ShareFavors.getInstance().getObjBySharedPreferences("CITY_LIST")).size());
        assertEquals(3, ((MapEngineDto) ShareFavors.getInstance().getObjBySharedPreferences("MAP_ENGING_DTO")).getMap_mapping().size());
        assertEquals(3, ((ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service")).getGlobal_list().size());

        // the guide's start button goes on to the home screen with what the launch found
        Activity guide = AppDriver.open(LeadActivity.class, next);
        guide.findViewById(R.id.startBtn).performClick();
        Intent home = AppDriver.started(guide);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("AMAP", home.getStringExtra("ctreate_type"));
        // The guide finishes itself, so it is not left under the home screen.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunSkipsConsentAndGuide() {
        // The first run is built with a controller so it can be taken through pause, stop and
        // destroy before the second launch. That second launch then sees the consent stored by the
        // first.
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppDriver.dialog().findViewById(R.id.minlib_tv_confirm).performClick();
        assertEquals(LeadActivity.class.getName(), nextStarted(first.get()).getComponent().getClassName());
        first.pause().stop().destroy();

        Activity again = AppDriver.open(WelcomeActivity.class);
        assertNull("no consent the second time", AppDriver.dialog());
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void serverOutOfReachStillGoesOnWithAMap() {
        // Pointing the base address at a closed port makes every request fail. The launch must
        // still start the guide and store the map engine, while the service cache stays empty.
        com.quavivia.client.GlobalConstants.ROOT_URL = "http://127.0.0.1:1/v3"; // nothing listens there
        ShareFavors.getInstance().put("user_protocol", true);
        Activity welcome = AppDriver.open(WelcomeActivity.class);
        Intent next = nextStarted(welcome);
        assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppDriver.waitFor(() -> "AMAP".equals(ShareFavors.getInstance().get("CTREATE_TYPE"))));
        assertNull(ShareFavors.getInstance().getObjBySharedPreferences("service"));
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingConsentEndsTheApp() {
        Activity welcome = AppDriver.open(WelcomeActivity.class);
        AppDriver.dialog().findViewById(R.id.minlib_tv_cancel).performClick();
        Dialog tip = AppDriver.dialog();
        assertNotNull("the tip after refusing", tip);
        // System.exit is caught by installing a SecurityManager whose checkExit throws and whose
        // checkPermission allows everything else. The previous manager is put back in finally so
        // later tests run normally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        String exit = null;
        try {
            // Cancel on the tip dialog leads to exit with status 0, which surfaces here as the
            // SecurityException message "exit 0".
            tip.findViewById(R.id.minlib_tv_cancel).performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        assertTrue(welcome.isFinishing());
        // After refusing, consent stays unset and no next screen has been started.
        assertFalse(ShareFavors.getInstance().getBoolean("user_protocol"));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /** Waits until the activity starts the next screen and returns its intent. */
    private static Intent nextStarted(Activity from) {
        // peek leaves the intent in place for the wait. get then removes it, so a later call sees
        // the following intent.
        assertTrue("a next screen", AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }
}
