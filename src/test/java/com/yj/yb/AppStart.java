/*
 * Opens MainActivity against the API server that ApiRule starts and prints the navigation bar's
 * labels. It then waits until the first tab's list has rows and prints the header title and the
 * name of each row.
 */
package com.yj.yb;

import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yj.yb.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (README): runs the app in Robolectric against the API stand-in and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup navBar = main.findViewById(R.id.navBar);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < navBar.getChildCount(); i++) {
            // The separator goes only between labels, so three tabs print as A | B | C.
            tabs.append(i == 0 ? "" : " | ").append(((TextView) navBar.getChildAt(i)).getText());
        }
        System.out.println("Tabs: " + tabs);
        ListView list = main.findViewById(R.id.list);
        // The list fills from an API reply. await runs the main looper until the list has a row,
        // or fails after ten seconds.
        ApiRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        System.out.println("Tab 1 (" + ((TextView) main.findViewById(R.id.headerTitle)).getText() + "):");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast expects the first tab's adapter to hold GoodsAlbumClassifyModel items.
            System.out.println("  " + ((com.yj.yb.model.GoodsAlbumClassifyModel) list.getAdapter().getItem(i)).getName());
        }
    }
}
