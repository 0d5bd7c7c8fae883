// Stand-in for the Pgyer update listener: parses the update JSON and opens the download link
// (not the real SDK).
package com.pgyersdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String json);

    /** Reads versionCode, versionName, releaseNote, downloadURL, top level or under "data". */
    public static AppBean getAppBeanFromString(String json) {
        AppBean bean = new AppBean();
        JSONObject obj = json == null ? null : JSON.parseObject(json);
        if (obj != null && obj.get("data") instanceof JSONObject) {
            obj = obj.getJSONObject("data");
        }
        if (obj != null) {
            bean.setVersionCode(obj.getString("versionCode"));
            bean.setVersionName(obj.getString("versionName"));
            bean.setReleaseNote(obj.getString("releaseNote"));
            bean.setDownloadURL(obj.getString("downloadURL"));
        }
        return bean;
    }

    public static void startDownloadTask(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException | NullPointerException e) {
            Log.e("PgyUpdateManager", "cannot open " + url, e);
        }
    }
}
