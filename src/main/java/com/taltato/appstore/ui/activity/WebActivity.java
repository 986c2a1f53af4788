/*
 * Shows a web page in a WebView, using the "title" and "url" intent extras that injectViews reads
 * before initView uses them.
 */
package com.taltato.appstore.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.activity.BaseActivity;

/**
 * 显示网页
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    private String pageTitle;
    private String pageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void injectViews() {
        super.injectViews();
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        pageUrl = intent.getStringExtra("url");
    }

    @Override
    protected void initView() {
        super.initView();
        webView = (WebView) findViewById(R.id.wv_ad);
        // An empty title keeps the default title text.
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitleText(pageTitle);
        }
        // With an empty URL nothing is loaded, and neither JavaScript nor the WebViewClient is set
        // up.
        if (!TextUtils.isEmpty(pageUrl)) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            webView.loadUrl(pageUrl);

            //覆盖WebView默认通过第三方或者系统浏览器打开网页的行为，使得网页可以在WebView中打开
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link loads in this same WebView; returning true tells WebView the
                    // navigation has been handled here.
                    view.loadUrl(url);
                    return true;
                }
            });
        }

    }

}
