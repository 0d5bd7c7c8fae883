/*
 * Turns each HTTP response string into an ApiMsg and hands it to an overridable onSuccess(ApiMsg).
 * Every failure path ends in onFailure(Exception, String), which logs and toasts a message picked
 * by exception type. Transport errors, parse errors and exceptions thrown by the subclass's
 * success handler all reach that same method, so a subclass overrides just two methods to handle
 * both outcomes.
 */
package com.yj.yb.ui.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yj.yb.App;
import com.yj.yb.kit.LogKit;
import com.yj.yb.model.ApiMsg;

import java.net.SocketTimeoutException;

/**
 * 基本回调监听<br>
 * 强制对接口返回值进行解析为ApiMsg类型
 */
public class ApiCallBack extends RequestCallBack<String> {

    /**
     * Handle of the running request, kept so wrappers such as DialogApiCallBack can cancel it.
     */
    private HttpHandler httpHandler;

    public HttpHandler getHttpHandler() {
        return httpHandler;
    }

    public HttpHandler setHttpHandler(HttpHandler httpHandler) {
        return this.httpHandler = httpHandler;
    }

    @Override
    public void onStart() {
    }

    @Deprecated
    @Override
    public final void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public final synchronized void onSuccess(ResponseInfo<String> responseInfo) {
        // A JSON error or any exception thrown from onSuccess(msg) lands in this catch, so a
        // throwing subclass handler is reported like a failed request.
        try {
            LogKit.i(this.getClass(), responseInfo.result);
            ApiMsg msg = JSON.parseObject(responseInfo.result, ApiMsg.class);
            onSuccess(msg);
        } catch (Exception e) {
            onFailure(e, e.getMessage());
        }
    }

    public synchronized void onSuccess(ApiMsg msg) throws Exception {
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        onFailure((Exception) error, msg);
    }

    public void onFailure(Exception error, String msg) {
        LogKit.e(this.getClass(), msg, error);
        // Checks run in this order and the first match wins; an unmatched type with a null msg
        // gives the plain unknown-error toast.
        if (error instanceof HttpException) {
            App.me().toast("网络不可用");
        } else if (error instanceof SocketTimeoutException) {
            App.me().toast("网络请求超时");
        } else if (error instanceof JSONException) {
            App.me().toast("数据解析错误");
        } else if (error instanceof NullPointerException) {
            App.me().toast("程序错误");
        } else if (msg != null) {
            App.me().toast("未知错误：" + msg);
        } else {
            App.me().toast("未知错误");
        }
    }

}
