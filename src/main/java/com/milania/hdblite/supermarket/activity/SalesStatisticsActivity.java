/*
 * Shows sales statistics as a web page loaded from the shop index URL held in DbConfig, with an
 * optional date range. findView sets the WebView up with JavaScript and DOM storage on and caching
 * off. It also attaches the two clients that drive the progress bar and turn JS alerts into native
 * dialogs. The date icon starts DateActivity with request code 700. An OK result stores start_time
 * and end_time and reruns initialize, which reloads the page with them appended as query
 * parameters.
 */
package com.milania.hdblite.supermarket.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.milania.hdblite.R;
import com.milania.hdblite.db.DbConfig;
import com.landatia.library.activity.BaseActivity;

/**
 * 销售统计
 */
public class SalesStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private DbConfig mDbConfig;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView select_date_img;
    private String startTime, endTime;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * 页面加载完成
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Together with onPageStarted, the bar is visible only while a page loads;
            // onProgressChanged fills it in between.
            progressBar.setVisibility(View.GONE);
        }

        /**
         * 页面开始加载
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // The alert appears as a non-cancelable native dialog, and the JsResult is confirmed at
        // once, before the user taps the button. Returning true tells the WebView the alert has
        // been handled.
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    protected void onCreate(Bundle bundle, String errorLog) {
        setContentView(R.layout.sales_statistics_activity);
    }

    @Override
    protected void findView() {
        mDbConfig = new DbConfig(this);
        select_date_img = (ImageView) findViewById(R.id.select_date_img);
        select_date_img.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // 0 is a fully transparent colour, so the layout behind the page shows through.
        webView.setBackgroundColor(0); // 设置背景色
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JS自动打开窗口
        // Each load goes to the network instead of using cached content, so reloading with new
        // dates gets fresh figures.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setBuiltInZoomControls(false); // 不使用内置缩放控件
    }

    @Override
    protected void initialize() {
        // Before any date is chosen both fields are null, so the bare URL loads. After a choice
        // the values follow an ampersand. Example: start "A" and end "B" give the base URL plus
        // "&start_time=A&end_time=B".
        if( TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
            webView.loadUrl(mDbConfig.getShopIndexUrl());
        }else {
            webView.loadUrl(mDbConfig.getShopIndexUrl()+"&start_time="+startTime+"&end_time="+endTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending load before destroying the WebView, then drops the view references.
        webView.stopLoading();
        progressBar = null;
        webView.destroy();
        webView = null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.select_date_img){
            // 700 is the request code that onActivityResult checks before it uses the returned
            // dates.
            startActivityForResult(DateActivity.class,700);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 700 changes the range. Any other result keeps the
        // previous range and page.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 700) {
                    Bundle bundle = data.getExtras();
                    startTime = bundle.getString("start_time");
                    endTime = bundle.getString("end_time");
                    initialize();
                }
                break;
            default:
                break;
        }
    }
}
