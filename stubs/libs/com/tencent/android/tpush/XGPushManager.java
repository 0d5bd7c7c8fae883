// Stand-in for the XG push manager: registration is only logged; a click reaches the app as an
// intent extra (not the real SDK).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;

public final class XGPushManager {

    public static final String EXTRA_CLICKED_RESULT = "xg_clicked_result";

    private static final String TAG = "XGPush";

    public static void registerPush(Context context) {
        Log.i(TAG, "registerPush: anonymous");
    }

    public static void registerPush(Context context, String account) {
        Log.i(TAG, "registerPush: " + (account == null ? "anonymous" : account));
    }

    /**
     * The click carried by the activity's intent, or null. The extra is removed once read, so
     * one click is handed out once (later calls, e.g. on the next onResume, return null).
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return null;
        }
        Serializable extra = intent.getSerializableExtra(EXTRA_CLICKED_RESULT);
        if (extra instanceof XGPushClickedResult) {
            intent.removeExtra(EXTRA_CLICKED_RESULT);
            return (XGPushClickedResult) extra;
        }
        return null;
    }

    private XGPushManager() {
    }
}
