/*
 * Shows the phone registration page from the bundled reg_phone.html asset inside the shared
 * Cordova web view screen.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;

import com.yj.yb.R;

public class RegActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // |************* 初始化 *************|
        assignViews();
        initViews("file:///android_asset/reg_phone.html");
    }

}
