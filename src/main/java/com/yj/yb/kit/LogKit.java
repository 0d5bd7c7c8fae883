package com.yj.yb.kit;

import com.pgyersdk.crash.PgyCrashManager;
import com.yj.yb.App;

/**
 * 日志 <br/>
 */
public final class LogKit {

    private static final String TAG_PREFIX = "YB:";

    /**
     * Info messages are dropped; only e() reports anything.
     */
    public static void i(Object obj, String msg) {
        // 不输出日志
    }

    /**
     * 上报捕获的异常
     *
     * @param obj
     * @param msg
     * @param e
     */
    public static void e(Object obj, String msg, Exception e) {
        // The msg argument is ignored; only the exception is sent to the crash reporter.
        PgyCrashManager.reportCaughtException(App.me(), e);
    }

    private LogKit() {

    }
}
