/*
 * Lets its children keep mostly horizontal drags. The down point is remembered, and each move is
 * compared with it.
 */
package com.yj.yb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖向滑动的ScrollView，横向滑动留给其中的日历
 */
public class VerticalScrollView extends ScrollView {

    private float downX, downY;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    // Moving 30 px across and 10 down gives 30 > 10, so the child keeps this move;
                    // equal distances go to the ScrollView.
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
