// Stand-in for xUtils 2 HttpHandler: the handle of one running request (not the real SDK).
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void cancel() {
        cancel(true);
    }

    /** Marks the request cancelled; with mayInterruptIfRunning an open connection is closed. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        HttpURLConnection c = connection;
        if (mayInterruptIfRunning && c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Used by HttpUtils to record the open connection (null when done). */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
