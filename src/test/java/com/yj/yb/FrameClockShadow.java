package com.yj.yb;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Lets time pass by one frame each time an animation reads the clock, so that scroll loops that
 * re-post themselves until their Scroller ends (the pull-to-refresh header) finish under
 * Robolectric's paused clock.
 */
@Implements(AnimationUtils.class)
public class FrameClockShadow {

    @Implementation
    protected static long currentAnimationTimeMillis() {
        // One frame of 16 ms per read. Without it the Scroller never ends and the loop re-posts
        // forever.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        return SystemClock.uptimeMillis();
    }
}
