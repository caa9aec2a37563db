// Stand-in for QQ Connect's com.tencent.tauth.Tencent (not served). A share service, so a plain
// stand-in: QQ counts as not installed, so a share is reported to the listener as an error at
// once, and a result handed back later counts as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", "app id " + appId));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", "app id " + appId));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        listener.onCancel();
        return true;
    }
}
