/*
 * Feedback screen: a CordovaActivity that sets its layout, binds its views and loads the bundled
 * idea.html page.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;

import com.yj.yb.R;

/**
 * 意见反馈
 */
public class IdeaActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        assignViews();
        initViews("file:///android_asset/idea.html");
    }

}
