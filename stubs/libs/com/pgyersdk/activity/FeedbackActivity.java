// Stand-in for the Pgyer feedback screen: an empty activity; the bar style setting is accepted
// and ignored (not the real SDK).
package com.pgyersdk.activity;

import android.app.Activity;

public class FeedbackActivity extends Activity {

    public static void setBarImmersive(boolean immersive) {
    }
}
