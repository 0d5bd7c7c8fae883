/*
 * Couples an ApiCallBack to a PullToRefreshLayout, forwarding start, success, failure and
 * cancellation to an optional wrapped callback. The refresh indicator is reset on failure, and on
 * success unless autoRefreshComplete is turned off. HttpHandler storage is shared with the wrapped
 * callback the same way as in DialogApiCallBack.
 */
package com.yj.yb.ui.listener;

import com.lidroid.xutils.http.HttpHandler;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.ui.view.PullToRefreshLayout;

/**
 * 刷新监听
 */
public class PullApiCallBack extends ApiCallBack {

    private final PullToRefreshLayout pull;

    private ApiCallBack callback;
    /** 成功后是否自动复原刷新组件 */
    private boolean autoRefreshComplete;

    public PullApiCallBack(PullToRefreshLayout pull) {
        this(pull, null);
    }

    public PullApiCallBack(PullToRefreshLayout pull, ApiCallBack callback) {
        this.pull = pull;
        this.callback = callback;
        // Default true; when set to false, the caller must call refreshComplete itself after a
        // success.
        this.autoRefreshComplete = true;
    }

    public PullApiCallBack setCallback(ApiCallBack callback) {
        this.callback = callback;
        return this;
    }

    public ApiCallBack getCallback() {
        return callback;
    }

    /** 成功后是否自动复原刷新组件 */
    public boolean isAutoRefreshComplete() {
        return autoRefreshComplete;
    }

    /** 禁止或允许成功后自动复原刷新组件 */
    public void setAutoRefreshComplete(boolean autoRefreshComplete) {
        this.autoRefreshComplete = autoRefreshComplete;
    }

    @Override
    public HttpHandler getHttpHandler() {
        if (callback != null) {
            HttpHandler handler = callback.getHttpHandler();
            if (handler != null) {
                return handler;
            }
        }
        return super.getHttpHandler();
    }

    @Override
    public HttpHandler setHttpHandler(HttpHandler httpHandler) {
        super.setHttpHandler(httpHandler);
        if (callback != null) {
            callback.setHttpHandler(httpHandler);
        }
        return httpHandler;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public synchronized void onSuccess(ApiMsg msg) throws Exception {
        // The layout is reset before the wrapped handler runs; if that handler throws, ApiCallBack
        // routes the exception to onFailure below, which resets the layout again and calls the
        // wrapped onFailure.
        if (autoRefreshComplete) {
            pull.refreshComplete();
        }
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }

    @Override
    public void onFailure(Exception error, String msg) {
        // super shows the toast for the error, then the layout is reset regardless of
        // autoRefreshComplete.
        super.onFailure(error, msg);
        pull.refreshComplete();
        if (callback != null) {
            callback.onFailure(error, msg);
        }
    }

    @Override
    public void onCancelled() {
        // Cancellation only forwards; the layout is not reset here.
        if (callback != null) {
            callback.onCancelled();
        }
    }

}
