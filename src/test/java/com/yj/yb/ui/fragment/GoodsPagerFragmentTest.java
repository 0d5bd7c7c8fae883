/*
 * Robolectric test of the goods pager fragment. With the HTTP proxy port set to 1, the first load
 * fails, which shows a toast and a refresh button. Once the server is used as the proxy, refresh
 * loads the classify tabs and shows the menu layout. The test then checks the tab titles, moves
 * the pager to one tab, waits for that page's grid of goods, and checks that a grid click opens
 * GoodsActivity with the item's model.
 */
package com.yj.yb.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.GoodsModel;
import com.yj.yb.ui.activity.GoodsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsPagerFragmentTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void retriesThenShowsAClassifyTabOfGoodsEach() {
        System.setProperty("http.proxyPort", "1"); // the first load fails
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GoodsPagerFragment()).commit();
        ApiRule.await(() -> "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
        View refresh = host.findViewById(R.id.refresh), menu = host.findViewById(R.id.menuLayout);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Routing requests through the server lets the retry succeed; the refresh button then
        // hides and the menu layout appears.
        api.server.useAsProxy();
        refresh.performClick();
        ApiRule.await(() -> menu.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());

        // The tab strip is the first child of the tabs view, with one TextView per classify and 全部
        // first.
        ViewGroup strip = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
        String[] tabs = {"全部", "上衣", "裙装", "鞋子", "配饰"};
        assertEquals(tabs.length, strip.getChildCount());
        for (int i = 0; i < tabs.length; i++)
            assertEquals(tabs[i], ((TextView) strip.getChildAt(i)).getText().toString());
        ViewPager pager = host.findViewById(R.id.viewPager);
        pager.setCurrentItem(3);
        ApiRule.await(() -> true);
        // The header title follows the selected page: index 3 is the fourth tab, 鞋子.
        assertEquals("鞋子", ((TextView) host.findViewById(R.id.headerTitle)).getText().toString());
        // The page fragment comes from the adapter's getItem(3), and its own view holds the grid,
        // which loads six goods.
        GridView grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.grid);
        ApiRule.await(() -> grid.getCount() == 6);
        // The model of the first grid item, 平底单鞋, is carried in the model extra.
        shadowOf(grid).performItemClick(0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("平底单鞋", ((GoodsModel) next.getSerializableExtra("model")).getName());
    }
}
