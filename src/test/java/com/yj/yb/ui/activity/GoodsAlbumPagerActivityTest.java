/*
 * Checks the three-tab album pager for one classify, both on first start and after the activity is
 * recreated. assertTabs reads the header and the tab strip titles, finds each tab's fragment by
 * the tag the pager adapter gives it, and waits for each fragment's list to hold the expected
 * album titles in order. It returns the first tab's list so the test can click an album. The test
 * checks that the started GoodsListActivity gets album id 13, then recreates the activity and runs
 * assertTabs again.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.GoodsAlbumClassifyModel;
import com.yj.yb.model.GoodsAlbumModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoodsAlbumPagerActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    /** Checks the three tabs' titles and albums; returns the first tab's list. */
    private static ListView assertTabs(GoodsAlbumPagerActivity a) {
        assertEquals("女装", ((TextView) a.findViewById(R.id.headerTitle)).getText().toString());
        // The tab layout's first child is the strip that holds one TextView per tab, in tab order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        String[] tabs = {"风格", "类别", "品牌"};
        String[][] albums = {{"甜美风", "森系"}, {"连衣裙"}, {"小雅"}};
        ListView[] lists = new ListView[3];
        for (int i = 0; i < 3; i++) {
            assertEquals(tabs[i], ((TextView) strip.getChildAt(i)).getText().toString());
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
            // each tab's fragment can be looked up by position.
            ListView list = lists[i] = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView().findViewById(R.id.list);
            String[] want = albums[i];
            // Each tab loads its albums on its own, so every list is awaited separately; e.g. tab
            // 1 must reach a count of 1.
            ApiRule.await(() -> list.getCount() == want.length);
            for (int j = 0; j < want.length; j++)
                assertEquals(want[j], ((GoodsAlbumModel) list.getItemAtPosition(j)).getTitle());
        }
        return lists[0];
    }

    @Test
    public void threeTypeTabsListTheClassifysAlbumsAndOpenOne() {
        GoodsAlbumClassifyModel classify = new GoodsAlbumClassifyModel();
        classify.setId(1);
        classify.setName("女装");
        ActivityController<GoodsAlbumPagerActivity> c = Robolectric.buildActivity(GoodsAlbumPagerActivity.class,
                new Intent().putExtra("model", classify)).setup();
        // Position 1 of the first tab is its second album, which the server gives id 13.
        shadowOf(assertTabs(c.get())).performItemClick(1);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, ((GoodsAlbumModel) next.getSerializableExtra("model")).getId());
        // Recreated (rotation), the restored tabs keep their type and classify.
        c.recreate();
        assertTabs(c.get());
    }
}
