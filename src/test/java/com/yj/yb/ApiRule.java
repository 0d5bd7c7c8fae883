package com.yj.yb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stub.api.ApiServer;

/** Starts the API stand-in for each test and points the app at it through the proxy setting. */
public class ApiRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() {
        // Port 0 lets the system pick a free port, so test runs do not clash.
        server = ApiServer.start(0);
        server.useAsProxy();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper for a second of real time: a request already sent has its reply by then. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds; replies arrive there. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies are posted to the main looper, and they run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Gives up after ten seconds so a missing reply cannot hang the run.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
