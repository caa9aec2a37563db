/*
 * Runs a PayPal, Alipay or UCF card payment page in a WebView and decides that payment happened by
 * watching the account balance. Each load through localHtml first fetches the balance into
 * oldAmount. The chrome client then waits two seconds after every load reaches 100% and fetches
 * the balance again; a different value dispatches a payment result through Pays and closes the
 * screen. Alipay scheme links are handed to the Alipay app, and http links stay in the WebView.
 * Leaving by back or the exit button posts a WaitPayEvent when waitPay is set.
 */
package com.quavivia.client.user.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.utils.AMapUtil;
import com.quavivia.client.user.beans.UfcCardPostDto;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.beans.WaitPayEvent;
import com.quavivia.client.user.utils.pay.Pays;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.apache.http.util.EncodingUtils;

public class WebPayActivity extends BaseActivity {

    public static final String TAG = WebPayActivity.class.getSimpleName();

    private static final String SUCCESS = "/pay/ucf/success";
    private static final String FAIL = "/pay/ucf/fail";
    private static final String PAY_SUCCESS = "/api/pay/ucf_success";
    private static final String PAY_FAIL = "/api/pay/ucf_fail";
    private static final String ALI_PAY_SUCCESS = "https://mclient.alipay.com/h5/cashierPay.htm";
    private WebView mWebView;
    /**
     * The balance seen before the page loaded. It starts at 0.0 and only a successful initAmount
     * response updates it.
     */
    private float oldAmount = 0.0F;
    /**
     * When true, leaving by either back path posts WaitPayEvent(true) before finishing.
     */
    private boolean waitPay;
    /**
     * Holds the value of whichever pay-method extra was present, not its key; checkAmount compares
     * that value with isPaypal and isAliPay.
     */
    private String PAY_METHOD_STATE = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.moweb_layout);
        // mWebView is assigned only in initView, so it must be bound before this point or
        // restoreState would throw. A fresh start loads from the launching Intent instead.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            loadHtml(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadHtml(intent);
    }

    private void loadHtml(Intent intent) {
        // The extras are checked in a fixed order: PayPal, then Alipay, then UCF card. Only the
        // first one present sets PAY_METHOD_STATE and the title. With none of them, nothing is
        // loaded here, but waitPay is still updated.
        waitPay = intent.getBooleanExtra("waitPay", false);
        if (intent.hasExtra("isPaypal")) {
            PAY_METHOD_STATE = intent.getStringExtra("isPaypal");
            localHtml(getIntent().getStringExtra("url"), getString(R.string.str_paypal));
        } else if (intent.hasExtra("isAliPay")) {
            PAY_METHOD_STATE = intent.getStringExtra("isAliPay");
            localHtml(getIntent().getStringExtra("url"), getString(R.string.pay_ali));
        } else if (intent.hasExtra("isUFCCard")) {
            PAY_METHOD_STATE = intent.getStringExtra("isUFCCard");
            localHtml(getIntent().getStringExtra("url"), getString(R.string.pay_ucf_pay));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick")
                .getImageView().setImageResource(R.mipmap.back_icon);
        aQuery.id(R.id.common_text_title).text(getString(R.string.pay_ali)).textColorId(R.color.black_51);
        mWebView = (WebView) findViewById(R.id.mo_webView);
    }

    @Override
    protected void initData() {
        // Loads the url extra with an empty title through the same localHtml. Each call refetches
        // the baseline balance and registers the clients again.
        localHtml(getIntent().getStringExtra("url"), "");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                if (waitPay) {
                    EventBus.getDefault().post(new WaitPayEvent(true));
                }
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and finishes without the slide animation the exit button uses. The
        // WebView's own history is not walked back.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (waitPay) {
                EventBus.getDefault().post(new WaitPayEvent(true));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the WebView's history and state go into the bundle. onCreate and
        // onRestoreInstanceState read them back.
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {

            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("JavascriptInterface")
    private void localHtml(String html, String title) {
        aQuery.id(R.id.common_text_title).text(title).textColorId(R.color.black_51);
        // Fetched before loading so checkAmount has a baseline. The request is asynchronous, so
        // the page can finish loading first.
        initAmount();
        try {

            // Exposes a webClick instance to page scripts under the name buttonforjs.
            mWebView.addJavascriptInterface(new webClick(), "buttonforjs");
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Log.e(TAG, "shouldOverrideUrlLoading==" + url);
                    final Activity context = WebPayActivity.this;
                    // Both Alipay prefixes are opened through an ACTION_VIEW Intent. If no app
                    // handles it, the catch offers to open the Alipay download page. Either way,
                    // the WebView does not load the link.
                    if (url.startsWith("alipays:")
                            || url.startsWith("alipay")) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            new AlertDialog.Builder(WebPayActivity.this)
                                    .setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Uri alipayUrl = Uri
                                                    .parse("https://d.alipay.com");
                                            context.startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    alipayUrl));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                        return true;
                    }

                    // 处理http和https开头的url
                    if (url.startsWith("http")
                            || url.startsWith("https")) {
                        // Any link starting with http, which includes https, is loaded into this
                        // same WebView. Returning true stops the platform from also handling it.
                        view.loadUrl(url);
                        return true;
                    }
                    // Links with any other scheme are swallowed: true is returned, and nothing is
                    // loaded or launched.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    Log.e(TAG, "onPageStarted==" + url);
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e(TAG, "onPageFinished==" + url);

                    super.onPageFinished(view, url);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                    // The platform calls this overload, available from API 23, for failures of any
                    // resource the page requests, so one failed sub-resource also hides the view.
                    // INVISIBLE keeps the view's layout space.
                    view.setVisibility(View.INVISIBLE);
                    Toast.makeText(WebPayActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    super.onReceivedError(view, request, error);
                }

            });

            mWebView.loadUrl(html);

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress reaches 100 for each page load, and each time schedules another
                    // balance check 2 * 1000 ms later, so a chain of redirects can trigger several
                    // checks.
                    if (newProgress == 100) {
                        aQuery.id(R.id.pb_web_progress_bar).visibility(View.GONE);
                        // 加载完毕后延时检查余额是否变化
                        AQUtility.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAmount();
                            }
                        }, 2 * 1000);
                    } else {
                        // Shows the bar again when a new load starts after an earlier one hid it.
                        if (aQuery.id(R.id.pb_web_progress_bar).getView().getVisibility() == View.GONE)
                            aQuery.id(R.id.pb_web_progress_bar).visibility(View.VISIBLE);
                        aQuery.id(R.id.pb_web_progress_bar).getProgressBar()
                                .setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class webClick {
        public void clickOnAndroid() {
            finish();
        }
    }

    private void initAmount() {
        AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class,
                new HttpCallBack<UserInfoDto>() {
                    @Override
                    public void onSuccess(UserInfoDto object) {
                        // AMapUtil.getFloat turns the balance field into a float. If this request
                        // fails, oldAmount keeps its previous value, which is 0.0 on the first
                        // load.
                        oldAmount = AMapUtil
                                .getFloat(object.getPassenger_info()
                                        .getAmount());
                    }

                    @Override
                    public void onSuccess(List<UserInfoDto> object) {
                    }

                    @Override
                    public void netStatus(boolean hasNet,
                                          boolean isNetAvlible) {
                    }

                    @Override
                    public void netExcept(String message, int code) {
                    }

                    @Override
                    public void taskExcept(String message, int code) {
                    }
                });
    }

    private void checkAmount() {
        AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class,
                new HttpCallBack<UserInfoDto>() {
                    @Override
                    public void onSuccess(UserInfoDto object) {
                        float newAmount = AMapUtil
                                .getFloat(object.getPassenger_info()
                                        .getAmount());
                        // An exact float comparison, so any change, up or down, counts as a
                        // finished payment. If the baseline never arrived, oldAmount is still 0.0,
                        // and any non-zero balance triggers this. The result code is 13. isPaypal
                        // gives pay_type_pay_pal, isAliPay gives pay_type_ali, and any other
                        // state, including empty, gives an empty string.
                        if (oldAmount != newAmount) {
                            // 余额有变化
                            Pays.dispatchPaymentResult(
                                    13,
                                    PAY_METHOD_STATE.equals("isPaypal") ? "pay_type_pay_pal" :
                                            (PAY_METHOD_STATE.equals("isAliPay") ? "pay_type_ali" :
                                                    ""));
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess(List<UserInfoDto> object) {
                    }

                    @Override
                    public void netStatus(boolean hasNet,
                                          boolean isNetAvlible) {
                    }

                    @Override
                    public void netExcept(String message, int code) {
                    }

                    @Override
                    public void taskExcept(String message, int code) {
                    }
                });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void localHtml(UfcCardPostDto.UfcPostBean html, String title) {
        aQuery.id(R.id.common_text_title).text(title).textColorId(R.color.black_51);
        UfcCardPostDto.UfcArgsBean argsBean = html.getArgs();
        String url = html.getUrl();
        String mchid = argsBean.getMchid();
        String orderid = argsBean.getOrderid();
        String vsn = argsBean.getVsn();
        String total_fee = argsBean.getTotal_fee();
        String page_url = argsBean.getPage_url();
        String server_url = argsBean.getServer_url();
        String md5str = argsBean.getMd5str();
        StringBuffer param = new StringBuffer();
        param.append("mchid=" + mchid).append("&orderid=" + orderid)
                .append("&vsn=" + vsn).append("&total_fee=" + total_fee)
                .append("&page_url=" + page_url).append("&server_url=" + server_url)
                .append("&md5str=" + md5str);
        byte[] postData = EncodingUtils.getBytes(param.toString(), "UTF_8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.postUrl(url, postData);
    }
}
