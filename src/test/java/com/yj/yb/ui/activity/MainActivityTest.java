/*
 * Checks the home screen. The first start launches the splash, which finishes itself once time
 * passes, while a start from saved state launches nothing. The five nav bar buttons switch the
 * fragment pager to matching fragment types. open starts the home screen with a push-click extra
 * and returns the last activity it started. With it the tests check that a goods or topic push
 * opens its screen, that push registration logs the current user's uuid or "anonymous", and that a
 * broken push payload leaves only the splash. The last test times back presses with real sleeps.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.yj.yb.ApiRule;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.model.GoodsModel;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.fragment.BeautyFragment;
import com.yj.yb.ui.fragment.GoodsAlbumClassifyFragment;
import com.yj.yb.ui.fragment.HealthPagerFragment;
import com.yj.yb.ui.fragment.TopicPagerFragment;
import com.yj.yb.ui.fragment.UserFragment;
import com.yj.yb.ui.view.FragmentViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void startsOnceThenSwitchesTabsFromTheNavBar() {
        // Later steps read App.me(), so the test application must be the app's own App class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Without saved state, the first activity started is the splash.
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // Two seconds of main-looper time let the splash finish itself; just before that it is
        // still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        FragmentViewPager pager = main.findViewById(R.id.viewPager);
        Class<?>[] tabs = {GoodsAlbumClassifyFragment.class, BeautyFragment.class, HealthPagerFragment.class, TopicPagerFragment.class, UserFragment.class};
        assertEquals(tabs.length, pager.getAdapter().getCount());
        RadioGroup navBar = main.findViewById(R.id.navBar);
        // Going from the last tab down means every button press changes the pager's current item,
        // including the final switch to tab 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) navBar.getChildAt(i)).setChecked(true);
            // A condition that already holds just lets pending main-thread work run once, so the
            // pager and fragment changes settle.
            ApiRule.await(() -> true);
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(tabs[i].isInstance(shown) && shown.isAdded());
            // The user tab shows a local asset page in its web view.
            if (i == 4) assertEquals("file:///android_asset/user.html", shadowOf((android.webkit.WebView) shown.getView().findViewById(R.id.appView)).getLastLoadedUrl());
        }

        // Recreated from saved state, the splash is not started again.
        Bundle state = new Bundle();
        // saveInstanceState fills the bundle as the system would before recreation, and passing it
        // to setup makes the new activity a restored one.
        controller.saveInstanceState(state);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Starts the home screen with a push click; returns what it started last (the splash comes first). */
    private static Intent open(String push) {
        // The push payload is a JSON string wrapped in the push SDK's click-result extra.
        Intent intent = new Intent().putExtra(XGPushManager.EXTRA_CLICKED_RESULT, new XGPushClickedResult(push));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent last = shadowOf(main).getNextStartedActivity();
        // Clearing the recorded starts keeps one call's intents from showing up in the next call's
        // result.
        shadowOf(main).clearNextStartedActivities();
        return last;
    }

    private static String lastPushLog() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XGPush");
        // The last XGPush log entry is the registration made by the latest start.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void bindsPushAndOpensTheClickedGoodsOrTopic() {
        Intent goods = open("{\"action\":\"goods\",\"goods\":{\"id\":1,\"name\":\"碎花连衣裙\"}}");
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("碎花连衣裙", ((GoodsModel) goods.getSerializableExtra("model")).getName());
        // With no user set, registration is anonymous; the push service is started as well.
        assertEquals("registerPush: anonymous", lastPushLog());
        assertEquals(XGPushService.class.getName(), shadowOf(App.me()).getNextStartedService().getComponent().getClassName());

        UserModel user = new UserModel();
        user.setUuid("u-demo");
        App.me().setUser(user);
        Intent topic = open("{\"action\":\"topic\",\"id\":3}");
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // A topic push passes its id to the topic screen as a query-style params string.
        assertEquals("id=3", topic.getStringExtra("params"));
        assertEquals("registerPush: u-demo", lastPushLog());

        // An unfinished JSON payload opens nothing beyond the splash, so the splash is the last
        // start.
        assertEquals(StartActivity.class.getName(), open("{\"action\":").getComponent().getClassName());
    }

    @Test
    public void secondBackPressWithinThreeSecondsExits() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        // The rule reads System.currentTimeMillis, which Robolectric does not move for app classes.
        Thread.sleep(3000);
        // Three seconds after the first press the window has passed, so this press counts as a new
        // first press.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Thread.sleep(2500);
        // 2.5 s after the previous press is inside the window, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
