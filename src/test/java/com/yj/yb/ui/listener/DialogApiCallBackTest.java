/*
 * Posts three calls through ApiKit with a DialogApiCallBack wrapped around a recording callback:
 * valid feedback, feedback without content, and a call to the root path, whose plain-text reply is
 * not JSON. For each call, a progress dialog must show first and then turn into a success, warning
 * or error dialog titled with the outcome. The inner callback must hear nothing until the dialog
 * closes after four seconds of looper time. After that it must receive either the server message
 * or the parse error.
 */
package com.yj.yb.ui.listener;

import static cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE;
import static cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE;
import static cn.pedant.SweetAlert.SweetAlertDialog.SUCCESS_TYPE;
import static cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONException;
import com.yj.yb.ApiRule;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.ApiKitTest.Seen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogApiCallBackTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void showsProgressThenTheOutcomeThenHandsOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each index lines up across params, paths, types and titles. The empty array sends no
        // content parameter.
        Object[][] params = {{"content", "hi"}, {}, null};
        String[] paths = {"api/user/idea", "api/user/idea", "/"};
        int[] types = {SUCCESS_TYPE, WARNING_TYPE, ERROR_TYPE};
        String[] titles = {"感谢您的反馈", "缺少参数：content", "数据解析错误"};
        for (int i = 0; i < paths.length; i++) {
            Seen inner = new Seen();
            ApiKit.post(paths[i], params[i], new DialogApiCallBack(activity, inner));
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(PROGRESS_TYPE, dialog.getAlerType());
            assertEquals("加载中...", dialog.getTitleText());
            // The same dialog instance changes its type when the reply arrives, so that instance
            // is polled rather than a new one.
            ApiRule.await(() -> dialog.getAlerType() != PROGRESS_TYPE);
            assertEquals(types[i], dialog.getAlerType());
            assertEquals(titles[i], dialog.getTitleText());
            assertTrue(inner.msg == null && inner.error == null);
            // Advancing the main looper clock lets the dialog's timed close run. Only after that
            // close is the inner callback expected to be called.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertFalse(dialog.isShowing());
            // The first two replies reach the inner callback as messages, the warning included.
            // The third fails to parse and arrives as a JSONException instead.
            if (i < 2) {
                assertEquals(titles[i], inner.msg.getMessage());
                assertNull(inner.error);
            } else {
                assertTrue(inner.error instanceof JSONException);
            }
        }
    }
}
