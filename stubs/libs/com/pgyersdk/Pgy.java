// Stand-in for the Pgyer SDK entry point: there is nothing to configure (not the real SDK).
package com.pgyersdk;

public final class Pgy {

    public static void setDebug(boolean debug) {
    }

    private Pgy() {
    }
}
