/*
 * Robolectric test of the habit record screen for one day. It seeds work, exercise and diary
 * records, opens the activity and waits until indexInApis drops to -1 before reading the rows. It
 * then edits work through the picker and edits exercise and reading through multi-choice dialogs
 * confirmed with the positive button, and reads the stored vals back. Finally it follows the diary
 * row into RecordDiaryActivity, seeds a newer diary entry and returns RESULT_OK, expecting the
 * screen to load again and show the new value.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.RecordActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.yj.yb.ApiRule;
import com.yj.yb.model.RecordModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordHabitActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void savesWorkByPickerHabitsByMultiChoiceAndReloadsAfterTheDiary() throws Exception {
        login("u-demo");
        post("work", "val=1&date=2016-03-07");
        post("exercise", "val=1&val=3&date=2016-03-07");
        post("diary", "val=1&content=old&date=2016-03-01");
        RecordHabitActivity habit = open(RecordHabitActivity.class, "2016-03-07");
        until(() -> habit.indexInApis == -1);
        // The diary row already shows 是 although the seeded entry is dated 2016-03-01, earlier
        // than the opened day.
        assertEquals("工作:顺利完成,运动:跑步、走路,阅读:,陪伴父母:,陪伴孩子:,心情日记:是", rows(habit));

        shadowOf(habit.list).performItemClick(1);
        assertEquals("工作 1/4;", shown(habit.picker));
        // The work wheel moves from 1 of 4 to 2, and the row text changes from 顺利完成 to 部分完成.
        pick(habit, 2, 0);
        assertEquals("工作:部分完成", row(habit, 1));

        AlertDialog choice = choose(habit, 2);
        // Seeded vals 1 and 3 appear as checked positions 0 and 2, so each position is the val
        // minus one.
        assertEquals("{0=true, 2=true}", choice.getListView().getCheckedItemPositions().toString());
        // Unchecks position 2 and checks position 1, leaving positions 0 and 1, which are read
        // back below as vals 1,2.
        choice.getListView().performItemClick(null, 2, 2);
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saved();
        assertEquals("运动:跑步、爬山", row(habit, 2));
        // Confirming the reading dialog with nothing checked stores val 0, as the combined
        // assertion below shows.
        choose(habit, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saved();
        assertEquals("1,2 0", post("exercise", "like=2016-03").get(0).getVals() + " " + post("read", "like=2016-03").get(0).getVals());

        shadowOf(habit.list).performItemClick(6);
        ShadowActivity.IntentForResult diary = shadowOf(habit).getNextStartedActivityForResult();
        assertEquals(RecordDiaryActivity.class.getName(), diary.intent.getComponent().getClassName());
        // The intent carries the opened date and the diary record that was loaded, which is the
        // 2016-03-01 entry with content old.
        assertEquals("2016-03-07 old", diary.intent.getStringExtra("date") + " " + ((RecordModel) diary.intent.getSerializableExtra("record")).getContent());
        post("diary", "val=2&content=new&date=2016-03-07");
        // After RESULT_OK the screen loads again and shows the 2016-03-07 entry (val 2) as 否.
        shadowOf(habit).receiveResult(diary.intent, Activity.RESULT_OK, null);
        until(() -> habit.indexInApis == -1 && row(habit, 6).equals("心情日记:否"));
    }

    /**
     * Clicks a row and returns the latest dialog once its list view has children, so callers can
     * read the checked positions or press its buttons.
     */
    private static AlertDialog choose(RecordHabitActivity habit, int position) {
        shadowOf(habit.list).performItemClick(position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        until(() -> dialog.getListView().getChildCount() > 0);
        return dialog;
    }
}
