/*
 * Checks that ApiMsg.getMessage falls back, for an empty or null message, to a text chosen by
 * stateCode. An unlisted code gives a text built from the code itself.
 */
package com.yj.yb.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class ApiMsgTest {

    @Test
    public void anEmptyMessageFallsBackToTheTextOfItsStateCode() {
        int[] codes = {200, 300, 404, 500, 501, 502, 403};
        String[] texts = {"", "操作失败", "记录不存在", "未知错误", "请求错误", "权限错误", "状态：403"};
        for (int i = 0; i < codes.length; i++) {
            // Even indices send an empty string and odd ones null, so both kinds of missing
            // message are covered.
            String message = i % 2 == 0 ? "" : null;
            ApiMsg msg = JSON.parseObject("{\"stateCode\":" + codes[i] + ",\"message\":" + JSON.toJSONString(message) + "}", ApiMsg.class);
            assertEquals(texts[i], msg.getMessage());
        }
        assertEquals("保存成功", JSON.parseObject("{\"stateCode\":500,\"message\":\"保存成功\"}", ApiMsg.class).getMessage());
    }
}
