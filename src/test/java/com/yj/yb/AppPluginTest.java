/*
 * Drives the page plugin registered as YB from the web view of an AboutActivity, which is opened
 * fresh for each test and destroyed after it. Actions go in through the plugin manager's exec,
 * with their effect checked on toasts, dialogs, the title, the cache, started activities or
 * finishing. They also go in through call, which passes the plugin a CallbackContext that keeps
 * the first reply, so statuses and messages can be asserted.
 */
package com.yj.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yj.yb.ui.activity.AboutActivity;
import com.yj.yb.ui.activity.FavoriteActivity;
import com.yj.yb.ui.activity.FindActivity;
import com.yj.yb.ui.activity.IdeaActivity;
import com.yj.yb.ui.activity.LoginActivity;
import com.yj.yb.ui.activity.MainActivity;
import com.yj.yb.ui.activity.PostsActivity;
import com.yj.yb.ui.activity.RecordCalendarActivity;
import com.yj.yb.ui.activity.RegActivity;
import com.yj.yb.ui.activity.StatementActivity;
import com.yj.yb.ui.activity.TopicActivity;
import com.yj.yb.ui.activity.TopicListActivity;
import com.yj.yb.ui.activity.UserMoreActivity;
import com.yj.yb.ui.fragment.UserFragment;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppPluginTest {

    @Rule
    public ApiRule api = new ApiRule(); // the home screen's tabs load from the API

    private ActivityController<AboutActivity> controller;
    private AboutActivity page;
    private CordovaWebView web;

    @Before
    public void open() {
        // setup() runs the activity through create, start and resume, so its web view and plugins
        // exist before any test uses them.
        controller = Robolectric.buildActivity(AboutActivity.class).setup();
        page = controller.get();
        web = page.findViewById(R.id.appView);
    }

    @After
    public void close() {
        controller.destroy();
    }

    /** Runs an action as the bridge does and returns the plugin's first reply. */
    private static PluginResult call(CordovaWebView web, String action, String args) throws Exception {
        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, pass the reply out.
        PluginResult[] reply = new PluginResult[1];
        // Calling execute directly with an overridden sendPluginResult captures the reply here,
        // instead of it being sent on toward the page.
        web.pluginManager.getPlugin("YB").execute(action, args, new CallbackContext("c", web) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // Only the first result is kept; null is returned if the plugin has not answered
                // by the time execute returns.
                if (reply[0] == null) reply[0] = result;
            }
        });
        return reply[0];
    }

    @Test
    public void pageActionsReachTheScreen() {
        // Arguments are a JSON array in text form. Apart from hideLoading, each effect is checked
        // as soon as exec returns.
        web.pluginManager.exec("YB", "toast", "c1", "[\"你好\"]");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        web.pluginManager.exec("YB", "setTitle", "c2", "[\"关于YB\"]");
        assertEquals("关于YB", ((TextView) page.findViewById(R.id.headerTitle)).getText().toString());
        web.pluginManager.exec("YB", "showLoading", "c3", "[]");
        web.pluginManager.exec("YB", "showLoading", "c4", "[]");
        // Two showLoading calls still leave a single shown dialog, so a second call does not open
        // another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        web.pluginManager.exec("YB", "hideLoading", "c5", "[]");
        // Queued main-thread work is run first, so a dismissal that is posted rather than
        // immediate is also seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        web.pluginManager.exec("YB", "clearCache", "c6", "[]");
        assertTrue(shadowOf(web).wasClearCacheCalled());
        // The second array element becomes the started activity's params extra.
        web.pluginManager.exec("YB", "changePage", "c7", "[\"login\",\"from=about\"]");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("from=about", next.getStringExtra("params"));
        web.pluginManager.exec("YB", "finish", "c8", "[]");
        assertTrue(page.isFinishing());
    }

    @Test
    public void changePageKnowsTwelveNames() throws Exception {
        // Each name the page may pass is paired with the activity it must start.
        Object[][] pages = {{"login", LoginActivity.class}, {"reg", RegActivity.class}, {"find", FindActivity.class},
                {"favorite", FavoriteActivity.class}, {"idea", IdeaActivity.class}, {"topicList", TopicListActivity.class},
                {"about", AboutActivity.class}, {"statement", StatementActivity.class}, {"topic", TopicActivity.class},
                {"posts", PostsActivity.class}, {"more", UserMoreActivity.class}, {"record", RecordCalendarActivity.class}};
        for (Object[] p : pages) {
            // A call with only a name must answer OK and start an intent that carries no params
            // extra.
            assertEquals(Status.OK.ordinal(), call(web, "changePage", "[\"" + p[0] + "\"]").getStatus());
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(((Class<?>) p[1]).getName(), next.getComponent().getClassName());
            assertFalse(next.hasExtra("params"));
        }
        PluginResult unknown = call(web, "changePage", "[\"shop\"]");
        assertEquals(Status.ERROR.ordinal(), unknown.getStatus());
        assertEquals("页面不存在", unknown.getStrMessage());
        // getNextStartedActivity removes each intent it returns, so null here shows the unknown
        // name started nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void setUserStoresTheUserAndWithoutOneLogsOut() throws Exception {
        // The array's one element is the user as JSON text, hence the doubled escaping.
        call(web, "setUser", "[\"{\\\"uuid\\\":\\\"u-demo\\\",\\\"phone\\\":\\\"13800000000\\\"}\"]");
        Field cached = App.class.getDeclaredField("user");
        cached.setAccessible(true);
        // With App's cached user field cleared, getCurrentUser still returns the user, so setUser
        // kept it beyond that field.
        cached.set(App.me(), null);
        assertEquals("u-demo", App.me().getCurrentUser().getUuid());
        // An empty argument list logs out. The user is gone at once, and still gone after the
        // cached field is cleared again.
        call(web, "setUser", "[]");
        assertNull(App.me().getCurrentUser());
        cached.set(App.me(), null);
        assertNull(App.me().getCurrentUser());
    }

    @Test
    public void badCallsAnswerErrors() throws Exception {
        // toast without its text fails reading the array and answers JSON_EXCEPTION, and an
        // unknown action answers INVALID_ACTION.
        assertEquals(Status.JSON_EXCEPTION.ordinal(), call(web, "toast", "[]").getStatus());
        assertEquals(Status.INVALID_ACTION.ordinal(), call(web, "share", "[]").getStatus());
        PluginResult[] bad = new PluginResult[1]; // the bridge calls from its own thread
        Thread bridge = new Thread(() -> {
            try {
                bad[0] = call(web, "setUser", "[\"not json\"]");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        // Main-looper work queued during the call is run before the status is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Status.ERROR.ordinal(), bad[0].getStatus());

        // In the home screen's tab 5 the host is not a CordovaActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) ((RadioGroup) main.get().findViewById(R.id.navBar)).getChildAt(4)).setChecked(true);
        // Checking the fifth navigation button switches tabs by a fragment transaction that
        // completes once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        UserFragment user = null;
        for (Object f : main.get().getSupportFragmentManager().getFragments()) if (f instanceof UserFragment) user = (UserFragment) f;
        // The plugin in this fragment's web view must still answer INVALID_ACTION for an action it
        // does not know.
        assertEquals(Status.INVALID_ACTION.ordinal(), call(user.getView().findViewById(R.id.appView), "share", "[]").getStatus());
        // Destroyed here because close() destroys only the AboutActivity.
        main.destroy();
    }
}
