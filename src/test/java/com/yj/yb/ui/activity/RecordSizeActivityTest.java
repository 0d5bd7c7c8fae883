/*
 * Robolectric test of the body size screen: a height record from two days earlier shows on the
 * opened day, and picking a new height saves a separate record while the earlier one keeps 165.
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

@RunWith(RobolectricTestRunner.class)
public class RecordSizeActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void showsEachMeasurementAndSavesAPickAsTheDaysOwnRecord() throws Exception {
        login("u-demo");
        post("size", "cid=1&val=165&date=2016-03-05");
        RecordSizeActivity size = open(RecordSizeActivity.class, "2016-03-07");
        assertEquals("身高:165cm", row(size, 1));
        assertEquals("胸围:", row(size, 2));

        shadowOf(size.list).performItemClick(1);
        // The height wheel index equals the value in cm: 165 is shown at index 165 of 301, and
        // picking 170 shows 170cm.
        assertEquals("身高 165/301;", shown(size.picker));
        pick(size, 170, 0);
        assertEquals("身高:170cm", row(size, 1));
        // Reading each date separately shows 165 still stored on the earlier day and 170 on the
        // opened day.
        assertEquals(165, post("size", "like=2016-03&date=2016-03-05").get(0).getVal());
        assertEquals(170, post("size", "like=2016-03&date=2016-03-07").get(0).getVal());
    }
}
