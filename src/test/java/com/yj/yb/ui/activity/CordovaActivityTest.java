/*
 * Checks behaviour shared by CordovaActivity screens. Each screen loads its bundled HTML page with
 * the intent's params as a query string. Back steps through web history before finishing, a
 * pull-to-refresh reloads the page, and the Posts and Favorite menus toggle an edit mode in the
 * page's JavaScript.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.yj.yb.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CordovaActivityTest {

    /**
     * Builds the activity with a params extra and runs the main looper, so work posted during
     * start-up is done before a test checks anything.
     */
    private static <T extends CordovaActivity> ActivityController<T> open(Class<T> type, String params) {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent().putExtra("params", params)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void eachScreenLoadsItsPageWithTheParams() {
        Object[][] screens = {{LoginActivity.class, "login"}, {RegActivity.class, "reg_phone"},
                {FindActivity.class, "find_phone"}, {UserMoreActivity.class, "more"}, {AboutActivity.class, "about"},
                {StatementActivity.class, "statement"}, {IdeaActivity.class, "idea"}, {PostsActivity.class, "posts"},
                {FavoriteActivity.class, "favorite"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            ActivityController<CordovaActivity> c = open((Class<CordovaActivity>) s[0], "id=7");
            // Params follow a question mark, so about gives about.html?id=7; some asset names
            // differ from the class name, such as reg_phone for RegActivity.
            assertEquals("file:///android_asset/" + s[1] + ".html?id=7", shadowOf(c.get().appView).getLastLoadedUrl());
            c.destroy();
        }
    }

    @Test
    public void backStepsThroughWebHistoryThenClosesAndPullReloads() {
        ActivityController<LoginActivity> c = open(LoginActivity.class, null);
        LoginActivity page = c.get();
        // With a null params extra, the bare page is loaded with no question mark.
        assertEquals("file:///android_asset/login.html", shadowOf(page.appView).getLastLoadedUrl());
        ((PtrFrameLayout) page.findViewById(R.id.pull)).autoRefresh();
        // Two seconds of looper time let the header's pull animation finish and the refresh reach
        // a single reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shadowOf(page.appView).getReloadInvocations());

        // With two entries the first back press stays on the screen, and the second finishes the
        // activity.
        shadowOf(page.appView).pushEntryToHistory("file:///android_asset/login.html");
        shadowOf(page.appView).pushEntryToHistory("file:///android_asset/reg_phone.html");
        page.findViewById(R.id.back).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        c.destroy();
    }

    @Test
    public void postsAndFavoriteMenusToggleTheEditMode() throws Exception {
        for (Class<? extends CordovaActivity> type : new Class[]{PostsActivity.class, FavoriteActivity.class}) {
            ActivityController<? extends CordovaActivity> c = open(type, null);
            // The bridge is a private CordovaWebView field, read by reflection to reach the queue
            // of messages bound for JavaScript.
            Field bridge = CordovaWebView.class.getDeclaredField("bridge");
            bridge.setAccessible(true);
            NativeToJsMessageQueue js = ((CordovaBridge) bridge.get(c.get().appView)).getMessageQueue();
            // A fixed bridge mode is set before the clicks, and popAndEncode then returns each
            // encoded call the menu produced.
            js.setBridgeMode(0);
            TextView menu = c.get().findViewById(R.id.menu);
            for (String on : new String[]{"true", "false", "true"}) {
                menu.performClick();
                // Each click flips the mode starting from off, so three clicks send true, false,
                // true; only the end of the encoded message is compared.
                assertTrue(js.popAndEncode(false).endsWith("JsetEditMode(" + on + ");"));
            }
            c.destroy();
        }
    }
}
