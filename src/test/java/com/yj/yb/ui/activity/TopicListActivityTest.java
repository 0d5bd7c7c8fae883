/*
 * Robolectric test of the topic list activity. The params extra is appended unchanged to the
 * topic_list.html URL loaded in its web view. The menu button starts TopicAddActivity for a
 * result, passing the classify number from those params, and only a RESULT_OK answer reloads the
 * web view.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.TopicActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yj.yb.ApiRule;
import com.yj.yb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void showsTheClassifyPage_menuPostsInItAndOkReloads() {
        String params = "classify=2&name=美容心得&info=分享护肤经验&cover=/upload/green。png";
        ActivityController<TopicListActivity> c = Robolectric.buildActivity(TopicListActivity.class, new Intent().putExtra("params", params)).setup();
        TopicListActivity a = c.get();
        assertEquals("file:///android_asset/topic_list.html?" + params, page(a.appView));

        a.findViewById(R.id.menu).performClick();
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TopicAddActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(TopicAddActivity.REQUEST_CODE, add.requestCode);
        // The classify extra is 2, taken from classify=2 in params.
        assertEquals(2, add.intent.getIntExtra(TopicAddActivity.REQUEST_CLASSIFY, 0));
        // A cancelled add leaves the reload count at 0; the later RESULT_OK raises it to exactly
        // 1.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, shadowOf(a.appView).getReloadInvocations());
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(a.appView).getReloadInvocations());
        // Destroying ends the activity's lifecycle before the test returns.
        c.destroy();
    }
}
