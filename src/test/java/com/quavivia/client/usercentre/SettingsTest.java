/*
 * Covers the settings screen reached from the user centre's right title button, and the service
 * centre reached from its list. The backend first reports version 9.9.9, so the new-version mark
 * shows and the version check opens a dialog naming it. The test checks what the about,
 * record-number, rules and service-agreement entries start. It loads the privacy page and fetches
 * its URL to check the heading the server returns. In the service centre it checks the help page's
 * URL and content, then the dial intent for the hotline.
 */
package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.quavivia.backend.Backend;
import com.quavivia.client.AppDriver;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.H5WebActivity;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.seting.activities.AboutMeActivity;
import com.quavivia.client.seting.activities.RuleExplainActivity;
import com.quavivia.client.seting.activities.SettingMainActivity;
import com.quavivia.client.user.activities.ClientServiceCenterActivity;
import com.quavivia.client.user.activities.UserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 42: the settings hub (about, rules, agreements, version check) and the service centre (help page, hotline). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsHubAndServiceCentre() throws Exception {
        UserCentre.start(true);
        Backend.setLatestVersion("9.9.9", false);
        UserMainActivity main = AppDriver.open(UserMainActivity.class);
        AppDriver.click(main, R.id.common_btn_right);
        Activity settings = AppDriver.follow(main);
        assertTrue(settings instanceof SettingMainActivity);
        // Polled because the mark appears only after the version request returns.
        assertTrue(AppDriver.waitFor(() -> settings.findViewById(R.id.version_new).getVisibility() == View.VISIBLE));

        AppDriver.click(settings, R.id.id_container_about);
        Activity about = AppDriver.follow(settings);
        assertTrue(about instanceof AboutMeActivity);
        // Only the started intent is checked; the web screen itself is not opened.
        AppDriver.click(about, R.id.tv_beian);
        assertEquals(H5WebActivity.class.getName(), AppDriver.started(about).getComponent().getClassName());
        settings.findViewById(R.id.tv_rule_explain_setting).performClick();
        assertEquals(RuleExplainActivity.class.getName(), AppDriver.started(settings).getComponent().getClassName());
        AppDriver.click(settings, R.id.id_container_service);
        // webTag 12 is the value the service-agreement entry passes to the screen it starts.
        assertEquals(12, AppDriver.started(settings).getIntExtra("webTag", 0));
        AppDriver.click(settings, R.id.id_container_privacy);
        // The privacy screen is followed so its WebView's loaded URL can be read.
        Activity privacy = AppDriver.follow(settings);
        assertTrue(AppDriver.screen(privacy).contains("隐私政策"));
        String privacyUrl = shadowOf((WebView) privacy.findViewById(R.id.mo_webView)).getLastLoadedUrl();
        // The URL must sit under ROOT_WAP_URL and the page must carry the privacy heading.
        assertTrue(privacyUrl, privacyUrl.startsWith(GlobalConstants.ROOT_WAP_URL) && fetch(privacyUrl).contains("<h1>隐私政策</h1>"));

        AppDriver.click(settings, R.id.id_check_version);
        // Both the dialog's existence and its text are polled, since it appears after the version
        // request.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog() != null && AppDriver.screen(AppDriver.dialog().getWindow().getDecorView()).contains("新版本 9.9.9")));
        // Dismissing it leaves the call dialog as the one dialog() returns later.
        AppDriver.dialog().dismiss();

        // The service centre: its help page from the server and the hotline in the dialler.
        ((ListView) main.findViewById(R.id.list_view)).performItemClick(null, 7, 7);
        // Position 7 of the user centre list opens the service centre.
        Activity centre = AppDriver.follow(main);
        assertTrue(centre instanceof ClientServiceCenterActivity);
        AppDriver.click(centre, R.id.tv_user_help);
        // The help page is followed so its loaded URL can be read and fetched.
        MoWebActivity help = (MoWebActivity) AppDriver.follow(centre);
        String url = shadowOf((WebView) help.findViewById(R.id.mo_webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GlobalConstants.ROOT_WAP_URL + "agreement/help_") && fetch(url).contains("<h1>帮助</h1>"));
        AppDriver.click(centre, R.id.rl_client_service_phone);
        Dialog call = AppDriver.dialog();
        // Confirming starts ACTION_DIAL, which only fills the dialler with the number.
        call.findViewById(R.id.dialog_positive).performClick();
        Intent dial = AppDriver.started(centre);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    /**
     * Reads the whole response body and decodes it as UTF-8.
     */
    private static String fetch(String url) throws java.io.IOException {
        return new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
