/*
 * Shows the about page: inflates its layout, binds the shared header and web views, then loads the
 * bundled about.html into the Cordova view.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;

import com.yj.yb.R;

/**
 * 关于页
 */
public class AboutActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        assignViews();
        initViews("file:///android_asset/about.html");
    }
}
