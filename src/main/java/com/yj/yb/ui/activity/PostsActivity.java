/*
 * My-posts screen: a CordovaActivity loading posts.html, whose menu button toggles the page's edit
 * mode through JavaScript.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.yj.yb.R;

/**
 * 我的帖子
 */
public class PostsActivity extends CordovaActivity {

    private TextView edit;

    @Override
    protected void assignViews() {
        super.assignViews();
        // The superclass's menu view is reused as the edit toggle.
        edit = (TextView) menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);
        assignViews();
        initViews("file:///android_asset/posts.html");
    }

    @Override
    protected void onMenuClick() {
        // The tag holds the current mode, and null (never pressed) counts as off, so the first
        // click turns edit mode on.
        if (edit.getTag() == null || edit.getTag() == Boolean.FALSE) {
            edit.setTag(true);
            appView.sendJavascript("setEditMode(true);");
        } else {
            edit.setTag(false);
            appView.sendJavascript("setEditMode(false);");
        }
    }
}
