/*
 * A ViewPager with a settable page-scroll duration and a switch for touch paging. setDuration puts
 * its own Scroller into ViewPager's private scroller field by reflection. setSlidable sets a flag
 * that both touch handlers check before passing events on to ViewPager.
 */
package com.yj.yb.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.yj.yb.kit.LogKit;

import java.lang.reflect.Field;

/**
 * 可设置翻页时长、可禁止滑动的ViewPager
 */
public class FragmentViewPager extends ViewPager {

    private boolean slidable = true;

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 翻页动画时长(毫秒)
     */
    public void setDuration(final int duration) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            // The field is private to ViewPager, and getDeclaredField does not search
            // superclasses, hence the lookup on ViewPager.class.
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // The duration ViewPager works out is dropped, so each scroll run by this
                    // scroller takes the fixed number of milliseconds.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            LogKit.e(this, e.getMessage(), e);
        }
    }

    /**
     * 是否可手势滑动翻页
     */
    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When false the pager neither steals nor consumes touches, so swipes do nothing, while
        // setCurrentItem still pages.
        return slidable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidable && super.onTouchEvent(ev);
    }
}
