/*
 * Shared helpers for the record screen tests, plus one test of RecordActivity's start checks.
 * login sets a user on the app, post sends a record form straight to the server's record API as
 * u-demo and parses the records in the reply, and until polls while moving the main looper's
 * clock. start and open launch a RecordActivity subclass with "like" month and "date" extras; open
 * also waits until the pull refresh ends and the list has rows. row, rows, pick, saved and shown
 * read or drive the list, the options picker and the save dialog.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yj.yb.ApiRule;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.RecordModel;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.dialog.OptionsPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    public static void login(String uuid) {
        UserModel user = new UserModel();
        user.setUuid(uuid);
        App.me().setUser(user);
    }

    /** Posts a form to the stand-in as user u-demo and returns the records it lists. */
    public static List<RecordModel> post(String kind, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://site.example/api/user/record/" + kind).openConnection();
        c.setDoOutput(true);
        // The uuid is prepended, so every post acts for u-demo whatever form follows, and the
        // reply's result is parsed as a list of records.
        c.getOutputStream().write(("uuid=u-demo&" + form).getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return RecordModel.parse(JSON.parseObject(new String(in.readAllBytes(), "UTF-8"), ApiMsg.class).getResult());
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    static void until(BooleanSupplier condition) {
        ApiRule.await(() -> {
            // Each poll moves the looper 300 ms, so delayed work such as dialog dismissals or
            // image loads runs while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    static <T extends RecordActivity> T start(Class<T> type, String like, String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("like", like).putExtra("date", date);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen for a day of March 2016 and waits for its list. */
    static <T extends RecordActivity> T open(Class<T> type, String date) {
        T activity = start(type, "2016-03", date);
        // More than one child means a row beyond the header is shown, and the refresh must have
        // ended too.
        until(() -> !activity.pull.isRefreshing() && activity.list.getChildCount() > 1);
        return activity;
    }

    /** The name and value of list row position (0 is the header). */
    static String row(RecordActivity activity, int position) {
        // getView with no recycled view builds a fresh row, so any position can be read even if it
        // is not on screen.
        View row = activity.list.getAdapter().getView(position, null, activity.list);
        return ((TextView) row.findViewById(R.id.name)).getText() + ":" + ((TextView) row.findViewById(R.id.val)).getText();
    }

    /** Every row but the header, joined by ",". */
    static String rows(RecordActivity activity) {
        // Starting at 1 skips the header; e.g. a count of 3 gives "row1,row2".
        String out = row(activity, 1);
        for (int i = 2; i < activity.list.getCount(); i++) out += "," + row(activity, i);
        return out;
    }

    /** Picks as the picker's confirm does and waits for the save's dialog to close. */
    static void pick(RecordActivity activity, int option1, int option2) {
        // Calling onOptionsSelect directly skips the wheel UI, with 0 for the third wheel.
        activity.picker.onOptionsSelect(option1, option2, 0);
        saved();
    }

    /** Waits for the save's progress dialog to close. */
    static void saved() {
        // The dialog is taken before waiting, so the wait follows that one dialog and not any
        // later one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        until(() -> !dialog.isShowing());
    }

    /** The picker's title and each shown wheel as "selected index/label count;". */
    static String shown(OptionsPicker picker) {
        return ((TextView) picker.getContentView().findViewById(R.id.labTitle)).getText() + " " + wheels(picker.getContentView());
    }

    private static String wheels(View view) {
        // Only visible NumberPickers count; e.g. two shown wheels at value 3 of 12 labels and 0 of
        // 2 give "3/12;0/2;".
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) return ((NumberPicker) view).getValue() + "/" + ((NumberPicker) view).getDisplayedValues().length + ";";
        String out = "";
        // Children are walked depth-first in their order, so wheels appear in the order the layout
        // holds them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out += wheels(((ViewGroup) view).getChildAt(i));
        return out;
    }

    @Test
    public void closesWithoutUserLikeOrDateElseLoadsUnderTheDayHeaderAndBackClosesThePickerFirst() {
        // Not logged in yet, so the screen finishes right away even with both extras.
        assertTrue(start(RecordSizeActivity.class, "2016-03", "2016-03-07").isFinishing());
        login("u-demo");
        assertTrue(start(RecordSizeActivity.class, null, "2016-03-07").isFinishing());
        assertTrue(start(RecordSizeActivity.class, "2016-03", null).isFinishing());

        RecordSizeActivity size = open(RecordSizeActivity.class, "2016-03-07");
        // Row 0 is the header built from the date extra.
        assertEquals("2016年03月07日的记录", ((TextView) size.list.getAdapter().getView(0, null, size.list)).getText().toString());
        // Seven rows: the header plus six records.
        assertEquals(7, size.list.getCount());
        shadowOf(size.list).performItemClick(1);
        assertTrue(size.picker.isShowing());
        // The first back press closes only the open picker; the second closes the screen.
        size.onBackPressed();
        assertFalse(size.picker.isShowing());
        assertFalse(size.isFinishing());
        size.onBackPressed();
        assertTrue(size.isFinishing());
    }
}
