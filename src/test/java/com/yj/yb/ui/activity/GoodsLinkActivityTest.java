/*
 * Checks the in-app web page for goods links. loadedAfterPage starts GoodsLinkActivity with a url
 * and waits until its web view has loaded that url. It then fires the web view client's
 * page-finished callback by hand, records the last loaded url, and presses back, expecting the
 * activity to finish. After the page finishes, urls matching either of two product-page patterns
 * get a javascript: url that hides a banner by CSS selector, with case-insensitive host matching.
 * Any other url stays the last one loaded.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yj.yb.ApiRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GoodsLinkActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    /** Loads the url, finishes the page as the web view would, and returns what was loaded last. */
    private static String loadedAfterPage(String url) {
        ActivityController<GoodsLinkActivity> c = Robolectric.buildActivity(GoodsLinkActivity.class, new Intent().putExtra("url", url)).setup();
        ShadowWebView web = shadowOf(c.get().appView);
        // The load may happen asynchronously, so the test waits for it before firing
        // onPageFinished; otherwise the callback would run before the page url was loaded.
        ApiRule.await(() -> url.equals(web.getLastLoadedUrl()));
        web.getWebViewClient().onPageFinished(c.get().appView, url);
        String loaded = web.getLastLoadedUrl();
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        // destroy tears down the activity and its web view before the next call builds another.
        c.destroy();
        return loaded;
    }

    @Test
    public void loadsTheLinkHidesTheTaobaoBannerAndBackCloses() {
        String script = loadedAfterPage("https://h5.m.taobao.com/awp/core/detail.htm?id=5001");
        assertTrue(script.startsWith("javascript:") && script.contains("div[class$=dsk]"));
    }

    @Test
    public void onlyTheTwoProductPatternsGetAScript() {
        assertTrue(loadedAfterPage("https://detail.m.tmall.com/item.htm?id=5002").contains("#detail-base-smart-banner"));
        assertTrue(loadedAfterPage("HTTP://DETAIL.M.TMALL.COM/item.htm").startsWith("javascript:"));
        String other = "https://m.taobao.com/detail.htm?id=1";
        // A host without the product subdomain matches neither pattern, so no script replaces the
        // page url.
        assertEquals(other, loadedAfterPage(other));
    }
}
