/*
 * Starts a UnionPay recharge. It requests a CommonPayDto whose pay_invoke is a transaction number
 * and passes it to payUnionpay. If SomeLimit.isNull(tn) is true, that method shows an error
 * dialog; otherwise it launches the payment plugin through UPPayAssistEx.startPay. If the plugin
 * is missing or needs an upgrade, it offers to install it from a bundled asset or open a download
 * page. The onFinish runnable closes the activity when recharge_switch is "0".
 */
package com.quavivia.client.user.utils.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.beans.CommonPayDto;
import com.quavivia.client.utils.ApkInstaller;
import com.quavivia.client.utils.SomeLimit;

import java.util.List;

public class UnionPay extends AbstractPay {
    /** 银联支付环境模式 */
    private static String mMode = "00";//"00" -- 生产环境

    /** startPay 返回值：-1 未安装插件，2 插件需要升级 */
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;

    @Override
    public void pay(final BaseActivity activity, String rechargeNum, String scoreTotal, int buttonId) {
        // Only the recharge number is sent; the score total is passed as null for this channel.
        AAClientProtocol.getPayUnionpayTask(activity.getAqery(),
                CommonPayDto.class, rechargeNum, null,
                new HttpCallBack<CommonPayDto>() {
                    @Override
                    public void onSuccess(List<CommonPayDto> objs) {

                    }

                    @Override
                    public void onSuccess(CommonPayDto obj) {

                        activity.loadingDialogDismiss();
                        String pay_invoke = obj.getPay_invoke();
                        // payUnionpay runs this after every startPay call, even when the install
                        // prompt is shown, but not for an empty number, because that branch
                        // returns first.
                        payUnionpay(activity, pay_invoke, new Runnable() {
                            @Override
                            public void run() {
                                String flag = ShareFavors.getInstance().get("recharge_switch");
                                if (flag.equals("0")) { // 关闭充值入口
                                    activity.finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void taskExcept(String msg, int state) {
                        activity.loadingDialogDismiss();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netExcept(String msg, int state) {
                        activity.loadingDialogDismiss();
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void netStatus(boolean isShow, boolean isNetError) {

                    }
                });
    }

    /**
     * 银联支付
     */
    private static void payUnionpay(final Activity context, String tn, final Runnable onFinish) {
        // An empty number ends the flow with a net_error dialog, and the early return skips
        // onFinish.
        if (SomeLimit.isNull(tn)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.error_message));
            builder.setMessage(context.getString(R.string.net_error));
            builder.setNegativeButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        /*************************************************
         * 通过银联工具类启动支付插件
         ************************************************/
        int ret = UPPayAssistEx.startPay(context, null, null, tn, mMode);
        // Any other return value is treated as the plugin having started, so no prompt appears.
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.action_prompt));
            builder.setMessage(context.getString(R.string.yin_lian_app));
            builder.setNegativeButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For a missing plugin the bundled UPPayPluginEx.apk is tried first, and the
                    // download page opens only if installFromAssets returns false; an outdated
                    // plugin goes straight to the download page.
                    if (ret == PLUGIN_NOT_INSTALLED) {
                        boolean loadSuccess = ApkInstaller.installFromAssets(context, "UPPayPluginEx.apk");
                        if (loadSuccess == false) {
                            ApkInstaller.openDownloadWeb(context,
                                    "http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
                        }
                    } else if (ret == PLUGIN_NEED_UPGRADE) {
                        ApkInstaller.openDownloadWeb(context,
                                "http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
                    }
                    dialog.dismiss();
                }
            });
            // This button, labelled cancel, only dismisses the prompt without installing anything.
            builder.setPositiveButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        // Runs whatever startPay returned, so with recharge_switch "0" the activity finishes right
        // after the plugin call.
        if (onFinish != null) {
            onFinish.run();
        }
    }

}
