/*
 * Starts an Alipay recharge, using the installed app when present and a web page otherwise. pay
 * checks isMobile_spExist. With the app, it fetches an AliPayDto, builds a signed order string and
 * hands it to aliPay. aliPay runs PayTask on a new thread, extracts resultStatus, and reports a
 * result code through Pays.dispatchPaymentResult on the UI thread. Without the app, it fetches a
 * CommonPayDto whose pay_invoke is a URL and opens WebPayActivity for a result. Every failure
 * callback dismisses the loading dialog and shows a toast.
 */
package com.quavivia.client.user.utils.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.activities.WebPayActivity;
import com.quavivia.client.user.beans.AliPayDto;
import com.quavivia.client.user.beans.CommonPayDto;

import java.net.URLDecoder;
import java.util.List;

public class AliPay extends AbstractPay {
    @Override
    public void pay(final BaseActivity activity, String rechargeNum, String scoreTotal, final int buttonId) {
        // The app path is chosen only when some installed activity resolves the alipays scheme
        // intent.
        if (isMobile_spExist(activity)) {
            //app
            AAClientProtocol.getAliPayTask(activity.getAqery(), AliPayDto.class, rechargeNum, scoreTotal,
                    new HttpCallBack<AliPayDto>() {
                        @Override
                        public void onSuccess(List<AliPayDto> objs) {

                        }

                        @Override
                        public void onSuccess(AliPayDto obj) {
                            activity.loadingDialogDismiss();
                            try {
                                // The button stays disabled while the SDK runs; it is re-enabled
                                // here only if decoding or building the order string throws.
                                activity.getAqery().id(buttonId).enabled(false);
                                // The content is URL-decoded as UTF-8, then the quoted sign and
                                // sign_type are appended, e.g. content a=1 with sign S gives
                                // a=1&sign="S"&sign_type="RSA".
                                String content = URLDecoder.decode(obj.getPay_invoke().getContent(), "UTF-8") + "&" + "sign=" + "\"" + obj.getPay_invoke().getSign()
                                        + "\"" + "&" + getSignType();
                                aliPay(activity, content);
                            } catch (Exception e) {
                                activity.getAqery().id(buttonId).enabled(true);
                            }
                        }

                        @Override
                        public void taskExcept(String msg, int state) {
                            activity.loadingDialogDismiss();
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void netExcept(String msg, int state) {
                            activity.loadingDialogDismiss();
                            Toast.makeText(activity, activity.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void netStatus(boolean isShow, boolean isNetError) {

                        }
                    });
        } else {
            //H5
            final String rechargeNumber = rechargeNum;
            final String all_score = scoreTotal;
            final BaseActivity baseActivity = activity;
            AAClientProtocol.getAliPayWebTask(activity.getAqery(), CommonPayDto.class, rechargeNumber, all_score,
                    new HttpCallBack<CommonPayDto>() {

                        @Override
                        public void onSuccess(List<CommonPayDto> objs) {

                        }

                        @Override
                        public void onSuccess(CommonPayDto obj) {
                            baseActivity.loadingDialogDismiss();
                            final String url = obj.getPay_invoke();

                            // AQUtility.post puts the launch on the main-thread handler, whatever
                            // thread delivered this callback.
                            AQUtility.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(baseActivity, WebPayActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("isAliPay", "isAliPay");
                                    // The result comes back to this activity's onActivityResult
                                    // under request code 4352, with the isAliPay extra set beside
                                    // the URL.
                                    baseActivity.startActivityForResult(intent, 4352);
                                }
                            });
                        }

                        @Override
                        public void taskExcept(String msg, int state) {
                            baseActivity.loadingDialogDismiss();
                            Toast.makeText(baseActivity, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void netExcept(String msg, int state) {
                            baseActivity.loadingDialogDismiss();
                            Toast.makeText(activity, activity.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void netStatus(boolean isShow, boolean isNetError) {

                        }
                    });
        }

    }

    /**
     * 检查支付宝客户端是否可用
     */
    public static boolean isMobile_spExist(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://platformapi/startApp"));
        // resolveActivity returns null when no installed activity handles the scheme, which is the
        // only case that yields false.
        ComponentName componentName = action.resolveActivity(manager);
        if (componentName != null) {
            return true;
        }
        return false;
    }

    /**
     * 支付
     */
    private static void aliPay(final Activity activity, final String content) {
        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread rather than
        // the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(content, true);

                String status = getAliPayResultStatus(result);
                handleResult(status, activity);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private static void handleResult(final String resultStatus,
                                     final Activity activity) {
        // Dispatch happens on the UI thread because the result handling shows toasts; 6001 maps to
        // 11, 9000 to 13, and anything else, including null, to 12.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals(resultStatus, "6001")) {
                    Pays.dispatchPaymentResult(11, Pays.PAY_TYPE_ALI);
                } else if (TextUtils.equals(resultStatus, "9000")) {
                    Pays.dispatchPaymentResult(13, Pays.PAY_TYPE_ALI);
                } else {
                    Pays.dispatchPaymentResult(12, Pays.PAY_TYPE_ALI);
                }
            }
        });
    }

    private static String getAliPayResultStatus(String result) {
        // The reply is split on semicolons, e.g. resultStatus={9000};memo={} yields the part
        // resultStatus={9000} and returns 9000; null if no part starts with resultStatus.
        String[] resultParams = result.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                return gatValue(resultParam, "resultStatus");
            }
        }
        return null;
    }

    private static String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text after key={ up to the last closing brace, e.g. resultStatus={6001} gives
        // 6001.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    private static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
