package com.yj.yb.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yj.yb.ApiRule;
import com.yj.yb.App;
import com.yj.yb.R;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void startsOnceThenSwitchesTabsFromTheNavBar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        FragmentViewPager pager = main.findViewById(R.id.viewPager);
        Class<?>[] tabs = {GoodsAlbumClassifyFragment.class, BeautyFragment.class, HealthPagerFragment.class, TopicPagerFragment.class, UserFragment.class};
        assertEquals(tabs.length, pager.getAdapter().getCount());
        RadioGroup navBar = main.findViewById(R.id.navBar);
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) navBar.getChildAt(i)).setChecked(true);
            ApiRule.await(() -> true);
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(tabs[i].isInstance(shown) && shown.isAdded());
        }

        // Recreated from saved state, the splash is not started again.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
