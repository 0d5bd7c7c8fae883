/*
 * Calls back the given listener when a list's scrolling comes to rest with its last row on screen;
 * onScroll does nothing.
 */
package com.yj.yb.ui.listener;

import android.widget.AbsListView;

/**
 * 滚动到最后一项时回调
 */
public class ScrollListener implements AbsListView.OnScrollListener {

    private final OnScrollLastItemListener listener;

    public ScrollListener(OnScrollLastItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Told once the scroll stops with the last row on screen.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // With 10 rows the test needs last visible position 9; an empty list never fires, and
            // each stop at the end fires again.
            listener.onScrollLastItem(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnScrollLastItemListener {
        void onScrollLastItem(AbsListView view);
    }
}
