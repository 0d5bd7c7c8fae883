/*
 * Hosts a RecordFragment in a bare FragmentActivity and checks three things in order. First,
 * tapping menses before login shows a toast and opens LoginActivity. Second, after login and two
 * posted menses records, the day label shows today's value and switches to 其他 when the calendar
 * selects the other date. Third, the menses and health buttons open their screens with the month
 * and the selected date as extras.
 */
package com.yj.yb.ui.fragment;

import static com.yj.yb.ui.activity.RecordActivityTest.login;
import static com.yj.yb.ui.activity.RecordActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.kit.DateKit;
import com.yj.yb.ui.activity.LoginActivity;
import com.yj.yb.ui.activity.RecordHealthActivity;
import com.yj.yb.ui.activity.RecordMensesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    @Rule
    public ApiRule api = new ApiRule();

    @Test
    public void labelsTheSelectedMensesDayAndOpensMensesAndHealth() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        RecordFragment fragment = new RecordFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // The fragment is added by a commit, so its view exists only after the transaction has
        // run; the test waits for that before touching any view.
        ApiRule.await(() -> fragment.getView() != null);
        fragment.getView().findViewById(R.id.menses).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        login("u-demo");
        String today = DateKit.format(new Date());
        // substring(0, 8) keeps the year, the month and the trailing dash of the yyyy-MM-dd text
        // this test relies on. A today ending in -15 therefore gives the same month's -01, and a
        // today ending in -01 gives -02, so the two dates always differ.
        String other = today.substring(0, 8) + (today.endsWith("-01") ? "02" : "01");
        post("menses", "val=3&date=" + today);
        post("menses", "val=8&date=" + other);
        // The records were posted after the view was built; cycling pause and resume is the step
        // after which the label is expected to show today's value of 3.
        controller.pause().resume();
        TextView day = fragment.getView().findViewById(R.id.menses_day);
        ApiRule.await(() -> "第3天".contentEquals(day.getText()));
        RecordCalendarFragment calendar = (RecordCalendarFragment) fragment.getChildFragmentManager().findFragmentById(R.id.calendarFrame);
        // Selecting the other date, whose record holds 8, must change the label at once, with no
        // waiting.
        calendar.getCaldroidListener().onSelectDate(DateKit.parse(other), null);
        assertEquals("其他", day.getText().toString());

        for (Class<?> screen : new Class<?>[]{RecordMensesActivity.class, RecordHealthActivity.class}) {
            fragment.getView().findViewById(screen == RecordMensesActivity.class ? R.id.menses : R.id.health).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            // One compare covers three values: the class name, the like extra (the yyyy-MM month
            // taken from today) and the date extra, which is the other date still selected in the
            // calendar.
            assertEquals(screen.getName() + today.substring(0, 7) + other, next.getComponent().getClassName() + next.getStringExtra("like") + next.getStringExtra("date"));
        }
    }
}
