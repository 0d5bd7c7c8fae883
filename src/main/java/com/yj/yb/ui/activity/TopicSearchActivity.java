/*
 * Shows topic search by loading the bundled topic_search.html page once the layout's views are
 * assigned.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;

import com.yj.yb.R;

/**
 * 帖子搜索
 */
public class TopicSearchActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        assignViews();
        initViews("file:///android_asset/topic_search.html");
    }
}
