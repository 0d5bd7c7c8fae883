/*
 * Shows the bundled favorites page and turns the header menu button into an edit toggle. Each tap
 * flips a Boolean tag on the button and calls the page's setEditMode script with the new state.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.yj.yb.R;

/**
 * 收藏页
 *
 */
public class FavoriteActivity extends CordovaActivity {

    private TextView edit;

    @Override
    protected void assignViews() {
        super.assignViews();
        // Assumes the menu view in this layout is a TextView.
        edit = (TextView) menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        assignViews();
        initViews("file:///android_asset/favorite.html");
    }

    @Override
    protected void onMenuClick() {
        // A missing tag counts as off, so the first tap enters edit mode.
        if (edit.getTag() == null || edit.getTag() == Boolean.FALSE) {
            edit.setTag(true);
            appView.sendJavascript("setEditMode(true);");
        } else {
            edit.setTag(false);
            appView.sendJavascript("setEditMode(false);");
        }
    }
}
