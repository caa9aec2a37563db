/*
 * Serves as the abstract base for the app's screens. onCreate registers the instance with
 * AAApplication and ActivityCollector, locks portrait, subscribes to EventBus and to an "isLogout"
 * broadcast, and builds two loading dialogs. onDestroy undoes that registration. Subclasses supply
 * initView and initData, which run from setContentView right after the layout is inflated. The
 * back key dismisses the loading dialog and finishes with the stored exit animation. onResume
 * consumes a sticky LoginOtherAddressHint so that one screen offers a password reset.
 */
package com.quavivia.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidquery.AQuery;
import com.quavivia.client.common.beans.QuitEvent;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.user.activities.ChangePasswordActivity;
import com.quavivia.client.user.event.LoginOtherAddressHint;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有Activity都应继承此类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Built once in onCreate from common_toast and reused for every show.
     */
    private Dialog progressDialog;
    /**
     * Second loading dialog, built from dialog_order and driven by the Order show and dismiss
     * pair.
     */
    private Dialog progressDialogOrder;
    /**
     * Animation resources for leaving the screen, used by the back key and by logout. Both stay 0
     * (no animation) if setContentView(int) is never called.
     */
    private int anim_in, anim_out;
    /**
     * Tracks only this activity, unlike the app-wide flag in AAApplication.
     */
    private boolean isOnScreen;
    protected AQuery aQuery;
    /**
     * Created on the first toastShow and reused, so a later toast replaces the view of the same
     * Toast object.
     */
    public Toast toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AAApplication) getApplication()).onActivityCreate(this);
        //设置竖版
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registered here so that requestRunntimePermission can ask ActivityCollector for the top
        // activity.
        ActivityCollector.addActivity(this);
        initAqery();
        initDialog(this);
        initDialogOrder(this);
        // The check prevents registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("isLogout");
        // Each live BaseActivity registers its own receiver, so one "isLogout" broadcast reaches
        // all of them. It is unregistered in onDestroy.
        registerReceiver(mReceiver, filter);

    }

    /**
     * Collects only the permissions not yet granted and requests them with code 1 against the top
     * activity, not this one. Nothing is requested if all are granted or there is no top activity.
     */
    private void requestRunntimePermission(String[] permissions, PermissionListener listener) {
        Activity topActivity = ActivityCollector.getTopActivity();
        if (topActivity == null) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(topActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(topActivity, permissionList.toArray(new String[permissionList.size()]), 1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AAApplication) getApplication()).onActivityResume();
        isOnScreen = true;
        // The event is sticky so that a hint posted while no screen was resumed still reaches the
        // next one. Removing it before showing means only one activity handles it.
        LoginOtherAddressHint stickyEvent = EventBus.getDefault().getStickyEvent(LoginOtherAddressHint.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
            showMorePhoneLogin(stickyEvent.getDescib(), stickyEvent.getArea_code(), stickyEvent.getUser_phone());
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onPause() {
        super.onPause();
        ((AAApplication) getApplication()).onActivityPause();
        isOnScreen = false;
    }

    protected boolean isOnScreen() {
        return isOnScreen;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs only for the resource-id overload, after inflation, so views exist when initView
        // looks them up. setContentView(View) does not call these hooks.
        initView();
        initData();
        // Resets the exit animation on every call, so a subclass must call setExitAnim after
        // setContentView or its values are overwritten.
        setExitAnim(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(mReceiver);
        ActivityCollector.removeActivity(this);
        ((AAApplication) getApplication()).onActivityDestroy(this);
        EventBus.getDefault().unregister(this);
        releaseDialog();
    }

    /**
     * Any posted QuitEvent finishes every registered BaseActivity.
     */
    public void onEventMainThread(QuitEvent quitEvent) {
        finish();
    }

    protected void initAqery() {
        aQuery = new AQuery(this);
    }

    public AQuery getAqery() {
        return aQuery;
    }

    /**
     * --------------- 公共属性 --------------------------
     */
    public void setExitAnim(int anim_in, int anim_out) {
        this.anim_in = anim_in;
        this.anim_out = anim_out;
    }

    /**
     * 按下键盘/设备按键时触发onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here. Repeat events from holding the key fall through to
        // super. Returning true stops the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            loadingDialogDismiss();
            finish();
            overridePendingTransition(anim_in, anim_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /*--------------------弹窗相关----------------*/
    private void initDialog(Context context) {
        progressDialog = new Dialog(context, R.style.Dialog_loading);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View dialogView = View
                .inflate(context, R.layout.common_toast, null);
        progressDialog.setContentView(dialogView, params);
        // Non-cancelable until loadingDialogShow sets the flag for a given show.
        progressDialog.setCancelable(false);

        //设置自定义弹窗键盘监听
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the search key. Other keys return false and get default handling, so
                // back does not close the dialog while it is non-cancelable.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }


    private void releaseDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The cancelable flag changes only when the dialog is hidden, so a second call while it is
     * showing keeps the first call's setting.
     */
    public void loadingDialogShow(boolean isDialogCancel) {
        // 自定义progressdialog
        if (!progressDialog.isShowing()) {
            progressDialog.setCancelable(isDialogCancel);
            progressDialog.show();
        }
    }

    public void loadingDialogDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This overload takes a string resource id and hides the image and title rows, leaving only
     * tv_toast visible.
     */
    public void toastShow(Context context, int string) {
        View view = View.inflate(context, R.layout.toast_login, null);
        ImageView iv = (ImageView) view.findViewById(R.id.image_login);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        iv.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);

        TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        tv_toast.setText(string);

        if (toast == null) {
            toast = new Toast(context);
        }
        // Each call resets position, duration and view on the shared Toast.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Unlike the int overload, this leaves image_login and tv as the layout defines them.
     */
    public void toastShow(Context context, String string, boolean can) {
        View view = View.inflate(context, R.layout.toast_login, null);

        TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        tv_toast.setText(string);

        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Left at 0, a logout broadcast finishes this activity. Any other value keeps it open, though
     * notifications are still cleared.
     */
    private int tag = 0;

    private void initDialogOrder(Context context) {
        progressDialogOrder = new Dialog(context, R.style.Dialog_loading);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View dialogView = View
                .inflate(context, R.layout.dialog_order, null);
        progressDialogOrder.setContentView(dialogView, params);
        progressDialogOrder.setCancelable(false);

        //设置自定义弹窗键盘监听
        progressDialogOrder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Initialized when the field is created, before onCreate registers it.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("isLogout")) {
                if (tag == 0) {
                    finish();
                    overridePendingTransition(anim_in, anim_out);
                }
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears all of the app's notifications whatever the tag is.
                manager.cancelAll();
            }
        }
    };

    /**
     * Same rules as loadingDialogShow, applied to the order dialog.
     */
    public void loadingDialogShowOrder(boolean isDialogCancel) {
        // 自定义progressdialog
        if (!progressDialogOrder.isShowing()) {
            progressDialogOrder.setCancelable(isDialogCancel);
            progressDialogOrder.show();
        }
    }

    public void loadingDialogDismissOrder() {
        if (progressDialogOrder != null && progressDialogOrder.isShowing()) {
            progressDialogOrder.dismiss();
        }
    }

    /**
     * Builds a non-cancelable dialog. Its positive button opens ChangePasswordActivity with the
     * phone and area code as extras, and both buttons dismiss it.
     */
    private void showMorePhoneLogin(String describe, final String areacode, final String user_phone) {
        new MainAlertDialog.Builder(this)
                .setMessage(describe)
                .setTitle(R.string.login_remind)
                .setCancelable(false)
                .setPositiveButton(R.string.reset_pwd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // aQuery was built on this activity in initAqery, so this context is the
                        // activity itself.
                        Intent intent = new Intent(aQuery.getContext(), ChangePasswordActivity.class);
                        intent.putExtra("user_phone", user_phone);
                        intent.putExtra("area_code", areacode);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }
}
