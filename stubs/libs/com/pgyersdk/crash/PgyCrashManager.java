// Stand-in for the Pgyer crash reporter: reported exceptions go to the Android log, nothing is
// uploaded (not the real SDK).
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public final class PgyCrashManager {

    private static final String TAG = "PgyCrashManager";

    public static void register(Context context) {
        Log.i(TAG, "crash reporting registered (local log only)");
    }

    public static void reportCaughtException(Context context, Exception e) {
        Log.e(TAG, "caught exception", e);
    }

    private PgyCrashManager() {
    }
}
