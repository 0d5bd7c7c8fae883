/*
 * Hosts a RecordCalendarFragment above five rows, each of which opens a record-entry screen for
 * the selected date. On every resume, and whenever the calendar changes month, it posts the
 * current user's uuid and that month to the menses endpoint. The reply is parsed into records and
 * passed to the calendar with setMenses. The selected date is then run through onSelectDate again
 * to refresh the menses day label. The view, the child calendar and the listeners are built once
 * and reused when the view is recreated.
 */
package com.yj.yb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.RecordModel;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.activity.LoginActivity;
import com.yj.yb.ui.activity.RecordFoodActivity;
import com.yj.yb.ui.activity.RecordHabitActivity;
import com.yj.yb.ui.activity.RecordHealthActivity;
import com.yj.yb.ui.activity.RecordMensesActivity;
import com.yj.yb.ui.activity.RecordSizeActivity;
import com.yj.yb.ui.listener.AbsCaldroidListener;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.view.VerticalScrollView;

import java.util.Date;
import java.util.List;

@Deprecated
public class RecordFragment extends Fragment implements View.OnClickListener
{
    private View view;
    
    private boolean init;
    
    private VerticalScrollView scroll;
    
    private LinearLayout size, menses, health, habit, food;
    
    private TextView mensesDay;
    
    private void assignViews(View view)
    {
        scroll = (VerticalScrollView) view.findViewById(R.id.scroll);
        size = (LinearLayout) view.findViewById(R.id.size);
        menses = (LinearLayout) view.findViewById(R.id.menses);
        mensesDay = (TextView) view.findViewById(R.id.menses_day);
        health = (LinearLayout) view.findViewById(R.id.health);
        habit = (LinearLayout) view.findViewById(R.id.habit);
        food = (LinearLayout) view.findViewById(R.id.food);
    }
    
    private RecordCalendarFragment calendar;
    
    private RecordCaldroidListener calendarListener;
    
    private void initViews()
    {
        calendar = new RecordCalendarFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.calendarFrame, calendar).commit();
        
        View[] views = new View[] { size, menses, health, habit, food, };
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses the cached view and detaches it from its previous parent, because Android refuses
        // to add a view that already has a parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_record, container, false);
        } else {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The init flag makes the view lookups and the child calendar transaction happen only on
        // the first view creation.
        if (!init) {
            init = true;
            assignViews(view);
            initViews();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        UserModel user = App.me().getCurrentUser();
        if (user != null) {
            // Caldroid's month is 1-based and %04d-%02d zero-pads it, so month 3 becomes "03";
            // this month key and the selected day, which defaults to today, go to the opened
            // screen.
            String like = String.format("%04d-%02d", calendar.getYear(), calendar.getMonth());
            String date = String.valueOf(DateFormat.format("yyyy-MM-dd", calendar.getSelectedDate()));
            
            Intent intent = null;
            switch (v.getId()) {
            case R.id.size: {
                intent = new Intent(getActivity(), RecordSizeActivity.class);
                break;
            }
            case R.id.menses: {
                intent = new Intent(getActivity(), RecordMensesActivity.class);
                break;
            }
            case R.id.health: {
                intent = new Intent(getActivity(), RecordHealthActivity.class);
                break;
            }
            case R.id.habit: {
                intent = new Intent(getActivity(), RecordHabitActivity.class);
                break;
            }
            case R.id.food: {
                intent = new Intent(getActivity(), RecordFoodActivity.class);
                break;
            }
            }
            // The intent stays null for any clicked id outside the five rows, and then nothing
            // starts.
            if (intent != null) {
                intent.putExtra("like", like);
                intent.putExtra("date", date);
                startActivity(intent);
            }
        } else {
            // With no logged-in user, a toast is shown and the login screen opens instead.
            App.me().toast("请先登录");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // The listener is attached on the first resume, after onViewCreated has created the
        // calendar; calling onChangeMonth directly then reloads the shown month's records on every
        // resume.
        if (calendarListener == null) {
            calendarListener = new RecordCaldroidListener();
            calendar.setCaldroidListener(calendarListener);
        }
        calendarListener.onChangeMonth(calendar.getMonth(), calendar.getYear());
    }
    
    private class RecordCaldroidListener extends AbsCaldroidListener
    {
        @Override
        public void onChangeMonth(int month, int year)
        {
            // Scrolls back to the top so the calendar is in view when the month changes.
            if (scroll.getScrollY() != 0) {
                scroll.smoothScrollTo(0, 0);
            }
            
            UserModel user = App.me().getCurrentUser();
            if (user != null) {
                // One callback instance is created lazily and shared by all month requests.
                if (mensesCallback == null) {
                    mensesCallback = new RecordMensesCallBack();
                }
                
                ApiKit.post("api/user/record/menses",
                        new Object[] { "uuid", user.getUuid(), "like", String.format("%04d-%02d", year, month), },
                        mensesCallback);
            }
        }
        
        @Override
        public void onSelectDate(Date date, @Nullable View view)
        {
            RecordModel record = calendar.getMenses(date);
            if (record != null) {
                // Values below 8 are shown as a numbered day, so a value of 3 puts 3 into the
                // day-count text; 8 or more shows a fixed alternative label, and a date with no
                // record clears the text.
                if (record.getVal().intValue() < 8) {
                    mensesDay.setText(String.format("第%s天", record.getVal()));
                } else {
                    mensesDay.setText("其他");
                }
            } else {
                mensesDay.setText(null);
            }
        }
    }
    
    private class RecordMensesCallBack extends ApiCallBack
    {
        @Override
        public synchronized void onSuccess(ApiMsg msg) throws Exception
        {
            if (msg.isSuccess()) {
                List<RecordModel> records = RecordModel.parse(msg.getResult());
                // setMenses redraws the marks first, and onSelectDate then refreshes the label for
                // the current selection, which defaults to today.
                calendar.setMenses(records);
                calendarListener.onSelectDate(calendar.getSelectedDate(), null);
            } else {
                App.me().toast(msg.getMessage());
            }
        }
    }
    
    private RecordMensesCallBack mensesCallback;
}
