/*
 * Robolectric tests of the menses screen, which loads six rows through a chain of requests that
 * ends with indexInApis at -1 and the refresh spinner stopped. One test seeds records, checks the
 * row text and the picker's index/count, and saves a new flow value. The other test logs in as an
 * unknown user and expects a toast and six empty rows.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.RecordActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.yj.yb.ApiRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordMensesActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void chainsSixRequestsIntoSixRowsAndSavesAPick() throws Exception {
        login("u-demo");
        post("menses", "val=3&date=2016-03-07");
        post("flow", "val=2&date=2016-03-01");
        post("sleep", "val=5&date=2016-03-07");
        RecordMensesActivity menses = open(RecordMensesActivity.class, "2016-03-07");
        until(() -> menses.indexInApis == -1);
        assertEquals(false, menses.pull.isRefreshing());
        // The flow row shows the value seeded for 2016-03-01 although the opened day is
        // 2016-03-07.
        assertEquals("经期:第3天,经血量:多,经血颜色:,心情:,胃口:,睡眠:失眠", rows(menses));

        shadowOf(menses.list).performItemClick(2);
        assertEquals("经血量 2/6;", shown(menses.picker));
        // Moving the flow wheel from 2 to 4 changes 多 to 少.
        pick(menses, 4, 0);
        assertEquals("经血量:少", row(menses, 2));
        // Two flow records now exist for the month, so the save did not overwrite the seeded one.
        assertEquals(2, post("flow", "like=2016-03").size());
        shadowOf(menses.list).performItemClick(1);
        // The menses wheel opens at 3 of 9, which is the seeded val 3.
        assertEquals("经期 3/9;", shown(menses.picker));
    }

    @Test
    public void endsTheChainWhenEveryRequestIsRefused() {
        login("u-other");
        RecordMensesActivity menses = start(RecordMensesActivity.class, "2016-03", "2016-03-07");
        // Both conditions are polled together because either one can become true first.
        until(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()) && menses.indexInApis == -1);
        assertEquals(false, menses.pull.isRefreshing());
        assertEquals("经期:,经血量:,经血颜色:,心情:,胃口:,睡眠:", rows(menses)); // an empty row per refused step
    }
}
