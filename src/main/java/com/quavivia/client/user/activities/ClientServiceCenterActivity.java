/*
 * Customer service screen with a back button, a help entry and a phone entry, all routed through
 * onClick by view id. The help entry opens MoWebActivity with a webTag extra. The phone entry
 * builds a non-cancelable confirmation dialog whose confirm action opens the dialer with a fixed
 * number. mainAlertDialog holds the latest call dialog so that a new one replaces it. A second
 * builder method prepares a dialog that opens this app's system settings page.
 */
package com.quavivia.client.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.common.view.MainAlertDialog;

public class ClientServiceCenterActivity extends BaseActivity{
    /**
     * Holds the latest call dialog so the next showCall can dismiss it before replacing it.
     */
    private MainAlertDialog mainAlertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_service_center);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(getString(R.string.client_service_center));
        // aQuery invokes onClick(View) by name via reflection, so the method name and signature
        // must stay as they are.
        aQuery.id(R.id.common_btn_exit).clicked(this,"onClick");
        aQuery.id(R.id.tv_user_help).clicked(this,"onClick");
        aQuery.id(R.id.rl_client_service_phone).clicked(this,"onClick");
    }

    @Override
    protected void initData() {

    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.common_btn_exit:
                finish();
                break;
            case R.id.tv_user_help:
                // The only data passed is the webTag extra with value 6.
                Intent intent = new Intent(ClientServiceCenterActivity.this, MoWebActivity.class);
                intent.putExtra("webTag", 6);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.rl_client_service_phone:
                // Uses an empty title and a message taken from resources.
                showCall("" , getResources().getString(R.string.sure_call_customer_service));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            default:
                break;
        }
    }
    private void showCall(String title, String message) {
        // Not cancelable, so the user must leave through one of the two buttons.
        MainAlertDialog.Builder builder = new MainAlertDialog.Builder(
                this).setMessage(message)
                .setTitle(title).setCancelable(false)
                .setPositiveButton(R.string.confirm_call, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getPackageManager();
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call itself, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        ClientServiceCenterActivity.this.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });
        // Dismisses any earlier dialog first so it is not left open once the field points to the
        // new one.
        if (mainAlertDialog != null) {
            mainAlertDialog.dismiss();
        }
        // Builds the dialog with the custom call layout; whether it appears is left to
        // MainAlertDialog.create.
        mainAlertDialog = builder.create(R.layout.call_customer_dialog);
    }

    private void showPermissionDialog(String title, String message) {
        new MainAlertDialog.Builder(this)
                .setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The package URI names this app, so the settings screen opens on its
                        // details page; NEW_TASK lets the intent start that screen as its own
                        // task.
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingsIntent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }
}
