/*
 * Exercises ApiKit's URL building and its post requests against the API server from ApiRule. Seen
 * records what ApiCallBack delivers: the parsed reply, the failure, and how many times the request
 * was cancelled. Replies arrive on the main looper, so each test waits on its Seen fields with
 * ApiRule.await.
 */
package com.yj.yb.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.yj.yb.ApiRule;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.ui.listener.ApiCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiKitTest {

    @Rule
    public ApiRule api = new ApiRule();

    /** Keeps what ApiCallBack hands over; failures still go through ApiCallBack's own toast. */
    public static class Seen extends ApiCallBack {
        public ApiMsg msg;
        public Exception error;
        /**
         * A count rather than a flag, so one cancellation can be told from several.
         */
        public int cancelled;

        @Override
        public void onSuccess(ApiMsg msg) {
            this.msg = msg;
        }

        @Override
        public void onFailure(Exception error, String msg) {
            this.error = error;
            super.onFailure(error, msg);
        }

        @Override
        public void onCancelled() {
            cancelled++;
        }
    }

    @Test
    public void getUrlMakesRelativePathsAbsolute() {
        String d = ConfigKit.DOMAIN;
        // A leading slash is optional. An absolute URL, including one already on DOMAIN, comes
        // back unchanged, and an empty path stays empty rather than becoming the domain.
        assertEquals(d + "/api/x", ApiKit.getUrl("/api/x"));
        assertEquals(d + "/api/x", ApiKit.getUrl("api/x"));
        assertEquals(d + "/api/x", ApiKit.getUrl(d + "/api/x"));
        assertEquals("http://img.example/a.jpg", ApiKit.getUrl("http://img.example/a.jpg"));
        assertEquals("", ApiKit.getUrl(""));
    }

    @Test
    public void postSendsThePairsAndHandsOverTheParsedReply() {
        Seen ok = new Seen(), bad = new Seen();
        // Values need not be strings: a long and an int are sent here.
        ApiKit.post("/api/user/login", new Object[]{"phone", 13800000000L, "password", 123456}, ok);
        // Null pairs are skipped: the server misses the password, and its 501 message is kept.
        ApiKit.post("api/user/login", new Object[]{"phone", "13800000000", "password", null, null, "1"}, bad);
        // Both requests are in flight together, and the wait ends only when each has its reply.
        ApiRule.await(() -> ok.msg != null && bad.msg != null);
        assertTrue(ok.msg.isSuccess());
        assertEquals("登录成功", ok.msg.getMessage());
        assertEquals("u-demo", JSON.parseObject(ok.msg.getResult()).getString("uuid"));
        // A server-side error still arrives at onSuccess, as a message with stateCode 501, not at
        // onFailure.
        assertEquals(501, bad.msg.getStateCode());
        assertEquals("缺少参数：password", bad.msg.getMessage());
    }

    @Test
    public void textAndUnknownPathsReachOnFailureWithTheirToast() {
        Seen text = new Seen(), unknown = new Seen();
        ApiKit.post("/", null, text);
        ApiRule.await(() -> text.error != null);
        // The root path answers with text that is not JSON, so parsing fails with fastjson's
        // JSONException and the base callback shows the toast checked next.
        assertTrue(text.error instanceof JSONException);
        assertEquals("数据解析错误", ShadowToast.getTextOfLatestToast());
        ApiKit.post("api/none", new Object[]{"a", 1}, unknown);
        ApiRule.await(() -> unknown.error != null);
        // An unknown path fails at the HTTP level, reaching onFailure as an HttpException with a
        // different toast.
        assertTrue(unknown.error instanceof HttpException);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oddParamsThrowBeforeSendingAndASecondRequestCancelsTheFirst() {
        Seen cb = new Seen();
        // An odd-length pairs array is rejected before any request is made, so the callback is
        // never given a handler.
        assertThrows(IllegalArgumentException.class, () -> ApiKit.post("api/goods", new Object[]{"page"}, cb));
        assertNull(cb.getHttpHandler());
        HttpHandler first = ApiKit.post("api/goods/classify", null, cb);
        HttpHandler second = ApiKit.post("api/goods/classify", null, cb);
        // Reusing one callback makes the second post cancel the first. Exactly one cancellation
        // and one reply follow, and the callback ends up holding the second handler.
        ApiRule.await(() -> cb.msg != null && cb.cancelled > 0);
        assertTrue(first.isCancelled() && !second.isCancelled());
        assertEquals(1, cb.cancelled);
        assertSame(second, cb.getHttpHandler());
    }
}
