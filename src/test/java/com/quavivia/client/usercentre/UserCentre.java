package com.quavivia.client.usercentre;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.FeedbackActivity;

import org.robolectric.RuntimeEnvironment;

/** What the user-centre tests share: the start's privacy consent and a logged-in user. */
final class UserCentre {

    static final String PHONE = "13800000001";

    private UserCentre() {
    }

    /** The server stand-in, the location consent WelcomeActivity gives on every start, and a login. */
    static void start(boolean login) {
        AppDriver.serve();
        Context c = RuntimeEnvironment.getApplication();
        AMapLocationClient.updatePrivacyShow(c, true, true);
        AMapLocationClient.updatePrivacyAgree(c, true);
        if (login) {
            AppDriver.login(PHONE);
        }
    }

    /** Sends feedback from its screen; returns the screen. */
    static Activity feedback(String text) {
        Activity f = AppDriver.open(FeedbackActivity.class);
        AppDriver.type(f, R.id.edit_content, text);
        AppDriver.click(f, R.id.common_text_right);
        AppDriver.waitFor(f::isFinishing);
        return f;
    }
}
