/*
 * Checks the diary record screen, which edits the record passed as "record" for the "date" extra.
 * It finishes at once without a user, a date or a record. Otherwise saving finishes with RESULT_OK
 * and writes the record for that date. read lists March diary records as "date value content," so
 * each step's effect on the server can be seen. Text saves value 1, switching off saves 2 and
 * hides the text, and an empty text saves 0.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.RecordActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.RecordModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordDiaryActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void savesOneWithTextTwoWhenSwitchedOffAndZeroWithoutText() throws Exception {
        // The record posted for the first of the month seeds the screen, and its text appears in
        // the field.
        RecordModel old = post("diary", "val=1&content=old&date=2016-03-01").get(0);
        assertTrue(open("2016-03-07", old).isFinishing());
        login("u-demo");
        assertTrue(open(null, old).isFinishing());
        assertTrue(open("2016-03-07", null).isFinishing());

        RecordDiaryActivity diary = open("2016-03-07", old);
        EditText content = diary.findViewById(R.id.content);
        assertEquals("old", content.getText().toString());
        content.setText("new");
        save(diary);
        // Saving for the 7th adds a new record and leaves the one for the 1st unchanged.
        assertEquals("2016-03-01 1 old,2016-03-07 1 new,", read());

        // Index 1 of the March list is the record just saved for the 7th, as the list runs in date
        // order.
        diary = open("2016-03-07", post("diary", "like=2016-03").get(1));
        ((SwitchCompat) diary.findViewById(R.id.check)).setChecked(false);
        assertEquals(View.GONE, diary.findViewById(R.id.content).getVisibility());
        save(diary);
        assertEquals("2016-03-01 1 old,2016-03-07 2 new,", read());

        diary = open("2016-03-07", post("diary", "like=2016-03").get(1));
        // The record saved with value 2 opens with the switch off, so its text field starts
        // hidden.
        assertEquals(View.GONE, diary.findViewById(R.id.content).getVisibility());
        ((EditText) diary.findViewById(R.id.content)).setText("");
        save(diary);
        // Empty text saves value 0 with empty content, even though the switch is off.
        assertEquals("2016-03-01 1 old,2016-03-07 0 ,", read());
    }

    private static RecordDiaryActivity open(String date, RecordModel record) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDiaryActivity.class).putExtra("date", date).putExtra("record", record);
        return Robolectric.buildActivity(RecordDiaryActivity.class, intent).setup().get();
    }

    private static void save(RecordDiaryActivity diary) {
        diary.findViewById(R.id.save).performClick();
        // saved waits for the progress dialog to close before the finish and result are checked.
        saved();
        assertTrue(diary.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(diary).getResultCode());
    }

    private static String read() throws Exception {
        StringBuilder out = new StringBuilder();
        for (RecordModel r : post("diary", "like=2016-03")) out.append(r.getDate()).append(' ').append(r.getVal()).append(' ').append(r.getContent()).append(',');
        return out.toString();
    }
}
