/*
 * Shows the beauty page by inflating its layout and, on the first view creation only, loading the
 * bundled beauty.html.
 */
package com.yj.yb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yj.yb.R;

/**
 * 美丽(首页第2页)：显示内置的beauty.html页面
 */
public class BeautyFragment extends CordovaFragment {
    private boolean init;

    @Override
    protected View onCreateView(LayoutInflater inflater, CordovaContext proxy, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beauty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The init flag stops later view creations from assigning views and loading the page
        // again.
        if (!init) {
            init = true;
            assignViews(view);
            initViews("file:///android_asset/beauty.html");
        }
    }
}
