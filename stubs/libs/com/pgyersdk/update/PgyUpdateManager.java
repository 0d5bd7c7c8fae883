// Stand-in for the Pgyer update check: there is no update server, so every check reports
// "no update" on the main thread (not the real SDK).
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PgyUpdateManager {

    private static Handler handler;
    private static Runnable pending;

    public static synchronized void register(Activity activity, final UpdateManagerListener listener) {
        unregister();
        if (listener == null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        pending = listener::onNoUpdateAvailable;
        handler.post(pending);
    }

    /** Drops a check that has not been reported yet. */
    public static synchronized void unregister() {
        if (handler != null && pending != null) {
            handler.removeCallbacks(pending);
        }
        handler = null;
        pending = null;
    }

    private PgyUpdateManager() {
    }
}
