/*
 * Runs Cordova configuration setup once per process with the first activity passed in; later calls
 * do nothing.
 */
package com.yj.yb.kit;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.cordova.Config;

/**
 * Cordova相关 <br/>
 */
public final class CordovaKit {

    private static final AtomicBoolean INITIALIZED = new AtomicBoolean();

    public static synchronized void init(Activity activity) {
        if (!INITIALIZED.getAndSet(true)) {
            Config.init(activity);
        }
    }

}
