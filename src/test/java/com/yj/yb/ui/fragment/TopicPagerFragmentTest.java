/*
 * Tests the topic tab of the main screen and holds helpers that other fragment tests import. tab
 * checks a nav bar button and returns that page of the main ViewPager. tabs returns the adapter of
 * a pager fragment's inner ViewPager. started asserts and consumes the next launched screen. The
 * test checks that the classify page lists classifies between a banner header and a footer, that
 * slides, rows and the footer open the right screens, and that the two other topic pages load
 * bundled HTML pages.
 */
package com.yj.yb.ui.fragment;

import static com.yj.yb.ui.activity.TopicActivityTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.ui.activity.MainActivity;
import com.yj.yb.ui.activity.TopicActivity;
import com.yj.yb.ui.activity.TopicClassifyListActivity;
import com.yj.yb.ui.activity.TopicListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopicPagerFragmentTest {

    @Rule
    public ApiRule api = new ApiRule();

    /** The main screen's tab `tab`, opened from the nav bar (earlier starts, e.g. the splash, dropped). */
    static Fragment tab(MainActivity main, int tab) {
        // Without this, the started helper would first meet the screens launched while the
        // activity was being set up.
        shadowOf(main).clearNextStartedActivities();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.navBar)).getChildAt(tab)).setChecked(true);
        ApiRule.await(() -> true);
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(tab);
    }

    static FragmentPagerAdapter tabs(Fragment pager) {
        // Throws unless the pager fragment's view has already been created and holds a ViewPager
        // with id viewPager.
        return (FragmentPagerAdapter) ((ViewPager) pager.getView().findViewById(R.id.viewPager)).getAdapter();
    }

    /**
     * Fails when no screen was started, because next is then null. Returns the params extra, which
     * is null when the intent has none.
     */
    static String started(MainActivity main, Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra("params");
    }

    @Test
    public void classifyTabOpensBannerTopicsClassifiesAndAll_otherTabsShowPages() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        FragmentPagerAdapter tabs = tabs(tab(main, 3));
        TopicClassifyFragment f = (TopicClassifyFragment) tabs.getItem(0);
        ListView list = f.getView().findViewById(R.id.list);
        SliderLayout slider = list.getAdapter().getView(0, null, list).findViewById(R.id.slider);
        // 9 rows means the header with the slider at 0, seven classify rows at 1 to 7 and the
        // footer at 8. A current slide must also exist before it can be read.
        ApiRule.await(() -> list.getCount() == 9 && slider.getCurrentSlider() != null);

        BaseSliderView slide = slider.getCurrentSlider();
        int id = slide.getBundle().getInt("id");
        assertTrue(id == 1 || id == 2); // module 5 banners
        f.onSliderClick(slide);
        assertEquals("id=" + id, started(main, TopicActivity.class));

        list.performItemClick(null, 1, 0);
        // Row 1 is the first classify, and all its fields travel as one query-style params string.
        assertEquals("classify=1&name=情感交流&info=说说心里话&cover=/upload/orange。png", started(main, TopicListActivity.class));
        list.performItemClick(null, 0, 0); // header
        list.performItemClick(null, 8, 0); // footer
        // List item clicks on the header and the footer start nothing; the footer reacts only to a
        // click on its own view, which is tried next.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Only the started class is checked here, so the returned params are ignored.
        list.getAdapter().getView(8, null, list).performClick();
        started(main, TopicClassifyListActivity.class);

        assertEquals("file:///android_asset/topic_act.html", page(((CordovaFragment) tabs.getItem(1)).appView));
        ((ViewPager) f.getView().getParent()).setCurrentItem(2);
        assertEquals("file:///android_asset/topic_knot.html", page(((CordovaFragment) tabs.getItem(2)).appView));
        c.destroy();
    }
}
