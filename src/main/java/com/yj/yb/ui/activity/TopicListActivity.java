/*
 * Shows one category's topic list by loading the bundled topic_list.html page. Its menu opens
 * TopicAddActivity with the category id, and the page is reloaded when that screen returns
 * RESULT_OK.
 */
package com.yj.yb.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yj.yb.R;
import com.yj.yb.kit.StringKit;

/**
 * 分类帖子列表，菜单发帖，发帖成功后刷新
 */
public class TopicListActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        assignViews();
        initViews("file:///android_asset/topic_list.html");
    }

    @Override
    protected void onMenuClick() {
        // The classify id comes from the "params" query, e.g. "classify=2&name=...".
        String classify = Uri.parse("?" + getIntent().getStringExtra(REQUEST_PARAMS)).getQueryParameter("classify");
        Intent intent = new Intent(this, TopicAddActivity.class);
        // A missing params extra gives "?null", which has no classify key, so classify is null. A
        // null, empty or non-digit value such as "abc" or "-1" is sent as category 0 and is not
        // parsed.
        intent.putExtra(TopicAddActivity.REQUEST_CLASSIFY, StringKit.matchesNumber(classify) ? Integer.parseInt(classify) : 0);
        startActivityForResult(intent, TopicAddActivity.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the add screen's result is handled here, and any other request code goes to the
        // parent's handling.
        if (requestCode == TopicAddActivity.REQUEST_CODE) {
            // A cancelled add leaves the list as it is, and the reload is skipped when appView was
            // never set.
            if (resultCode == RESULT_OK && appView != null) appView.reload();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
