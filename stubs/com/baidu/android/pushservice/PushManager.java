// Stand-in for Baidu Push's com.baidu.android.pushservice.PushManager (not served). A push
// service: it records what the app gives it and connects to nothing. A run delivers a push by
// sending the broadcasts named below to the app's receiver (PushMessageReceiver or
// FrontiaPushMessageReceiver), as the service would.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    /** Bind result: EXTRA_ERROR_CODE, EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID. */
    public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
    /** Pass-through message: EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    /** Notification click: EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";

    /** What the app gave the service, last call wins. */
    public static String apiKey;
    public static int loginType;
    public static boolean started;
    public static boolean lbsEnabled;
    public static boolean authorized;
    public static boolean pushBackStatus = true;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.loginType = loginType;
        PushManager.apiKey = apiKey;
        started = true;
    }

    public static void enableLbs(Context context) {
        lbsEnabled = true;
    }

    public static void setAuthorizedState(boolean authorized) {
        PushManager.authorized = authorized;
    }

    public static void setPushBackStatus(Context context, boolean status) {
        pushBackStatus = status;
    }
}
