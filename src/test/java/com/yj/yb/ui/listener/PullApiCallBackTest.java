/*
 * Puts the goods list layout on a plain activity and checks that PullApiCallBack ends the
 * refreshing state whether a call succeeds or fails. It also checks that the outcome is passed on
 * to the wrapped callback. api/none has no route on the local server, and the last toast is
 * expected to read 网络不可用.
 */
package com.yj.yb.ui.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.ApiKitTest.Seen;
import com.yj.yb.ui.view.PullToRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullApiCallBackTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void completesThePullViewOnSuccessAndOnFailure() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        activity.setContentView(R.layout.activity_goods_list);
        controller.start().resume().visible();
        PullToRefreshLayout pull = activity.findViewById(R.id.pull);
        for (String path : new String[]{"api/goods/classify", "api/none"}) {
            // A second of looper time lets the automatic pull reach the refreshing state before
            // the call is posted, so the later check shows the callback ending it.
            pull.autoRefresh(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(pull.isRefreshing());
            Seen inner = new Seen();
            ApiKit.post(path, null, new PullApiCallBack(pull, inner));
            // The wait ends on either outcome, and the following second of looper time lets the
            // layout finish closing before isRefreshing is read.
            ApiRule.await(() -> inner.msg != null || inner.error != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(pull.isRefreshing());
            // The goods path must succeed with a message, while api/none must fail with an
            // HttpException.
            assertTrue(path.startsWith("api/goods") ? inner.msg.isSuccess() : inner.error instanceof HttpException);
        }
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }
}
