/*
 * Shows a web page in a WebView, with the URL and title taken from the launching Intent's "webUrl"
 * and "webTitle" extras. initView reads the extras and finds the views, and initData then turns on
 * JavaScript, DOM storage, file access and an 8 MB application cache in a private app directory
 * before loading the URL, so initView must run first. A load error shows a network-error toast and
 * hides the WebView, and the back button closes the screen with a slide.
 */
package com.quavivia.client.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

/**
 * H5页面
 */
public class H5WebActivity extends BaseActivity {

    private WebView mWebView;
    private String webUrl, webTitle;


    /**
     * @see BaseActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_h5);
    }

    /**
     * @see BaseActivity#initView()
     */
    @Override
    protected void initView() {

        Intent mIntent = getIntent();
        webUrl = mIntent.getStringExtra("webUrl");
        webTitle = mIntent.getStringExtra("webTitle");

        // onClick is linked by its name, so it must stay public and take a single View.
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").getImageView().setImageResource(R.mipmap.back_icon);
        aQuery.id(R.id.common_text_title).text(webTitle).textColorId(R.color.black_51);

        mWebView = (WebView) findViewById(R.id.mo_webView);
    }

    /**
     * @see BaseActivity#initData()
     */
    @Override
    protected void initData() {
        //获取webview设置
        WebSettings webSettings = mWebView.getSettings();
        //设置支持js
        webSettings.setJavaScriptEnabled(true);
        //开启DOM storage
        webSettings.setDomStorageEnabled(true);
        // 设置 Application Caches 最大缓存 8M
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // 设置 Application Caches 缓存目录
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        // getDir creates the directory if it does not exist, so the path is there before the
        // WebView writes its cache to it.
        webSettings.setAppCachePath(cacheDirPath);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        //开启缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Loading runs last so that every setting above, and the clients set in localHtml, apply
        // to the first page.
        localHtml(webUrl);
    }


    /**
     * on click
     *
     * @param v the view that was clicked
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit: //left title btn
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            default:
                break;
        }

    }


    private void localHtml(String url) {
        try {
            // The clients are set before loadUrl so that the first load already reports errors
            // here.
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(H5WebActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    // INVISIBLE hides the error page but keeps the WebView's space in the layout,
                    // and nothing in this class makes it visible again.
                    view.setVisibility(View.INVISIBLE);
                }

            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                    // This only passes the event to the default WebChromeClient handling.
                    super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
                }
            });
            mWebView.loadUrl(url);
        } catch (Exception e) {
            // Any exception during setup is only printed, and the screen stays open with no page
            // loaded.
            e.printStackTrace();
        }
    }
}
