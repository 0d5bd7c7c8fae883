/*
 * Checks the record calendar. Its buttons demand a login first. Once menses records are posted for
 * this month and last, resuming the screen reloads, and the calendar fragment marks those days
 * with backgrounds for the shown month. Tapping the month title returns the selection to today,
 * and each of the three record buttons opens its screen with the selected day's month and date.
 * The second test holds the server lock while the screen starts and is destroyed, so the reply
 * comes only after the activity is gone, and checks that no error toast appears.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.RecordActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.roomorama.caldroid.CalendarHelper;
import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.kit.DateKit;
import com.yj.yb.ui.fragment.RecordCalendarFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RecordCalendarActivityTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void marksTheMonthsMensesDaysAndOpensRecordsForTheSelectedDay() throws Exception {
        ActivityController<RecordCalendarActivity> controller = Robolectric.buildActivity(RecordCalendarActivity.class).setup();
        RecordCalendarActivity activity = controller.get();
        activity.findViewById(R.id.size).performClick();
        // Not logged in: the size button shows a toast and opens LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("u-demo");
        // The first seven characters of the formatted date are its month, so day is the second of
        // the current month.
        String today = DateKit.format(new Date()), day = today.substring(0, 7) + "-02";
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String lastMonth = DateKit.format(last.getTime()).substring(0, 7);
        post("menses", "val=1&date=" + day);
        post("menses", "val=2&date=" + lastMonth + "-10");
        // pause then resume makes the screen reload the month's records, now that the user and the
        // records exist.
        controller.pause().resume();
        RecordCalendarFragment calendar = (RecordCalendarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendarFrame);
        until(() -> marked(calendar, day));
        calendar.prevMonth();
        // Moving back a month must mark the 10th and drop this month's mark, so marks follow the
        // shown month.
        until(() -> marked(calendar, lastMonth + "-10") && !marked(calendar, day));

        // A day from last month is selected first, so the title tap must move the selection back
        // to today.
        calendar.getCaldroidListener().onSelectDate(DateKit.parse(lastMonth + "-10"), null);
        calendar.getMonthTitleTextView().performClick();
        assertEquals(today, DateKit.format(calendar.getSelectedDate()));
        Class<?>[] screens = {RecordSizeActivity.class, RecordHabitActivity.class, RecordFoodActivity.class};
        int[] ids = {R.id.size, R.id.habit, R.id.food};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // One joined string checks the started class, month and date in a single comparison.
            assertEquals(screens[i].getName() + today.substring(0, 7) + today, next.getComponent().getClassName() + next.getStringExtra("like") + next.getStringExtra("date"));
        }
    }

    @Test
    public void leavingBeforeTheMensesReplyShowsNoError() throws Exception {
        login("u-demo");
        String today = DateKit.format(new Date());
        post("menses", "val=1&date=" + today);
        RecordCalendarFragment calendar;
        synchronized (api.server) { // the stand-in answers one request at a time under this lock
            ActivityController<RecordCalendarActivity> controller = Robolectric.buildActivity(RecordCalendarActivity.class).setup();
            calendar = (RecordCalendarFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.calendarFrame);
            // Inside the lock the server cannot send its reply, so the destroy surely comes first.
            controller.pause().stop().destroy();
        }
        // Either the mark on the detached fragment or a toast shows that the late reply has been
        // handled.
        ApiRule.await(() -> marked(calendar, today) || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static boolean marked(RecordCalendarFragment calendar, String day) {
        // Marked days are the keys of the background map, converted to the calendar library's
        // date-time type.
        return calendar.getBackgroundForDateTimeMap().containsKey(CalendarHelper.convertDateToDateTime(DateKit.parse(day)));
    }
}
