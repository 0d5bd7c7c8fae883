/*
 * Shows the login screen by loading the bundled login.html page once the layout's views are
 * assigned.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;

import com.yj.yb.R;

/**
 * 登录
 */
public class LoginActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        assignViews();
        initViews("file:///android_asset/login.html");
    }
}
