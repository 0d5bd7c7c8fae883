/*
 * Receives the update check result and, when the reported version qualifies, shows a
 * non-cancelable dialog on the held activity whose update button starts the download. A no-update
 * result does nothing.
 */
package com.yj.yb.ui.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.UpdateManagerListener;
import com.yj.yb.R;
import com.yj.yb.kit.StringKit;

public class PgyUpdateManagerListener extends UpdateManagerListener {

    final Activity activity;

    public PgyUpdateManagerListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoUpdateAvailable() {
        // 没有新版本
    }

    @Override
    public void onUpdateAvailable(String s) {
        final AppBean bean = getAppBeanFromString(s);
        // The dialog shows when StringKit.matchesNumber rejects the version code or its integer
        // value exceeds 65: "70" shows it, "65" does not.
        if (!StringKit.matchesNumber(bean.getVersionCode()) || Integer.valueOf(bean.getVersionCode()) > 65) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle("发现新版本：" + bean.getVersionName());
            builder.setMessage(bean.getReleaseNote());
            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownloadTask(activity, bean.getDownloadURL());
                }
            });
            builder.setNegativeButton("取消", null);
            // Back press cannot close the dialog; only its two buttons do, and the cancel button
            // just dismisses it.
            builder.setCancelable(false);
            builder.show();
        }
    }
}
