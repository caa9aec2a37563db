/*
 * Drives the settings screen: it shows or hides entries by login state, routes taps to other
 * screens, runs logout and the version check, and manages the one-key fast-order switch. The
 * switch state lives in two places, the field tag and the stored ONE_KEY_FAST_ORDER value, and the
 * screen changes them only after the server confirms a change. Turning the switch on goes through
 * a location-permission check, then either a confirmation dialog or, the first time, a location
 * lookup whose city must match the stored city code. initView must run before onResume, because
 * onResume reads share and onekey_setting, which initView assigns.
 */
package com.quavivia.client.seting.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.map.ILocationTarget;
import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.common.beans.UpdateDto;
import com.quavivia.client.common.event.MainRedPoint;
import com.quavivia.client.common.event.RedPointEvent;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.protocol.HttpCallBackImplement;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.seting.view.SwitchButton;
import com.quavivia.client.user.activities.CollectionDriverActivity;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.user.beans.UserCheckDto;
import com.quavivia.client.utils.LBSCallback;
import com.quavivia.client.utils.LBSManager;
import com.quavivia.client.utils.PermissionsChecker;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.UiUtil;
import com.quavivia.client.utils.UpdateUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SettingMainActivity extends BaseActivity {
    /**
     * Fast-order switch; its visible state is reset to tag on each tap and changed for good only
     * by server callbacks.
     */
    private SwitchButton onekey_setting;
    /**
     * Mirror of the switch state that the tap handler trusts: true means fast order is on and the
     * next tap turns it off.
     */
    private boolean tag;
    private ShareFavors share;
    /**
     * Cached ONE_KEY_FAST_ORDER value, "1" for on and "0" for off, re-read on each resume so
     * changes made elsewhere are shown.
     */
    private String tag_fast_order;
    /**
     * Assigned only when enabling fast order needs a fresh location fix.
     */
    private LBSManager lbsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored flag so returning from another screen, such as after a logout reset
        // to "0", shows the current state.
        tag_fast_order = share.get("ONE_KEY_FAST_ORDER");
        JudgmentDisplay();
    }

    /**
     * 判断显示状态逻辑
     */
    private void JudgmentDisplay() {
        // Logged out: hides logout and account security and forces the switch off. Logged in: the
        // switch can show on only when the cached "service" object exists, LOCATION_GAO_DE is
        // "yes" and the flag is "1"; a flag of "0" shows off. Any other flag value leaves switch
        // and tag as they were.
        if (!SomeLimit.isLogin()) {
            aQuery.id(R.id.id_btn_exit_setting).visibility(View.GONE);
            aQuery.id(R.id.id_account_security).visibility(View.GONE);
            onekey_setting.setChecked(false);
            tag = false;
        } else {
            // Handlers are bound here as well as in initView, so entries that were hidden while
            // logged out respond once they become visible.
            aQuery.id(R.id.id_btn_exit_setting).visibility(View.VISIBLE).clicked(this, "onClicked");
            aQuery.id(R.id.id_account_security).visibility(View.VISIBLE).clicked(this, "onClicked");
            if (null != share.getObjBySharedPreferences("service")) {
                if ("yes".equals(share.get("LOCATION_GAO_DE"))) {
                    if ("0".equals(tag_fast_order)) {
                        onekey_setting.setChecked(false);
                        tag = false;
                    } else if ("1".equals(tag_fast_order)) {
                        onekey_setting.setChecked(true);
                        tag = true;
                    }
                } else {
                    onekey_setting.setChecked(false);
                    tag = false;
                }
            } else {
                onekey_setting.setChecked(false);
                tag = false;
            }

        }
    }


    @Override
    protected void initView() {
        share = ShareFavors.getInstance();
        // The fast-order row appears only for a logged-in user whose SVIP value is "1" or whose
        // VIP value is "4"; for everyone else the row and its top divider line are hidden.
        if (SomeLimit.isLogin() && (share.get("SVIP").equals("1") || share.get("VIP").equals("4"))) {
            aQuery.id(R.id.layout_onekey).getView().setVisibility(View.VISIBLE);
        } else {
            aQuery.id(R.id.layout_onekey).getView().setVisibility(View.GONE);
            aQuery.id(R.id.line_black_top).getView().setVisibility(View.GONE);
        }
        tag_fast_order = share.get("ONE_KEY_FAST_ORDER");
        // Must be assigned before JudgmentDisplay, which calls setChecked on it.
        onekey_setting = (SwitchButton) aQuery.id(R.id.switch_setting).getView();
        JudgmentDisplay();


        // AQuery's clicked(handler, "onClicked") finds the method by name through reflection, so
        // onClicked must stay public, keep that name and take a single View.
        aQuery.find(R.id.common_btn_exit).clicked(this, "onClicked").getImageView().setImageResource(R.mipmap.back_icon);
        aQuery.id(R.id.common_text_title).text(getString(R.string.setting));
        aQuery.id(R.id.id_container_driver).clicked(this, "onClicked");
        aQuery.id(R.id.id_container_praise).clicked(this, "onClicked");
        aQuery.id(R.id.id_container_service).clicked(this, "onClicked");
        aQuery.id(R.id.id_container_privacy).clicked(this, "onClicked");
        aQuery.id(R.id.id_container_about).clicked(this, "onClicked");
        aQuery.id(R.id.id_check_version).clicked(this, "onClicked");
        aQuery.id(R.id.id_account_security).clicked(this, "onClicked");
        aQuery.id(R.id.id_journey_security).clicked(this, "onClicked");
        //防止重复点击
        aQuery.id(R.id.tv_rule_explain_setting).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ruleExplainSetting();
            }
        });

        onekey_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the toggle the tap just made, so the switch shows the confirmed state
                // until a server reply arrives.
                onekey_setting.setChecked(tag);
                if (SomeLimit.isLogin()) {
                    // When on, a tap asks the server to turn fast order off. fastOrder is
                    // asynchronous and does not change tag before the next check runs.
                    if (tag) {
                        fastOrder("0");
                    }
                    if (!tag) {
                        // The toast appears only when both coarse and fine location are missing;
                        // holding either one lets the flow go on.
                        if (PermissionsChecker.lacksPermission(SettingMainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                && PermissionsChecker.lacksPermission(SettingMainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.makeText(SettingMainActivity.this, "应用的定位权限未开启", Toast.LENGTH_SHORT).show();
                        } else {
                            // Without the cached "service" object the feature cannot be enabled,
                            // and only an error toast is shown.
                            if (null != ShareFavors.getInstance().getObjBySharedPreferences("service")) {
                                // LOCATION_GAO_DE is "yes" only after an earlier successful
                                // fastOrder call. In that case the location check is skipped and
                                // the user just confirms.
                                if ("yes".equals(share.get("LOCATION_GAO_DE"))) {
                                    UiUtil.showAlertDialog(SettingMainActivity.this,
                                            getString(R.string.cancel),
                                            getString(R.string.confirm),
                                            false, "",
                                            "打开此快捷键，在首页点击一键来车会直接进行派单，确定打开？",
                                            null, onClickListener_onekey);
                                } else {
                                    lbsManager = LBSManager.getInstance();
                                    // An empty mapping list is passed when no MapEngineDto is
                                    // cached, so init never gets a null list.
                                    List<MapEngineDto.MapMappingEntity> mappingList = new ArrayList<>();
                                    MapEngineDto mapEngineDto = (MapEngineDto) ShareFavors.getInstance().getObjBySharedPreferences("MAP_ENGING_DTO");
                                    if (mapEngineDto != null) {
                                        mappingList = mapEngineDto.getMap_mapping();
                                    }
                                    // Requests a location fix; LocationCallback then decides
                                    // whether the confirmation dialog may appear.
                                    lbsManager.init(SettingMainActivity.this, ShareFavors.getInstance().get("CTREATE_TYPE"), mappingList, new LocationCallback());
                                    lbsManager.startService(true);
                                }
                            } else {
                                Toast.makeText(SettingMainActivity.this, "服务列表拉取失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // Logged-out users are sent to phone login instead of changing the switch.
                    goToActivity(SetUserPhoneActivity.class, R.anim.slide_in_from_bottom);
                }

            }
        });

    }

    /**
     * Opens the given activity with the given enter animation and no exit animation.
     */
    private void goToActivity(Class mactivity, int slide_in_from_bottom) {
        Intent setUserPhoneIntent = new Intent(SettingMainActivity.this, mactivity);
        startActivity(setUserPhoneIntent);
        overridePendingTransition(slide_in_from_bottom, 0);
    }

    /**
     * Single dispatcher for every view bound by name in initView and JudgmentDisplay; ids not
     * listed fall to the default case and do nothing.
     */
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit: {
                finish();
                SettingMainActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            break;
            case R.id.id_check_version: {
                // The 1 and aQuery are passed straight to UpdateUtil, which then performs the
                // check.
                new UpdateUtil(SettingMainActivity.this, 1, aQuery).checkData();
            }
            break;
            case R.id.id_account_security: {
                // The phone number is stored encrypted and read back with getDecrypt; the area
                // code is stored in plain form.
                String phoneString = ShareFavors.getInstance().getDecrypt("phone");
                String areaCode = ShareFavors.getInstance().get("area");

                getUserCheckStatue(phoneString, areaCode);
            }
            break;
            case R.id.id_btn_exit_setting: {
                // Asks for confirmation; only the confirm button runs onClickListener, which
                // performs the logout.
                UiUtil.showAlertDialog(SettingMainActivity.this,
                        getString(R.string.cancel), getString(R.string.confirm),
                        false, "", getString(R.string.exit_login_dialog_content),
                        null, onClickListener);
            }
            break;
            case R.id.id_container_about: {
                Intent intent = new Intent(SettingMainActivity.this, AboutMeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.id_container_driver: {
                // Each branch ends with its own break, so the case does not fall through into
                // id_container_praise.
                if (SomeLimit.isLogin()) {
                    Intent intent = new Intent(SettingMainActivity.this, CollectionDriverActivity.class);
                    intent.putExtra("tag", "two");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                } else {
                    Intent intent = new Intent(SettingMainActivity.this, SetUserPhoneActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                    break;
                }
            }
            case R.id.id_container_praise: {
                // Opens this app's own store page through the market scheme, using getPackageName.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.id_container_privacy: {
                Intent intent = new Intent(SettingMainActivity.this, MoWebActivity.class);
                // Both web entries open MoWebActivity and differ only in the webTag extra, 13 here
                // and 12 for service.
                intent.putExtra("webTag", 13);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.id_container_service: {
                Intent intent = new Intent(SettingMainActivity.this, MoWebActivity.class);
                intent.putExtra("webTag", 12);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
            break;
            case R.id.id_journey_security: {
                Intent intent = new Intent(SettingMainActivity.this, JourneySecurityActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Logout confirm handler. Local cleanup runs only on a successful server logout; the failure
     * and status callbacks do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AAClientProtocol.loginOut(aQuery, Object.class, new HttpCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    UiUtil.hideAlertDialog();
                    // Zeroed red-point events clear the unread badges that other screens show
                    // through EventBus.
                    EventBus.getDefault().post(new MainRedPoint(0, 0));
                    EventBus.getDefault().post(new RedPointEvent(0, 0));
                    Intent intent1 = new Intent();
                    // Broadcasts the unlogin action so receivers registered for it can react to
                    // the logout.
                    intent1.setAction("cn.abel.action.unlogin");
                    sendBroadcast(intent1);
                    NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationmanager.cancelAll();
                    // After clearing the login, the stored fast-order flag is reset and the screen
                    // closes.
                    SomeLimit.logout(SettingMainActivity.this);
                    /**
                     * 重置状态信息
                     */
                    ResetActivitys();
                    SettingMainActivity.this.finish();
                }

                @Override
                public void netExcept(String msg, int code) {

                }

                @Override
                public void netStatus(boolean netOnline, boolean tag) {

                }

                @Override
                public void onSuccess(List<Object> data) {

                }

                @Override
                public void taskExcept(String msg, int code) {

                }
            });

        }
    };

    /**
     * Opens the rules screen from the bottom, in the same way as the login screen.
     */
    private void ruleExplainSetting() {
        Intent intent = new Intent(SettingMainActivity.this, RuleExplainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    /**
     * 重置状态信息
     */
    public void ResetActivitys() {
        ShareFavors.getInstance().put("ONE_KEY_FAST_ORDER", "0");
    }

    @Override
    protected void initData() {
        // need_update "1" shows the new-version marker, "2" shows the default one, and any other
        // value leaves both as they are in the layout.
        AAClientProtocol.getUpdataVersionTask(aQuery, UpdateDto.class,
                new HttpCallBackImplement<UpdateDto>() {
                    @Override
                    public void onSuccess(UpdateDto data) {
                        if ("1".equals(data.getApp_info().getNeed_update())) {
                            aQuery.id(R.id.version_new).visibility(View.VISIBLE);
                            aQuery.id(R.id.version_default).visibility(View.GONE);
                        } else if ("2".equals(data.getApp_info().getNeed_update())) {
                            aQuery.id(R.id.version_new).visibility(View.GONE);
                            aQuery.id(R.id.version_default).visibility(View.VISIBLE);
                        }
                    }
                });
        // "1.0" is shown if the installed version name cannot be read, because
        // DeviceUtil.getVersionName threw NameNotFoundException.
        String versionName = "1.0";
        try {
            versionName = DeviceUtil.getVersionName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        aQuery.id(R.id.version_code).text(versionName);
    }

    /**
     * Confirm handler for the enable dialog; it closes the dialog and asks the server to turn fast
     * order on.
     */
    private View.OnClickListener onClickListener_onekey = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiUtil.hideAlertDialog();
            fastOrder("1");
        }
    };

    /**
     * Sends status "1" (on) or "0" (off). On success it stores the flag and marks LOCATION_GAO_DE
     * "yes", so a later enable skips the location check. On task or network failure it puts the
     * switch and tag back to the state that was in force before the request. Example: enabling
     * fails, so the switch is set to false and tag becomes false.
     */
    private void fastOrder(final String status) {
        loadingDialogShow(true);
        AAClientProtocol.oneKeyFastOrder(aQuery, Object.class, status,
                new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        loadingDialogDismiss();
                        // Written for both statuses, so even a successful turn-off keeps the later
                        // fast path to the confirmation dialog.
                        share.put("LOCATION_GAO_DE", "yes");
                        if ("0".equals(status)) {
                            onekey_setting.setChecked(false);
                            share.put("ONE_KEY_FAST_ORDER", "0");
                            tag = false;
                        }
                        if ("1".equals(status)) {
                            onekey_setting.setChecked(true);
                            share.put("ONE_KEY_FAST_ORDER", "1");
                            tag = true;
                        }
                    }

                    @Override
                    public void onSuccess(List<Object> data) {

                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        loadingDialogDismiss();
                        // The rollback runs opposite to the request: a failed "1" leaves fast
                        // order off, and a failed "0" leaves it on.
                        if ("1".equals(status)) {
                            onekey_setting.setChecked(false);
                            tag = false;
                        }
                        if ("0".equals(status)) {
                            onekey_setting.setChecked(true);
                            tag = true;
                        }
                        // Shows the server's message as it is. A network failure below uses the
                        // generic net_error string instead.
                        Toast.makeText(SettingMainActivity.this,msg.toString(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        loadingDialogDismiss();
                        if ("1".equals(status)) {
                            onekey_setting.setChecked(false);
                            tag = false;
                        }
                        if ("0".equals(status)) {
                            onekey_setting.setChecked(true);
                            tag = true;
                        }
                        Toast.makeText(SettingMainActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netStatus(boolean netOnline, boolean tag) {

                    }
                });
    }


    /**
     * Fetches the verification state for the given phone and area code, then opens
     * AccountSecurityActivity with the phone, the area code and the returned UserCheckDto as
     * extras. A task failure shows the phone validation error; a network failure shows net_error.
     */
    private void getUserCheckStatue(final String phoneString, final String areaCode) {
        // Passes false, while fastOrder passes true; the flag goes straight to loadingDialogShow.
        loadingDialogShow(false);
        AAClientProtocol.getUserCheckStatue(
                aQuery, UserCheckDto.class,
                phoneString, areaCode,
                new HttpCallBack<UserCheckDto>() {
                    @Override
                    public void onSuccess(UserCheckDto userCheckDto) {
                        loadingDialogDismiss();
                        Intent intent = new Intent(SettingMainActivity.this, AccountSecurityActivity.class);
                        intent.putExtra("user_phone", phoneString);
                        intent.putExtra("area_code", areaCode);
                        intent.putExtra("UserCheckDto", userCheckDto);
                        SettingMainActivity.this.startActivity(intent);
                        SettingMainActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }

                    @Override
                    public void onSuccess(List<UserCheckDto> data) {

                    }

                    @Override
                    public void taskExcept(String msg, int code) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1, getString(R.string.phone_num_validate_error));
                    }

                    @Override
                    public void netExcept(String msg, int code) {
                        loadingDialogDismiss();
                        CommonUtil.toast(1, getString(R.string.net_error));
                    }

                    @Override
                    public void netStatus(boolean netOnline, boolean tag) {
                    }
                });
    }

    /**
     * Handles the location fix started from the switch tap. Fast order can be turned on only when
     * the located city matches the city the user picked.
     */
    private class LocationCallback implements LBSCallback {

        @Override
        public void onSucceed(ILocationTarget target) {
            //判断定位的cityCode和选择城市的cityCode是否一致。
            if (target.getCityCode().equals(share.getDecrypt("city_code"))) {
                UiUtil.showAlertDialog(SettingMainActivity.this,
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        false, "",
                        "打开此快捷键，在首页点击一键来车会直接进行派单，确定打开？",
                        null, onClickListener_onekey);
            } else {
                // On a mismatch the switch is animated off and tag cleared, so the next tap starts
                // the enable flow again.
                onekey_setting.animateToState(false);
                tag = false;
                Toast.makeText(SettingMainActivity.this, "所选城市与定位城市不一致，暂无法使用该服务！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            // onFailed and onError show the same city-mismatch toast as a real mismatch and leave
            // the switch and tag untouched.
            Toast.makeText(SettingMainActivity.this, "所选城市与定位城市不一致，暂无法使用该服务！", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(int code, String msg) {
            Toast.makeText(SettingMainActivity.this, "所选城市与定位城市不一致，暂无法使用该服务！", Toast.LENGTH_SHORT).show();
        }
    }
}
