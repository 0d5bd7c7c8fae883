/*
 * Shows the bundled user.html page in a Cordova web view: the layout is inflated on each call, and
 * only the first onViewCreated binds the views and loads the page.
 */
package com.yj.yb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yj.yb.R;

/**
 * 我的(首页第5页)：显示内置的user.html页面
 */
public class UserFragment extends CordovaFragment {
    private boolean init;

    @Override
    protected View onCreateView(LayoutInflater inflater, CordovaContext proxy, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!init) {
            init = true;
            assignViews(view);
            initViews("file:///android_asset/user.html");
        }
    }
}
