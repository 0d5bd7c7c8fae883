/*
 * Wraps an optional ApiCallBack with a SweetAlertDialog that shows progress while a request runs
 * and turns into a success, warning or error notice when it ends. After a delay the dialog closes
 * and the outcome passes to the wrapped callback. The dialog field is the shared state: onStart
 * sets it, and whichever of the delayed outcome runnables or onCancelled clears it first is the
 * one that forwards, so the wrapped callback hears of one outcome per dialog. Cancelling the
 * dialog cancels the request through the HttpHandler, which must first be set with setHttpHandler.
 */
package com.yj.yb.ui.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.yj.yb.kit.LogKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;

import java.net.SocketTimeoutException;

/**
 * 弹出进度框监听
 */
public final class DialogApiCallBack extends ApiCallBack implements DialogInterface.OnCancelListener,
        SweetAlertDialog.OnSweetClickListener {

    /**
     * Posts on the main looper, so delayed closing and forwarding run on the UI thread whatever
     * thread reported the result.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;
    private SweetAlertDialog dialog;

    private ApiCallBack callback;
    /**
     * Pause before closing after a success that carries no message; starts at 600 ms.
     */
    private int delayMillis;

    public DialogApiCallBack(@NonNull Context context) {
        this(context, null);
    }

    public DialogApiCallBack(@NonNull Context context, @Nullable ApiCallBack callback) {
        this.context = context;
        this.callback = callback;
        this.delayMillis = 600;
    }

    public DialogApiCallBack set(ApiCallBack callback, int delayMillis) {
        return this.setCallback(callback).setDelayMillis(delayMillis);
    }

    public DialogApiCallBack setCallback(ApiCallBack callback) {
        this.callback = callback;
        return this;
    }

    public ApiCallBack getCallback() {
        return callback;
    }

    public DialogApiCallBack setDelayMillis(int delayMillis) {
        // Clamped to 0..10000 ms: -5 becomes 0 and 15000 becomes 10000.
        if (delayMillis < 0) {
            delayMillis = 0;
        } else if (delayMillis > 10000) {
            delayMillis = 10000;
        }
        this.delayMillis = delayMillis;
        return this;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    @Override
    public HttpHandler getHttpHandler() {
        // The wrapped callback's handler wins when it has one, so cancelling targets the request
        // that callback was given.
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
        // Stored on both objects so either getter finds it.
        super.setHttpHandler(httpHandler);
        if (callback != null) {
            callback.setHttpHandler(httpHandler);
        }
        return httpHandler;
    }

    @Override
    public void onStart() {
        // A dialog left from an earlier start is closed first, so this callback does not stack two
        // progress dialogs.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#ff7f7f"));
        dialog.setCancelable(true);
        dialog.setOnCancelListener(this);
        dialog.setConfirmClickListener(this);
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("加载中...");
        dialog.show();
        if (callback != null) {
            callback.onStart();
        }
        this.dialog = dialog;
    }

    @Override
    public synchronized void onSuccess(final ApiMsg msg) throws Exception {
        // Only a dialog that is still showing leads to forwarding; if it was already closed, the
        // wrapped callback gets no success call.
        if (dialog != null && dialog.isShowing()) {
            // Back press is disabled so the request cannot be cancelled while the result is on
            // screen.
            dialog.setCancelable(false);

            String message = msg.getMessage();
            long delayMillis = this.delayMillis;
            // A non-empty server message is shown for 2000 ms instead of the configured delay, as
            // a success or a warning depending on msg.isSuccess().
            if (!StringKit.isEmpty(message)) {
                if (msg.isSuccess()) {
                    dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(message);
                } else {
                    dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(message);
                }
                delayMillis = 2000;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Reading and then clearing the field first means a later onCancelled or
                    // outcome runnable finds null and does not forward again.
                    SweetAlertDialog dialog = DialogApiCallBack.this.dialog;
                    DialogApiCallBack.this.dialog = null;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        if (callback != null) {
                            try {
                                callback.onSuccess(msg);
                            } catch (Exception e) {
                                // Errors from the wrapped success handler go to its own onFailure,
                                // since this dialog is closed by then.
                                callback.onFailure(e, e.getMessage());
                            }
                        }
                    }
                }
            };
            HANDLER.postDelayed(runnable, delayMillis);
        }
    }

    @Override
    public void onFailure(final Exception error, final String msg) {
        // super.onFailure is not called, so the error appears in the dialog instead of as a toast.
        LogKit.e(this, msg, error);
        if (dialog != null && dialog.isShowing()) {
            dialog.setCancelable(false);
            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            // Same exception order as ApiCallBack.onFailure; the first matching type sets the
            // title.
            if (error instanceof HttpException) {
                dialog.setTitleText("网络不可用");
            } else if (error instanceof SocketTimeoutException) {
                dialog.setTitleText("网络请求超时");
            } else if (error instanceof JSONException) {
                dialog.setTitleText("数据解析错误");
            } else if (error instanceof NullPointerException) {
                dialog.setTitleText("程序错误");
            } else if (msg != null) {
                dialog.setTitleText("未知错误：" + msg);
            } else {
                dialog.setTitleText("未知错误");
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SweetAlertDialog dialog = DialogApiCallBack.this.dialog;
                    DialogApiCallBack.this.dialog = null;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        if (callback != null) {
                            callback.onFailure(error, msg);
                        }
                    }
                }
            };
            // Errors stay up for a fixed 3000 ms, ignoring delayMillis, before the wrapped
            // callback gets the original error and msg.
            HANDLER.postDelayed(runnable, 3000);
        }
    }

    @Override
    public void onCancelled() {
        // The wrapped callback hears of cancellation unless an outcome already took the dialog; a
        // back press has closed the dialog by now, so it need not be showing.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
            if (callback != null) {
                callback.onCancelled();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the user backs out of the progress dialog; stopping the request here is what
        // turns a back press into a cancelled network call, and it is skipped if the request is
        // already cancelled.
        HttpHandler httpHandler = this.getHttpHandler();
        if (httpHandler != null && !httpHandler.isCancelled()) {
            httpHandler.cancel(true);
        }
    }

    /**
     * Confirm taps are ignored; the dialog closes only through the delayed runnables or
     * cancellation.
     */
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
    }

}
