/*
 * Opens the album list for classify 1 and checks the header title. It then waits until the list
 * holds six rows from the server and checks that position 4 is an album. Clicking position 0 must
 * start nothing, while clicking position 1 must start GoodsListActivity with that album as its
 * "model" extra.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class GoodsAlbumListActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void listsAllTheClassifysAlbumsBetweenSpacersAndOpensOne() {
        GoodsAlbumClassifyModel classify = new GoodsAlbumClassifyModel();
        classify.setId(1);
        classify.setName("女装");
        GoodsAlbumListActivity a = Robolectric.buildActivity(GoodsAlbumListActivity.class,
                new Intent().putExtra("model", classify)).setup().get();
        assertEquals("女装", ((TextView) a.findViewById(R.id.headerTitle)).getText().toString());
        ListView list = a.findViewById(R.id.list);
        // The list fills asynchronously, so ApiRule.await polls until all six rows, albums and
        // spacers together, are in.
        ApiRule.await(() -> list.getCount() == 6);
        assertEquals("森系", ((GoodsAlbumModel) list.getItemAtPosition(4)).getTitle());
        shadowOf(list).performItemClick(0);
        // Position 0 is a spacer, so clicking it starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("甜美风", ((GoodsAlbumModel) next.getSerializableExtra("model")).getTitle());
    }
}
