/*
 * Opens the address from the "url" intent extra in a Cordova web view. After each page finishes
 * loading, it injects a style rule that hides a banner element on two specific mobile
 * product-detail address patterns. The web view client is chosen by platform version, but both
 * variants call removeAd from onPageFinished, and both back paths simply close the activity.
 */
package com.yj.yb.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.yj.yb.R;
import com.yj.yb.kit.LogKit;
import com.yj.yb.kit.StringKit;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;

public class GoodsLinkActivity extends CordovaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_link);
        assignViews();
        String url = getIntent().getStringExtra("url");
        // With no url, initViews is skipped and no page is loaded.
        if (!StringKit.isEmpty(url)) {
            initViews(url);
        }
    }

    @Override
    protected void initViews(String url) {
        super.initViews(url);
    }

    private void removeAd() {
        String url = appView.getUrl();
        if (url != null) {
            LogKit.i(this, url);
            // Matched case-insensitively against the whole current address, over http or https,
            // with anything allowed after the path.
            if (url.matches("(?i)^https?://h5\\.m\\.taobao\\.com/awp/core/detail\\.htm.*$")) {
                StringBuilder script = new StringBuilder();
                // Runs as a javascript: URL; after a 100 ms timeout it appends a style element to
                // head that hides elements whose class ends in dsk and sets the body's top padding
                // to 0.
                script.append("javascript:setTimeout(function(){");
                script.append("var style = document.createElement('style');");
                script.append("style.innerText = 'div[class$=dsk] {  display: none !important; }';");
                script.append("style.innerText += 'body { padding-top: 0 !important; }';");
                script.append("document.getElementsByTagName('head')[0].appendChild(style);");
                script.append("},100);");
                appView.loadUrl(script.toString());
            } else if (url.matches("(?i)^https?://detail\\.m\\.tmall\\.com/item\\.htm.*$")) {
                // Same technique for the second pattern: the banner is hidden by its id and the
                // content's top padding is set to 42px.
                StringBuilder script = new StringBuilder();
                script.append("javascript:setTimeout(function(){");
                script.append("var style = document.createElement('style');");
                script.append("style.innerText = '#detail-base-smart-banner { display: none !important; }';");
                script.append("style.innerText +=' #content { padding-top: 42px !important; }';");
                script.append("document.getElementsByTagName('head')[0].appendChild(style);");
                script.append("},100);");
                appView.loadUrl(script.toString());
            }
        }
    }

    @Override
    protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        // Below Honeycomb the plain CordovaWebViewClient is used, otherwise
        // IceCreamCordovaWebViewClient; each calls super first, so Cordova's own page-finished
        // handling runs before removeAd.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new CordovaWebViewClient(this, webView) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                removeAd();
            }
        } : new IceCreamCordovaWebViewClient(this, webView) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                removeAd();
            }
        };
    }

    /**
     * The header back button and the system back key both just finish the activity.
     */
    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
