/*
 * Checks the goods search screen. search types a keyword into the search field and dispatches one
 * key-down event, and the screen must treat both Enter and the search key as submit. A matching
 * keyword fills the grid with the server's goods, and a click opens the first. An empty keyword
 * gets a toast and a field error and sends no request, so the grid stays empty.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.GoodsModel;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsSearchActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    private GoodsSearchActivity a;
    private EditText search;
    private GridView grid;

    private void search(String keyword, int key) {
        search.setText(keyword);
        // Only ACTION_DOWN is dispatched, so the screen must act on the press without waiting for
        // the key release.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    private void start() {
        a = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        search = a.findViewById(R.id.search);
        grid = a.findViewById(R.id.grid);
    }

    @Test
    public void aKeywordListsTheMatchingGoods() {
        start();
        search("连衣", KeyEvent.KEYCODE_ENTER);
        // Unlike the album goods grid, this grid has no leading cells: position 0 is the first
        // goods.
        ApiRule.await(() -> grid.getCount() == 1);
        assertEquals("碎花连衣裙", ((GoodsModel) grid.getItemAtPosition(0)).getName());
        // Lets the pull header from the first search close before the second search starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        search("鞋", KeyEvent.KEYCODE_SEARCH);
        // The second keyword, sent with the search key instead of Enter, must list six goods.
        ApiRule.await(() -> grid.getCount() == 6);
        shadowOf(grid).performItemClick(0);
        assertEquals("平底单鞋", ((GoodsModel) shadowOf(a).getNextStartedActivity().getSerializableExtra("model")).getName());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNothingIsSent() {
        start();
        search("", KeyEvent.KEYCODE_ENTER);
        ApiRule.settle(); // a search sent would list every goods
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入搜索关键字", search.getError().toString());
        assertEquals(0, grid.getCount());
    }
}
