/*
 * Checks two RecordModel rules. getByDate returns the record for the exact day, else the last one
 * in the list, or null for an empty list. Food groups match by cid alone, so indexOf finds a group
 * despite different items.
 */
package com.yj.yb.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RecordModelTest {

    @Test
    public void getByDateTakesTheDaysRecordElseTheMonthsLast() {
        List<RecordModel> month = RecordModel.parse("[{\"id\":1,\"date\":\"2016-03-01\"},{\"id\":2,\"date\":\"2016-03-05\"},{\"id\":3,\"date\":\"2016-03-09\"}]");
        assertSame(month.get(1), RecordModel.getByDate(month, "2016-03-05", 31));
        // The 7th has no record, so the last entry, the one for the 9th, comes back.
        assertSame(month.get(2), RecordModel.getByDate(month, "2016-03-07", 31));
        assertNull(RecordModel.getByDate(new ArrayList<RecordModel>(), "2016-03-07", 31));
    }

    @Test
    public void aRepliedFoodGroupFindsItsGroupByCidAlone() {
        List<RecordModel> groups = RecordModel.parse("[{\"cid\":1,\"name\":\"早餐\",\"items\":[[{\"fid\":101,\"cid\":1,\"id\":4}]]},{\"cid\":2,\"name\":\"午餐\",\"items\":[]}]");
        List<RecordModel> reply = RecordModel.parse("[{\"cid\":2,\"name\":\"午餐\",\"items\":[[{\"fid\":201,\"cid\":2,\"id\":5}]]},{\"cid\":3}]");
        // The reply's cid 2 group has other items yet matches index 1, while cid 3 matches no
        // group.
        assertEquals(1, groups.indexOf(reply.get(0)));
        assertEquals(-1, groups.indexOf(reply.get(1)));
    }
}
