// Stand-in for ShareSDK: nothing to start or stop (not the real SDK).
package cn.sharesdk.framework;

public final class ShareSDK {

    public static void stopSDK() {
    }

    private ShareSDK() {
    }
}
