/*
 * Shows the more screen by loading the bundled more.html page once the layout's views are
 * assigned.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;

import com.yj.yb.R;

/**
 * 更多
 */
public class UserMoreActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_more);
        assignViews();
        initViews("file:///android_asset/more.html");
    }
}
