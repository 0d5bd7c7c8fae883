/*
 * Cordova plugin that lets the web page call native features: execute dispatches on the action
 * name, and each handler answers through the callback context. The named actions cover toasts,
 * opening native screens, clearing the web cache, a loading dialog, the window title and storing
 * the user; any other action is forwarded to the host activity when it is a CordovaActivity. UI
 * work is posted to the UI thread while most handlers answer at once, so success there means
 * queued, not finished. Exceptions become JSON_EXCEPTION or ERROR results and a false return.
 */
package com.yj.yb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.yj.yb.kit.LogKit;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.activity.AboutActivity;
import com.yj.yb.ui.activity.CordovaActivity;
import com.yj.yb.ui.activity.FavoriteActivity;
import com.yj.yb.ui.activity.FindActivity;
import com.yj.yb.ui.activity.IdeaActivity;
import com.yj.yb.ui.activity.LoginActivity;
import com.yj.yb.ui.activity.PostsActivity;
import com.yj.yb.ui.activity.RecordCalendarActivity;
import com.yj.yb.ui.activity.RegActivity;
import com.yj.yb.ui.activity.StatementActivity;
import com.yj.yb.ui.activity.TopicActivity;
import com.yj.yb.ui.activity.TopicListActivity;
import com.yj.yb.ui.activity.UserMoreActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义cordova插件 <br/>
 */
public class AppPlugin extends CordovaPlugin {

    /**
     * Kept per plugin instance: created on the first showLoading and reused by later showLoading
     * and hideLoading calls, always on the UI thread.
     */
    private SweetAlertDialog progressDialog;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        try {
            switch (action) {
                case "toast":
                    // getString throws JSONException when the argument is missing, which the catch
                    // below turns into a JSON_EXCEPTION result.
                    toast(args.getString(0), callbackContext);
                    break;
                case "changePage":
                    // The second argument is optional; optString with a null default lets
                    // changePage skip the extra.
                    changePage(args.getString(0), args.optString(1, null), callbackContext);
                    break;
                case "clearCache":
                    clearCache(callbackContext);
                    break;
                case "finish":
                    finish(callbackContext);
                    break;
                case "showLoading":
                    showLoading(callbackContext);
                    break;
                case "hideLoading":
                    hideLoading(callbackContext);
                    break;
                case "setTitle":
                    setTitle(args.getString(0), callbackContext);
                    break;
                case "setUser":
                    setUser(args.optString(0, null), callbackContext);
                    break;
                default:
                    // Unknown actions are not rejected here; exec decides whether the host
                    // activity can take them.
                    exec(action, args, callbackContext);
                    break;
            }
            // True tells Cordova the action was handled even when the handler itself answered with
            // an error, such as an unknown page.
            return true;
        } catch (JSONException e) {
            // Caught before the general Exception so argument errors get their own status.
            LogKit.e(AppPlugin.class, e.getMessage(), e);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            LogKit.e(AppPlugin.class, e.getMessage(), e);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
        return false;
    }

    private void exec(final String action, final JSONArray args, final CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        // Only a CordovaActivity host can take forwarded actions; it runs them on the UI thread
        // and answers the callback itself, while any other host gets INVALID_ACTION.
        if (activity instanceof CordovaActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((CordovaActivity) activity).exec(action, args, callbackContext);
                }
            });
        } else {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
    }

    private void setUser(final String json, final CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        // The text is parsed here, so a parse failure reaches execute and answers ERROR; the save
        // happens later on the UI thread, so success is sent before the user is stored.
        final UserModel user = JSON.parseObject(json, UserModel.class);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Storing the user writes the database, here on the UI thread.
                App.me().setUser(user);
            }
        });
        callbackContext.success();
    }

    private void setTitle(final String title, CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setTitle(title);
            }
        });
        callbackContext.success();
    }

    private void showLoading(CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is bound to the activity current at the first show; bar colour
                    // and title are set only then.
                    if (progressDialog == null) {
                        progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
                        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#ff7f7f"));
                        progressDialog.setTitleText("加载中...");
                    }
                    // Repeated showLoading calls leave a visible dialog as it is.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            });
            callbackContext.success();
        } else {
            // Without an activity nothing is posted and the page gets an error instead of success.
            callbackContext.error("activity or content is not found or is null");
        }
    }

    private void hideLoading(CallbackContext callbackContext) {
        final Activity activity = cordova.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calling hideLoading before any showLoading does nothing and still answers
                    // success.
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
            callbackContext.success();
        } else {
            callbackContext.error("activity or content is not found or is null");
        }
    }

    private void toast(String text, CallbackContext callbackContext) {
        // Empty or null text makes App.toast show nothing, yet the page still gets success.
        App.me().toast(text);
        callbackContext.success();
    }

    private void changePage(String pageName, String params, CallbackContext callbackContext) throws JSONException {
        Intent intent = null;
        // Maps a page name to a native screen; for example "about" with no params starts
        // AboutActivity without extras, while an unlisted name leaves intent null and answers an
        // error.
        switch (pageName) {
            case "login":
                intent = new Intent(cordova.getActivity(), LoginActivity.class);
                break;
            case "reg":
                intent = new Intent(cordova.getActivity(), RegActivity.class);
                break;
            case "find":
                intent = new Intent(cordova.getActivity(), FindActivity.class);
                break;
            case "favorite":
                intent = new Intent(cordova.getActivity(), FavoriteActivity.class);
                break;
            case "idea":
                intent = new Intent(cordova.getActivity(), IdeaActivity.class);
                break;
            case "topicList":
                intent = new Intent(cordova.getActivity(), TopicListActivity.class);
                break;
            case "about":
                intent = new Intent(cordova.getActivity(), AboutActivity.class);
                break;
            case "statement":
                intent = new Intent(cordova.getActivity(), StatementActivity.class);
                break;
            case "topic":
                intent = new Intent(cordova.getActivity(), TopicActivity.class);
                break;
            case "posts":
                intent = new Intent(cordova.getActivity(), PostsActivity.class);
                break;
            case "more":
                intent = new Intent(cordova.getActivity(), UserMoreActivity.class);
                break;
            case "record":
                intent = new Intent(cordova.getActivity(), RecordCalendarActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            if (params != null) {
                // The raw second argument string is handed on unparsed as the "params" extra.
                intent.putExtra("params", params);
            }
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
        } else {
            callbackContext.error("页面不存在");
        }
    }

    private void clearCache(CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WebView must be touched on the UI thread; true also clears the disk cache.
                webView.clearCache(true);
            }
        });
        callbackContext.success();
    }

    private void finish(CallbackContext callbackContext) {
        // Runs on the calling thread, and success is sent after finish is requested.
        cordova.getActivity().finish();
        callbackContext.success();
    }

}
