package com.yj.yb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.CordovaKit;
import com.yj.yb.ui.view.PullToRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * Cordova页面
 *
 */
public class CordovaActivity extends Activity implements CordovaInterface, View.OnClickListener, PtrHandler {

    public static final String REQUEST_PARAMS = "params";

    protected FrameLayout header; // 页头
    protected ImageView back; // 返回按钮
    protected TextView headerTitle; // 页头标题
    protected View menu; // 菜单按钮
    protected PullToRefreshLayout pull; // 刷新
    protected CordovaWebView appView;// Cordova视图

    protected boolean keepRunning = true;
    protected CordovaPlugin activityResultCallback; // plugin the Activity's result should be returned
    protected boolean activityResultKeepRunning;

    /**
     * 绑定控件
     */
    protected void assignViews() {
        header = (FrameLayout) findViewById(R.id.header);
        back = (ImageView) findViewById(R.id.back);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        menu = findViewById(R.id.menu);
        pull = (PullToRefreshLayout) findViewById(R.id.pull);
        appView = (CordovaWebView) findViewById(R.id.appView);
    }

    /**
     * 初始化控件
     */
    protected void initViews(final String url) {
        // Every view is null-checked, because subclass layouts may omit the header, menu or pull
        // views.
        if (back != null) back.setOnClickListener(this);
        if (menu != null) menu.setOnClickListener(this);
        if (appView != null) {
            // Set up at once, so that onResume and onPause find the view ready; only the page
            // load waits for the post.
            init(appView);
            if (pull != null) {
                pull.setPtrHandler(this);
                // The page load runs through post, so it waits until the view is attached.
                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(appView, url);
                    }
                });
            } else {
                appView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(appView, url);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackClick();
                break;
            case R.id.menu:
                onMenuClick();
                break;
        }
    }

    /**
     * 返回事件
     */
    protected void onBackClick() {
        // Steps back in web history first; the Activity closes only when there is no history left.
        if (appView == null || !appView.backHistory()) onBackPressed();
    }

    /**
     * 菜单点击
     */
    protected void onMenuClick() {
        App.me().toast("Coding");
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the web content is scrolled to the top. Otherwise the
        // gesture would compete with page scrolling.
        return (appView == null || appView.getScrollY() == 0) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout pull) {
        // The indicator is closed after a fixed 1000 ms, whether or not the reload has finished.
        pull.postDelayed(new Runnable() {
            @Override
            public void run() {
                pull.refreshComplete();
            }
        }, 1000);
        if (appView != null) appView.reload();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (headerTitle != null) headerTitle.setText(title);
    }
    // ------------------------------------Cordova----------------------------------- //

    public void exec(String action, JSONArray args, CallbackContext callbackContext) {
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    protected final void init(CordovaWebView webView) {
        // Both clients are created per call and bound to the same view.
        init(webView, makeWebViewClient(webView), makeChromeClient(webView));
    }

    protected final void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
        // Replaces the field, so later lifecycle calls act on this view.
        appView = webView;
        CordovaKit.init(getActivity());
        // Two-phase init: the view keeps these clients, so the first loadUrl does not replace them.
        appView.init(this, webViewClient, webChromeClient, Config.getPluginEntries(), Config.getWhitelist(), Config.getExternalWhitelist(), Config.getPreferences());
        webViewClient.setWebView(appView);
        webChromeClient.setWebView(appView);
    }

    protected final void loadUrl(CordovaWebView webView, String url) {
        loadUrl(webView, url, getIntent().getStringExtra(REQUEST_PARAMS));
    }

    protected final void loadUrl(CordovaWebView webView, String url, String params) {
        // Params are appended raw, with no encoding. "?" is added unless the URL already ends with
        // one, e.g. "a.html" with "x=1" gives "a.html?x=1". A URL that already has a query and no
        // trailing "?" gets a second "?".
        if (params != null) url += url.endsWith("?") ? params : ("?" + params);
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning, activityResultKeepRunning);
            // This reduces to activityResultKeepRunning being true. It restores keepRunning after
            // a plugin-started activity returns.
            if ((!keepRunning || activityResultKeepRunning) && activityResultKeepRunning) {
                this.keepRunning = true;
                this.activityResultKeepRunning = false;
            }
        }
    }

    @Override
    public void onPause() {
        // Runs before super.onPause so the web view pauses while the Activity is still in its
        // resumed state.
        if (appView != null) appView.handlePause(keepRunning);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (appView != null) {
            // handleDestroy also destroys the plugins (a second onDestroy would unregister their
            // receivers twice and throw); it happens before super.onDestroy.
            appView.handleDestroy();
        }
        super.onDestroy();
    }

    protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        // API 11以下使用CordovaWebViewClient
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new CordovaWebViewClient(this, webView) : new IceCreamCordovaWebViewClient(this, webView);
    }

    /**
     * Construct the default chrome client.
     */
    protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return new CordovaChromeClient(this, webView);
    }

    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits, your
     * onActivityResult() method will be called.
     *
     * @param command     The command object
     * @param intent      The intent to start
     * @param requestCode The request code that is passed to callback to identify the activity
     */
    @Override
    public final void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        // The current keepRunning value is saved so onResume can restore it after the result
        // arrives.
        this.activityResultKeepRunning = this.keepRunning;
        // If multitasking turned on, then disable it for activities that return results
        if (command != null) this.keepRunning = false;
        // Start activity
        startActivityForResult(intent, requestCode);
    }

    /**
     * Set the plugin to be called when a sub-activity exits.
     *
     * @param plugin The plugin on which onActivityResult is to be called
     */
    @Override
    public final void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are routed only to the last registered plugin. The callback is never cleared
        // here, so later results reach it too.
        if (activityResultCallback != null) activityResultCallback.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public final ExecutorService getThreadPool() {
        return App.me().getThreadPool();
    }
}
