/*
 * Robolectric test of the food record screen. It seeds one food record for a day, starts the
 * activity for that month and day, and waits until the expandable list has three groups. Expanding
 * a group shows checkboxes, whose text and checked state are flattened into one string for
 * comparison. Each box click is followed by a wait until group 0 is replaced. The records read
 * back at the end must name exactly one food that has an id.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.RecordActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.yj.yb.ApiRule;
import com.yj.yb.model.RecordModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordFoodActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void checkingAFoodEatsItAndUncheckingRemovesIt() throws Exception {
        login("u-demo");
        post("food", "fid=101&date=2016-03-07");
        RecordFoodActivity food = start(RecordFoodActivity.class, "2016-03", "2016-03-07");
        until(() -> food.expandableAdapter.getGroupCount() == 3);
        // Clicks list position 1 to expand it; the wait below expects its boxes with only the
        // first one checked.
        food.list.performItemClick(null, 1, 0);
        until(() -> boxes(food.list).equals("粥+包子鸡蛋牛奶豆浆面包"));

        for (String name : new String[]{"鸡蛋", "粥"}) {
            // Group 0 is captured before each click so that the wait can detect a new group object
            // before the next box is clicked.
            RecordModel breakfast = food.expandableAdapter.getGroup(0);
            box(food.list, name).performClick();
            until(() -> food.expandableAdapter.getGroup(0) != breakfast);
        }
        until(() -> boxes(food.list).equals("粥包子鸡蛋+牛奶豆浆面包"));
        StringBuilder eaten = new StringBuilder();
        // Only items with a non-null id count as eaten, so after 鸡蛋 is checked and 粥 is unchecked
        // the joined names must be exactly 鸡蛋.
        for (RecordModel f : post("food", "like=2016-03&date=2016-03-07").get(0).getItems().get(0)) eaten.append(f.getId() != null ? f.getName() : "");
        assertEquals("鸡蛋", eaten.toString());
    }

    /** The shown food choices, "+" after each checked one. */
    private static String boxes(View view) {
        if (view instanceof CheckBox) return ((CheckBox) view).getText() + (((CheckBox) view).isChecked() ? "+" : "");
        StringBuilder out = new StringBuilder();
        // Recursion is depth-first in child order; a view that is neither a checkbox nor a group
        // ends the loop at once and adds an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.append(boxes(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    private static View box(View list, String name) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive substring and the first match is taken; a
        // name with no match throws IndexOutOfBoundsException.
        list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
