/*
 * Adds only the constructor that layout inflation uses, leaving PtrClassicFrameLayout's behaviour
 * unchanged.
 */
package com.yj.yb.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新布局：带默认刷新头的ultra-ptr布局，唯一的子视图是内容
 */
public class PullToRefreshLayout extends PtrClassicFrameLayout {

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
