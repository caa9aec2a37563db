/*
 * Holds process-wide state as an Application subclass. It keeps static references to itself and
 * its context, a creation-ordered list of live activities, and a foreground flag. BaseActivity
 * keeps the list and flag current through its lifecycle hooks. onCreate sets the debug mode before
 * the base class starts, installs MultiDex, stores the static references, and then fills
 * GlobalConstants. Keys and service endpoints come from ConfigUtil properties, while root
 * addresses come from BuildConfig. The isXxxOnScreen checks look at the most recently created
 * activity that is still alive.
 */
package com.quavivia.client;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDex;

import client.xfzd.com.freamworklibs.BaseApplication;
import client.xfzd.com.freamworklibs.util.ConfigUtil;

import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.user.activities.UserMainActivity;

import java.util.LinkedList;

public class AAApplication extends BaseApplication {

    private static Context mContext;
    private static AAApplication mApp;
    /**
     * Only BaseActivity subclasses appear here, added in their onCreate and removed in their
     * onDestroy. The last element is the newest live one.
     */
    private LinkedList<Activity> activities = new LinkedList<>();
    /**
     * Written by every activity's resume and pause. When switching from A to B, A's pause sets
     * false and then B's resume sets true, so the flag ends true.
     */
    private boolean isAppOnScreen;

    @Override
    public void onCreate() {
        // Debug is on if either build flag is true.
        super.setDebug(BuildConfig.LEO_DEBUG||BuildConfig.DEBUG);
        super.onCreate();
        MultiDex.install(this);
        initApp();
        initGlobalConstants();
    }


    private void initApp() {
        mContext = getApplicationContext();
        // The static getters return null until this has run.
        mApp = this;
    }

    public void onActivityCreate(Activity activity) {
        activities.add(activity);
    }

    public void onActivityResume() {
        isAppOnScreen = true;
    }

    public void onActivityPause() {
        isAppOnScreen = false;
    }

    public void onActivityDestroy(Activity activity) {
        activities.remove(activity);
    }

    public boolean isAppOnScreen() {
        return isAppOnScreen;
    }

    public boolean isMainActivityOnScreen() {
        // Uses exact class equality, so a subclass of MainActivity does not match. The size check
        // avoids getLast, which throws on an empty LinkedList.
        return activities.size() > 0 && activities.getLast().getClass() == MainActivity.class;
    }

    public boolean isOrderTrackingActivityOnScreen() {
        return activities.size() > 0 && activities.getLast().getClass() == OrderTrackingActivity.class;
    }

    public boolean isUserMainActivityOnScreen() {
        return activities.size() > 0 && activities.getLast().getClass() == UserMainActivity.class;
    }

    public static Context getmContext() {
        return mContext;
    }

    public static AAApplication getApplication() {
        return mApp;
    }


    private void initGlobalConstants() {
        ConfigUtil config = ConfigUtil.getInstance();
        GlobalConstants.KEY = config.getProperty("KEY");
        GlobalConstants.SECRET_VAL = config.getProperty("SECRET_VAL");
        GlobalConstants.SECRET_CLIT = config.getProperty("SECRET_CLIT");

        GlobalConstants.ROOT_URL = BuildConfig.ROOT_URL;
        GlobalConstants.ROOT_WAP_URL = BuildConfig.ROOT_WAP_URL;
        GlobalConstants.ROOT_WEB_URL = BuildConfig.ROOT_WEB_URL;
        //右上角取消规则说明
        GlobalConstants.CANCEL_RULE_URL = BuildConfig.CANCEL_RULE_URL;

        GlobalConstants.ROOT_URLINVERSEGEOCODING_URL = config.getProperty("ROOT_URLINVERSEGEOCODING_URL");
        GlobalConstants.ROOT_LBS_URL = config.getProperty("ROOT_LBS_URL");
        GlobalConstants.ROOT_DRIVERORBIT_URL = config.getProperty("ROOT_DRIVERORBIT_URL");

        GlobalConstants.ROOT_IM_APPID_URL = config.getProperty("ROOT_IM_APPID_URL");
        GlobalConstants.ROOT_IM_SECREAT_URL = config.getProperty("ROOT_IM_SECREAT_URL");

        // Replaces the empty default with the stored device id.
        GlobalConstants.Iemi = ShareFavors.getInstance().get("DEVICE_ID");
        // Forces the switch to "1", equal to RECHARGE_STATUS_ON, on every launch.
        ShareFavors.getInstance().put("recharge_switch", "1");

    }


}
