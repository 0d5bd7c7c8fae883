/*
 * Drives the health tab of the main screen against the local API server. It adds six module 2
 * topics, then checks the body page's list: a banner row and a spacer sit above the topics, and a
 * second page loads only while the last page was full. It also checks that a banner slide or a
 * topic row opens that topic. Finally it checks that the soul page and the beauty tab load bundled
 * HTML pages. The tab, tabs and started helpers come from TopicPagerFragmentTest.
 */
package com.yj.yb.ui.fragment;

import static com.yj.yb.ui.activity.TopicActivityTest.get;
import static com.yj.yb.ui.activity.TopicActivityTest.page;
import static com.yj.yb.ui.fragment.TopicPagerFragmentTest.tab;
import static com.yj.yb.ui.fragment.TopicPagerFragmentTest.tabs;
import static com.yj.yb.ui.fragment.TopicPagerFragmentTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.TopicModel;
import com.yj.yb.ui.activity.MainActivity;
import com.yj.yb.ui.activity.TopicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthPagerFragmentTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void bodyTabPagesModuleTwoTopicsUnderItsBanner_soulAndBeautyTabsShowPages() {
        for (int i = 0; i < 6; i++) get("api/topic/add?uuid=u-demo&title=t&content=c&module=2"); // 11 in module 2
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Nav tab 2 is the health pager, and its first inner page is the body list.
        FragmentPagerAdapter tabs = tabs(tab(main, 2));
        HealthBodyFragment f = (HealthBodyFragment) tabs.getItem(0);
        ListView list = f.getView().findViewById(R.id.list);
        SliderLayout slider = list.getAdapter().getView(0, null, list).findViewById(R.id.slider);
        // Two rows come before the topics (the banner at 0 and a spacer at 1), so a first page of
        // 10 topics gives 12 rows. The banner must also hold a slide, because a slide is clicked
        // further down.
        ApiRule.await(() -> list.getCount() == 2 + 10 && slider.getCurrentSlider() != null);
        f.onScrollLastItem(list);
        ApiRule.await(() -> list.getCount() == 2 + 11);
        // Row 12 is topic index 12 - 2 = 10, the only item of the second page, and it must carry
        // id 5.
        assertEquals(5, ((TopicModel) list.getItemAtPosition(12)).getId());
        System.setProperty("http.proxyPort", "1"); // any request now fails with a toast
        f.onScrollLastItem(list); // the last page was not full: nothing more to load
        ApiRule.settle();
        // No toast shows that no request went out, since with the proxy port at 1 any request
        // would have failed visibly.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Points the proxy back at the rule's server so the calls that follow reach it again.
        System.setProperty("http.proxyPort", String.valueOf(api.server.port()));

        BaseSliderView slide = slider.getCurrentSlider();
        int id = slide.getBundle().getInt("id");
        assertTrue(id == 5 || id == 6); // module 2 banners
        f.onSliderClick(slide);
        assertEquals("id=" + id, started(main, TopicActivity.class));
        list.performItemClick(null, 0, 0); // banner
        list.performItemClick(null, 1, 0); // spacer
        // Neither the banner row nor the spacer starts a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        list.performItemClick(null, 2, 0);
        // Row 2 is the first topic row, and its id is expected to be 20.
        assertEquals("id=20", started(main, TopicActivity.class));

        // The second health page and nav tab 1 are both checked by the asset URL their web view
        // shows.
        assertEquals("file:///android_asset/health_soul.html", page(((CordovaFragment) tabs.getItem(1)).appView));
        assertEquals("file:///android_asset/beauty.html", page(((BeautyFragment) tab(main, 1)).appView));
        c.destroy();
    }
}
