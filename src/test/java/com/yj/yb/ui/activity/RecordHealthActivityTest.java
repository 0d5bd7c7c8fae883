/*
 * Robolectric tests of the health screen, whose blood pressure, pulse, temperature and weight rows
 * each come from one step of a chain that ends with indexInApis at -1. The first test checks how
 * stored values map to picker wheel positions and back. The second test makes every step after the
 * first go out under an unknown user, then checks that a later save still fills its own row.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.RecordActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.yj.yb.ApiRule;
import com.yj.yb.model.UserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordHealthActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void showsTheMeasuresAndMapsPickerWheelsToValuesBothWays() throws Exception {
        login("u-demo");
        post("mmhg", "sbp=120&dbp=80&date=2016-03-07");
        post("pulse", "val=72&date=2016-03-07");
        post("temperature", "val=36.5&date=2016-03-07");
        post("weight", "val=52.5&date=2016-03-07");
        RecordHealthActivity health = open(RecordHealthActivity.class, "2016-03-07");
        until(() -> health.indexInApis == -1);
        assertEquals("血压:120/80mmHg,脉搏:72次/分钟,体温:36.5°C,体重:52.5kg", rows(health));

        shadowOf(health.list).performItemClick(1);
        // Positions are shown as index/count: sbp 120 is at index 111 and dbp 80 at index 70, so
        // the value is the index plus 9 for sbp and plus 10 for dbp.
        assertEquals("血压 111/292;70/291;", shown(health.picker));
        pick(health, 112, 0);
        // Indices 112 and 0 give 112+9=121 and 0+10=10.
        assertEquals("血压:121/10mmHg", row(health, 1));
        shadowOf(health.list).performItemClick(3);
        // 36.5 shows as whole-degree index 2 and fraction index 5, so degrees are the first index
        // plus 34 and the second index is the tenths digit.
        assertEquals("体温 2/9;5/100;", shown(health.picker));
        // Indices 3 and 8 give 34+3=37 and .8, which is 37.8.
        pick(health, 3, 8);
        assertEquals("体温:37.8°C", row(health, 3));
        assertEquals("37.8", post("temperature", "like=2016-03").get(0).getVal().toString());
    }

    @Test
    public void aRefusedStepKeepsAnEmptyRowSoLaterSavesHitTheirOwnRow() {
        login("u-demo");
        RecordHealthActivity health = start(RecordHealthActivity.class, "2016-03", "2016-03-07");
        UserModel user = health.user;
        synchronized (api.server) { // the first step is sent and held; the rest go as an unknown user
            until(() -> health.pull.isRefreshing());
            // A new UserModel is assigned rather than the saved one being changed, so restoring
            // user afterwards brings back the original u-demo.
            health.user = new UserModel();
            health.user.setUuid("u-gone");
        }
        until(() -> health.indexInApis == -1);
        // Every row is blank because each refused step still adds its own empty row, which keeps
        // row positions in step order.
        assertEquals("血压:,脉搏:,体温:,体重:", rows(health));
        health.user = user;
        shadowOf(health.list).performItemClick(3);
        pick(health, 3, 8);
        // Only the temperature row fills in, so the blank rows left by refused steps kept their
        // positions.
        assertEquals("血压:,脉搏:,体温:37.8°C,体重:", rows(health));
    }
}
