/*
 * Base fragment that hosts a Cordova web view, optionally inside a pull-to-refresh layout. The
 * view tree is inflated once, through a context proxy that also exposes this fragment as the
 * CordovaInterface. Subclasses then call assignViews and initViews from onViewCreated to set up
 * the web view and load the page. Resume, pause and destroy are forwarded to the web view.
 * Plugin-started activities send their results back through the fragment to the plugin that
 * launched them, with the keepRunning flag lowered while such an activity is open.
 */
package com.yj.yb.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.CordovaKit;
import com.yj.yb.ui.view.PullToRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;

public abstract class CordovaFragment extends Fragment implements CordovaInterface, PtrHandler {
    /**
     * Kept across onCreateView calls, so the same web view, with its loaded page, is returned when
     * the fragment's view is recreated.
     */
    protected View view;

    protected PullToRefreshLayout pull;
    protected CordovaWebView appView;

    /**
     * Passed to the web view on pause and resume; lowered while a plugin-started activity is open
     * and raised again on the following resume.
     */
    protected boolean keepRunning = true;
    /**
     * Holds the keepRunning value saved by startActivityForResult; true tells onResume to restore
     * keepRunning.
     */
    protected boolean activityResultKeepRunning;

    /**
     * Receives onActivityResult; it is not cleared after a result, so the last registered plugin
     * keeps receiving them.
     */
    protected CordovaPlugin activityResultCallback;


    protected void assignViews(View view) {
        pull = (PullToRefreshLayout) view.findViewById(R.id.pull);
        appView = (CordovaWebView) view.findViewById(R.id.appView);
    }

    /**
     * 在子类的onViewCreated里调用 initViews(前缀 + url);
     *
     * @param url
     */
    protected void initViews(final String url) {
        if (appView != null) {
            // Set up at once, so that onResume and onPause find the view ready; only the page
            // load waits for the post.
            init(appView);
            if (pull != null) {
                pull.setPtrHandler(this);
                // Posting runs the load on a later turn of the UI thread, after this setup call
                // has returned.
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // The inflater is cloned with the proxy so that views inflated from it, including the
            // CordovaWebView, get a context that also implements CordovaInterface and delegates to
            // this fragment.
            CordovaContext proxy = new CordovaContext(getActivity(), this);
            view = onCreateView(inflater.cloneInContext(proxy), proxy, container, savedInstanceState);
        } else {
            //添加的时候会自动为其父视图, 若view不为空, Fragment在切换的过程中可能还处于父视图中
            ViewParent parent = view.getParent();
            // A view can have only one parent, so adding it again without this removal would
            // throw.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    @Override // Ptr
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the web view is absent or scrolled to its top, and the
        // library's default check also allows it.
        return (appView == null || appView.getScrollY() == 0) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override // Ptr
    public void onRefreshBegin(final PtrFrameLayout pull) {
        // The indicator is closed after a fixed 1000 ms, whether or not the reload has finished.
        pull.postDelayed(new Runnable() {
            @Override
            public void run() {
                pull.refreshComplete();
            }
        }, 1000);

        if (appView != null) {
            appView.reload();
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    protected final void init(CordovaWebView appView) {
        init(appView, makeWebViewClient(appView), makeChromeClient(appView));
    }

    protected final void init(CordovaWebView appView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
        this.appView = appView;
        CordovaKit.init(getActivity());
        // Two-phase init: the view keeps these clients, so the first loadUrl does not replace them.
        this.appView.init(this, webViewClient, webChromeClient, Config.getPluginEntries(), Config.getWhitelist(), Config.getExternalWhitelist(), Config.getPreferences());

        webViewClient.setWebView(this.appView);
        webChromeClient.setWebView(this.appView);
    }

    protected final void loadUrl(CordovaWebView appView, String url) {
        String params = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Query text comes from the hosting activity's intent extra "params"; with no activity
            // or no extra, the URL is loaded unchanged.
            params = activity.getIntent().getStringExtra("params");
        }
        loadUrl(appView, url, params);
    }

    protected final void loadUrl(CordovaWebView appView, String url, String params) {
        if (params != null) {
            // Example: url "page.html" with params "id=3" becomes "page.html?id=3"; a url already
            // ending in "?" gets the params appended directly.
            if (url.endsWith("?")) {
                url = url + params;
            } else {
                url = url + "?" + params;
            }
        }
        appView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(this.keepRunning, this.activityResultKeepRunning);
            if (this.activityResultKeepRunning) {
                // We get here if the App was backgrounded by something that the plugin started (like the camera)
                this.keepRunning = true;
                this.activityResultKeepRunning = false;
            }
        }
    }

    @Override
    public void onPause() {
        if (appView != null) {
            appView.handlePause(this.keepRunning);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // handleDestroy also destroys the plugins, so they get their cleanup when the fragment is
        // torn down.
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }

    // ===================================================================
    protected final CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        // Devices below API level 11 (Honeycomb) get the plain client; later ones get the IceCream
        // variant.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new CordovaWebViewClient(this, webView) : new IceCreamCordovaWebViewClient(this, webView);
    }

    protected final CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return new CordovaChromeClient(this, webView);
    }

    @Override
    public final void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        // Saves the current mode so onResume can restore it once the launched activity returns; a
        // null command leaves keepRunning unchanged.
        this.activityResultKeepRunning = this.keepRunning;
        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            this.keepRunning = false;
        }
        // Start activity
        startActivityForResult(intent, requestCode);
    }

    @Override
    public final void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final ExecutorService getThreadPool() {
        return App.me().getThreadPool();
    }

    /**
     * Inflating with the given inflater, whose context is the proxy, is what gives the web view
     * its CordovaInterface context.
     */
    protected abstract View onCreateView(LayoutInflater inflater, CordovaContext proxy, ViewGroup container, Bundle savedInstanceState);

    /**
     * Context wrapper around the activity that answers every CordovaInterface call by delegating
     * to the wrapped interface, here the fragment, so a view holding this context can reach the
     * fragment.
     */
    protected class CordovaContext extends ContextWrapper implements CordovaInterface {
        private CordovaInterface cordova;

        public CordovaContext(Context base, CordovaInterface cordova) {
            super(base);
            this.cordova = cordova;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            cordova.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            cordova.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
            return cordova.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return cordova.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return cordova.getThreadPool();
        }
    }
}
