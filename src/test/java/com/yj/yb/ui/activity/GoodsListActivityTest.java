/*
 * Checks the goods grid for one album. start builds a GoodsAlbumModel with a chosen id and opens
 * GoodsListActivity. awaitNames waits until the grid holds two leading cells plus the named goods
 * in that order, then lets the pull header close. The tests cover showing and opening goods, and
 * sorting by the time and price spinners. They also cover paging: onScrollLastItem asks for
 * another page only after a full page came back, and a pull refresh starts over from the first
 * page.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.GoodsAlbumModel;
import com.yj.yb.model.GoodsModel;
import com.yj.yb.ui.view.PullToRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Set by start and shared by the helper and each test, so start must run before awaitNames.
     */
    private GoodsListActivity a;
    private GridView grid;

    private void start(int album) {
        GoodsAlbumModel model = new GoodsAlbumModel();
        model.setId(album);
        model.setTitle("甜美风");
        a = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("model", model)).setup().get();
        grid = a.findViewById(R.id.grid);
    }

    private void awaitNames(String... names) {
        ApiRule.await(() -> {
            // The first two grid positions are not goods, so goods start at position 2; e.g. four
            // names need a count of 6.
            if (grid.getCount() != 2 + names.length) return false;
            for (int i = 0; i < names.length; i++)
                if (!names[i].equals(((GoodsModel) grid.getItemAtPosition(2 + i)).getName())) return false;
            return true;
        });
        // Advancing the main looper a second lets the pull layout finish closing before the next
        // action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pull header closes
    }

    @Test
    public void showsTheAlbumsGoodsUnderTheHeaderAndOpensOne() {
        start(1);
        assertEquals("甜美风", ((TextView) a.findViewById(R.id.headerTitle)).getText().toString());
        awaitNames("碎花连衣裙", "雪纺衬衫", "针织开衫", "长款风衣");
        assertNotNull(grid.findViewById(R.id.cover));
        // Position 1 is one of the two leading cells, so it opens nothing; position 3 is the
        // second goods.
        shadowOf(grid).performItemClick(1);
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(grid).performItemClick(3);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("雪纺衬衫", ((GoodsModel) next.getSerializableExtra("model")).getName());
    }

    @Test
    public void bothSpinnersSortTheGoods() {
        start(1);
        awaitNames("碎花连衣裙", "雪纺衬衫", "针织开衫", "长款风衣");
        Spinner time = a.findViewById(R.id.sortTime), price = a.findViewById(R.id.sortPrice);
        // Each spinner change triggers a reload, and awaitNames checks the order the server
        // returns for that sort.
        time.setSelection(2);
        awaitNames("长款风衣", "针织开衫", "雪纺衬衫", "碎花连衣裙");
        price.setSelection(1);
        awaitNames("雪纺衬衫", "碎花连衣裙", "针织开衫", "长款风衣");
        price.setSelection(2);
        awaitNames("长款风衣", "针织开衫", "碎花连衣裙", "雪纺衬衫");
    }

    @Test
    public void asksForMoreOnlyAfterAFullPageAndRefreshRestarts() {
        start(0);
        // Album 0 comes in pages of 10 behind the 2 leading cells: 12, then 22, then 27, where a
        // last page of 5 is short.
        ApiRule.await(() -> grid.getCount() == 12);
        a.onScrollLastItem(grid);
        ApiRule.await(() -> grid.getCount() == 22);
        a.onScrollLastItem(grid);
        ApiRule.await(() -> grid.getCount() == 27);
        // A proxy on port 1 makes any request fail. No toast after this scroll therefore shows
        // that a short last page sends no request at all.
        System.setProperty("http.proxyPort", "1"); // any request now fails with a toast
        a.onScrollLastItem(grid);
        ApiRule.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Setting the proxy port back to the rule's server port lets requests through again.
        System.setProperty("http.proxyPort", String.valueOf(api.server.port()));
        ((PullToRefreshLayout) a.findViewById(R.id.pull)).autoRefresh();
        // The refresh drops the three pages and loads only the first, back to 12.
        ApiRule.await(() -> grid.getCount() == 12);
    }
}
