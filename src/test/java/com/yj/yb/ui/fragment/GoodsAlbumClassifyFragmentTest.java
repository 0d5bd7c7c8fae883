/*
 * Robolectric test of the goods album classify fragment, hosted in a bare FragmentActivity. Once
 * its list has loaded four classifies, the search button starts GoodsSearchActivity. A row click
 * starts GoodsAlbumPagerActivity with that row's model as a serializable extra.
 */
package com.yj.yb.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.GoodsAlbumClassifyModel;
import com.yj.yb.ui.activity.GoodsAlbumPagerActivity;
import com.yj.yb.ui.activity.GoodsSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsAlbumClassifyFragmentTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void listsClassifiesAndOpensPagerAndSearch() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment fills android.R.id.content, and executePendingTransactions runs the commit
        // at once so its views exist before the findViewById lookups.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GoodsAlbumClassifyFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView list = host.findViewById(R.id.list);
        // Rows arrive asynchronously, so the count is polled until all four are present.
        ApiRule.await(() -> list.getCount() == 4);
        host.findViewById(R.id.search).performClick();
        assertEquals(GoodsSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsAlbumPagerActivity.class.getName(), next.getComponent().getClassName());
        // Row 1's model, named 美妆, is carried in the model extra.
        assertEquals("美妆", ((GoodsAlbumClassifyModel) next.getSerializableExtra("model")).getName());
    }
}
