/*
 * Shows the phone-finding page by loading the bundled find_phone.html into the shared Cordova view
 * after binding the views.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;

import com.yj.yb.R;

/**
 * 查找手机
 *
 */
public class FindActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        assignViews();
        initViews("file:///android_asset/find_phone.html");
    }
}
