/*
 * Robolectric test of the topic classify list. It waits for three classifies to load, then
 * switches the module radio button and expects two rows and a new header title. It checks that a
 * row opens TopicListActivity with a params string. It also checks that search opens
 * TopicSearchActivity, by building that activity from the captured intent and reading the URL of
 * its page.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.TopicActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.TopicClassifyModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopicClassifyListActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void modulesReloadListAndTitle_rowOpensTopics_searchOpensSearchPage() {
        TopicClassifyListActivity a = Robolectric.buildActivity(TopicClassifyListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.classifies);
        // Rows load asynchronously, so the count is polled; the first row of the first module is
        // 情感交流.
        ApiRule.await(() -> list.getCount() == 3);
        assertEquals("情感交流", ((TopicClassifyModel) list.getItemAtPosition(0)).getName());

        ((RadioButton) a.findViewById(R.id.module2)).setChecked(true);
        // Checking module2 reloads both the list, down to two rows, and the header title.
        ApiRule.await(() -> list.getCount() == 2);
        assertEquals("身体", ((TextView) a.findViewById(R.id.headerTitle)).getText().toString());
        // Position 1 is the second classify of the newly selected module.
        list.performItemClick(null, 1, 1);
        Intent topics = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        // Params join the row's classify id, name, info and cover as a query string, with values
        // inserted as they are, without URL encoding.
        assertEquals("classify=5&name=运动健身&info=一起动起来&cover=/upload/purple。png", topics.getStringExtra("params"));

        a.findViewById(R.id.search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        // Robolectric only records the started intent, so the search activity is built from it
        // explicitly and destroyed after its page is checked.
        ActivityController<TopicSearchActivity> c = Robolectric.buildActivity(TopicSearchActivity.class, search).setup();
        assertEquals("file:///android_asset/topic_search.html", page(c.get().appView));
        c.destroy();
    }
}
