/*
 * Robolectric test of the topic page activity, plus static helpers that other topic tests import.
 * get fetches a path under site.example through java.net.URL and unwraps the result field for api/
 * paths. login puts a u-demo user on App, and page waits until a web view has been told to load a
 * URL. The test calls the YB plugin the way a page would to show the favorite and share buttons.
 * It then checks sharing, the login prompt when favoriting without a user, favorite toggling
 * against server state, and that an unknown action reports INVALID_ACTION.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.yj.yb.ApiRule;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.model.UserModel;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    /** The stand-in's reply to a GET of path (through the proxy); its result for api/ paths. */
    public static String get(String path) {
        // Any I/O or parse failure becomes an AssertionError, so callers need no throws clause and
        // a bad reply fails the test.
        try (InputStream in = new URL("http://site.example/" + path).openStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            // For api/ paths only the JSON result field is returned as a string, which callers
            // parse or search themselves.
            return path.startsWith("api/") ? JSON.parseObject(body).getString("result") : body;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void login() {
        UserModel user = new UserModel();
        user.setUuid("u-demo");
        // Only the uuid is set; the favorite and posting flows in these tests accept that as a
        // logged-in user.
        App.me().setUser(user);
    }

    /** The page the web view was last told to load, once it is loaded. */
    public static String page(WebView view) {
        // Polls until the shadow records a load, then returns the URL string, not the page
        // content.
        ApiRule.await(() -> shadowOf(view).getLastLoadedUrl() != null);
        return shadowOf(view).getLastLoadedUrl();
    }

    private static int icon(ImageView view) {
        // Compares drawables by the resource id they were created from, as recorded by the
        // Robolectric shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageTurnsOnFavoriteAndShare_favoriteAddsOrDeletesByState() {
        ActivityController<TopicActivity> c = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("params", "id=3")).setup();
        TopicActivity a = c.get();
        assertEquals("file:///android_asset/topic.html?id=3", page(a.appView));
        ImageView favorite = a.findViewById(R.id.menu);
        View share = a.findViewById(R.id.share);
        // Both buttons stay hidden until the page calls the plugin.
        assertEquals(View.GONE, favorite.getVisibility());
        assertEquals(View.GONE, share.getVisibility());

        // With [0,3] the button shows ic_action_favorite, which the loop below confirms is the
        // icon for a topic that is not in the user's favorites.
        a.appView.pluginManager.exec("YB", "setFavorite", "c1", "[0,3]");
        // The share arguments are a title, an empty value and a link; the chooser text joins the
        // title and the link with one space.
        a.appView.pluginManager.exec("YB", "setShare", "c2", "[\"T\",\"\",\"http://site.example/topic?id=3\"]");
        assertEquals(View.VISIBLE, favorite.getVisibility());
        assertEquals(R.drawable.ic_action_favorite, icon(favorite));
        share.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("T http://site.example/topic?id=3", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        favorite.performClick();
        // Without a user, clicking favorite shows a toast and opens LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login();
        // Two clicks toggle the state: the first click favorites the topic (unfavorite icon), the
        // second removes it. Each poll advances the main looper by three seconds until the icon
        // changes.
        for (int expected : new int[]{R.drawable.ic_action_unfavorite, R.drawable.ic_action_favorite}) {
            favorite.performClick();
            ApiRule.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                return icon(favorite) == expected;
            });
            // favorited now <=> the stand-in holds topic 3 among u-demo's favorites
            assertEquals(expected == R.drawable.ic_action_unfavorite, get("api/topic/favorite?uuid=u-demo").contains("\"id\":3"));
        }

        // A one-element array lets the anonymous callback write back the status it receives.
        int[] status = {-1};
        a.exec("share", new JSONArray(), new CallbackContext("c3", a.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                status[0] = result.getStatus();
            }
        });
        // An action exec does not handle sends INVALID_ACTION to the callback.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), status[0]);
        c.destroy();
    }
}
