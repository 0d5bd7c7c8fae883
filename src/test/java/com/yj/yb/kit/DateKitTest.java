/*
 * Checks DateKit at day level. Formatting drops the time, a day parses to its midnight, and text
 * that is not a date parses to the current time.
 */
package com.yj.yb.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DateKitTest {

    @Test
    public void formatsParsesAndComparesDays() throws Exception {
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("2015-03-01", DateKit.format(minutes.parse("2015-03-01 10:30")));
        assertEquals(minutes.parse("2015-03-01 00:00"), DateKit.parse("2015-03-01"));
        // A text that is not a date gives now.
        assertTrue(Math.abs(DateKit.parse("03/01").getTime() - System.currentTimeMillis()) < 60000);

        // isSameDate compares the day only, so a time on either side is ignored, while null on
        // either side gives false.
        assertTrue(DateKit.isSameDate("2015-03-01", "2015-03-01 10:00"));
        assertTrue(DateKit.isSameDate("2015-03-01 10:00", "2015-03-01"));
        assertFalse(DateKit.isSameDate("2015-03-01", "2015-03-02"));
        assertFalse(DateKit.isSameDate(null, "2015-03-01"));
        assertFalse(DateKit.isSameDate("2015-03-01", null));
    }
}
