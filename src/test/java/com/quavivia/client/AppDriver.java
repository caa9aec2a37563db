package com.quavivia.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivia.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and the start: serves the server stand-in, runs the main looper while
 * the app's background requests answer, follows the activities the app starts and reads what a
 * screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The screens and services a test created: the next serve() ends them, as the system ends the app. */
    private static final List<Runnable> running = new ArrayList<>();

    /** Starts the server stand-in with fresh state and points the app's server settings at it. */
    public static void serve() {
        // the last test's screens and services stop their polling timers, whose old token would log the next user out
        android.app.Application now = org.robolectric.RuntimeEnvironment.getApplication();
        for (Runnable end : running) {
            try {
                end.run();
            } catch (RuntimeException alreadyEnded) {
                // finished or destroyed by the app itself
            }
        }
        if (!running.isEmpty()) {
            running.clear();
            settle(200); // what their ending posted runs before the fresh install
            com.androidquery.util.AQUtility.setContext(now);
        }
        freshInstall();
        // A phone has an Android ID, which the app sends as its device id.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Backend.start();
        Backend.reset();
        Backend.pointApp();
    }

    /**
     * The app's stored settings as on a fresh install: both ShareFavors keep their preferences and
     * cache in statics, which outlive the Application that each test gets.
     */
    private static void freshInstall() {
        for (Class<?> c : new Class<?>[]{com.quavivia.client.network.utils.ShareFavors.class,
                com.quavivia.client.utils.ShareFavors.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** The device's part: the user has let the app use location and the GPS receiver has a fix. */
    public static void feedLocation(double lat, double lng) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** Lets the app go on for about ms of its own time: main-looper tasks, timers and replies. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + Math.max(ms, 200);
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Lets the app go on until cond holds; false when it does not within 10 s. */
    public static boolean waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            step();
            if (cond.getAsBoolean()) {
                return true;
            }
        }
        return cond.getAsBoolean();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity as the system does for this intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        running.add(() -> {
            com.androidquery.util.AQUtility.setContext(screen.get().getApplication()); // its ending writes its own app's settings
            screen.pause().stop().destroy();
        });
        settle(300);
        return screen.get();
    }

    /** Creates the service as the system does when the app starts or binds it. */
    public static <T extends android.app.Service> T service(Class<T> type) {
        org.robolectric.android.controller.ServiceController<T> service = Robolectric.buildService(type).create();
        running.add(() -> {
            com.androidquery.util.AQUtility.setContext(service.get().getApplication());
            service.destroy();
        });
        return service.get();
    }

    /** The system's part in binding: OrderService is created and its binder handed to whoever binds it. */
    public static void bindable() {
        android.os.IBinder binder = service(com.quavivia.client.order.services.OrderService.class).onBind(null);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), com.quavivia.client.order.services.OrderService.class), binder);
    }

    /** Opens tracking's "more actions" menu and picks the item with this text. */
    public static void menu(Activity tracking, int text) {
        click(tracking, R.id.more_actions_ll);
        String label = tracking.getString(text);
        android.widget.ListView[] items = new android.widget.ListView[1];
        org.junit.Assert.assertTrue(waitFor(() -> {
            android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            items[0] = p == null || !p.isShowing() ? null : p.getContentView().findViewById(R.id.more_actions_list);
            return items[0] != null && items[0].getAdapter().getCount() > 0;
        }));
        for (int i = 0; i < items[0].getAdapter().getCount(); i++)
            if (label.equals(((com.quavivia.client.order.beans.MoreActionDto) items[0].getAdapter().getItem(i)).getAction())) {
                items[0].performItemClick(null, i, i);
                settle(300);
                return;
            }
        org.junit.Assert.fail("no menu item " + label);
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** The intent of the next activity that from started, or null. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the next activity that from started, or returns null when it started none. */
    public static Activity follow(Activity from) {
        Intent intent = started(from);
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Performs a click on the view with this id in the activity. */
    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + activity.getResources().getResourceEntryName(id));
        }
        v.performClick();
        settle(200);
    }

    /** Types the text into the EditText with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Logs a registered user in as the login screen does after the phone hub: the SMS code that the server
     * stand-in sends is typed in, the agreement ticked, and login pressed. Returns the screen.
     */
    public static Activity login(String phone) {
        Backend.addAccount(phone);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.quavivia.client.user.activities.LoginPwdActivity.class);
        intent.putExtra("user_phone", phone);
        intent.putExtra("area_code", "86");
        intent.putExtra("isSame", "yes");
        Activity login = open(com.quavivia.client.user.activities.LoginPwdActivity.class, intent);
        click(login, R.id.id_btn_getcode_loginpwd);
        waitFor(() -> Backend.smsCode(phone) != null);
        type(login, R.id.id_edt_code_loginpwd, Backend.smsCode(phone));
        ((android.widget.CheckBox) login.findViewById(R.id.cb_privacy_login)).setChecked(true);
        click(login, R.id.id_btn_loginpwd);
        if (!waitFor(com.quavivia.client.utils.SomeLimit::isLogin)) {
            throw new IllegalStateException("login failed: " + screen(login));
        }
        return login;
    }

    /** The visible texts under root, buttons as [text]. */
    public static String screen(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join(" | ", out);
    }

    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                out.add(v instanceof Button ? "[" + t.toString().trim() + "]" : t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
