/*
 * Hosts a month calendar fragment and sends taps to the record screens for the selected day. On
 * each resume, and whenever the fragment changes month through RecordCaldroidListener, it reloads
 * that month's menses records from the server and pushes them into the fragment. A record screen
 * receives the shown month as the "like" extra and the selected day as the "date" extra. Taps made
 * while no user is signed in open the login screen instead.
 */
package com.yj.yb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.RecordModel;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.fragment.RecordCalendarFragment;
import com.yj.yb.ui.listener.AbsCaldroidListener;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.view.VerticalScrollView;

import java.util.Date;

public class RecordCalendarActivity extends AppCompatActivity implements View.OnClickListener {

	private ImageView back;
	private VerticalScrollView scroll;
	/**
	 * Created and attached in initViews. The click handler and both inner classes read its month,
	 * year and selected date, so it must exist before onResume runs.
	 */
	private RecordCalendarFragment calendar;
	private RecordCaldroidListener calendarListener;
	private LinearLayout size, habit, food;

	private RecordMensesCallBack mensesCallback;//经期记录回调

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_calendar);
		assignViews();
		initViews();
	}

	private void assignViews() {
		back = (ImageView) findViewById(R.id.back);
		scroll = (VerticalScrollView) findViewById(R.id.scroll);
		size = (LinearLayout) findViewById(R.id.size);
		habit = (LinearLayout) findViewById(R.id.habit);
		food = (LinearLayout) findViewById(R.id.food);
	}

	private void initViews() {
		calendar = new RecordCalendarFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.calendarFrame, calendar).commit();
		// Only these four views get this activity as their click listener. onClick treats any id
		// other than back as a record category.
		for (View v : new View[] { back, size, habit, food }) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back) {
			onBackPressed();
		} else {
			UserModel user = App.me().getCurrentUser();
			if (user != null) {
				// Month key of the shown page, with the year padded to four digits and the month
				// to two (month 3 becomes "03"). It is sent to the record screen as "like".
				String like = String.format("%04d-%02d", calendar.getYear(), calendar.getMonth());
				// The selected day formatted as year-month-day, passed on as the "date" extra.
				String date = String.valueOf(DateFormat.format("yyyy-MM-dd", calendar.getSelectedDate()));
				Intent intent = null;
				switch (v.getId()) {
					case R.id.health://健康
						intent = new Intent(this, RecordHealthActivity.class);
						break;
					case R.id.size://围度
						intent = new Intent(this, RecordSizeActivity.class);
						break;
					case R.id.habit://习惯
						intent = new Intent(this, RecordHabitActivity.class);
						break;
					case R.id.food://饮食
						intent = new Intent(this, RecordFoodActivity.class);
						break;
					case R.id.menses://经期
						intent = new Intent(this, RecordMensesActivity.class);
						break;
					default:
						break;
				}
				// An id with no matching case leaves intent null, so the tap does nothing.
				if (intent != null) {
					intent.putExtra("like", like);
					intent.putExtra("date", date);
					startActivity(intent);//记录
				}
			} else {
				App.me().toast("请先登录");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Created lazily so the listener is registered with the fragment only once, however often
		// the activity resumes.
		if(calendarListener == null) {
			calendarListener = new RecordCaldroidListener();
			calendar.setCaldroidListener(calendarListener);
		}
		// Called on every resume, not only when the listener is new, so returning from a record
		// screen fetches the month again.
		calendarListener.onChangeMonth(calendar.getMonth(), calendar.getYear());
	}

	private class RecordCaldroidListener extends AbsCaldroidListener {

		@Override
		public void onChangeMonth(int month, int year) {
			// Scrolls only when the view is not already at the top.
			if(scroll.getScrollY() != 0) {
				scroll.smoothScrollTo(0, 0);//回到顶部
			}
			UserModel user = App.me().getCurrentUser();
			if (user != null) {
				// Created once and reused, so every menses request reports to the same callback
				// instance.
				if(mensesCallback == null) {
					mensesCallback = new RecordMensesCallBack();
				}
				// Posts the signed-in user's uuid with the zero-padded year-month key. With no
				// user the request is skipped and the fragment keeps whatever menses data it
				// already had.
				ApiKit.post("api/user/record/menses", new Object[] {
						"uuid", user.getUuid(),
						"like", String.format("%04d-%02d", year, month) },
						mensesCallback);
			}
		}

		@Override
		public void onSelectDate(Date date, @Nullable View view) {
		}

	}

	private class RecordMensesCallBack extends ApiCallBack {
		@Override
		public synchronized void onSuccess(ApiMsg msg) throws Exception {
			if (msg.isSuccess()) {
				// Replaces the fragment's menses data with the parsed records. It then fires the
				// listener's onSelectDate again for the current selection, with no view.
				calendar.setMenses(RecordModel.parse(msg.getResult()));
				calendarListener.onSelectDate(calendar.getSelectedDate(), null);//更新
			} else {
				App.me().toast(msg.getMessage());
			}
		}
	}

}
