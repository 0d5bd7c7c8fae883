/*
 * Wraps the Caldroid calendar so that dates with a menses record get a custom cell background, and
 * tracks one selected date. The constructor fixes the month range and style. It also hands a
 * private listener to the base class, while the overridden setCaldroidListener only stores the
 * caller's listener. Every callback therefore passes through the private listener, which forwards
 * it when a caller's listener is set. setMenses swaps the marked dates, getMenses finds records by
 * day, and onSelectDate moves the selection and re-applies marks before redrawing.
 */
package com.yj.yb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.DateKit;
import com.yj.yb.model.RecordModel;
import com.yj.yb.ui.listener.AbsCaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordCalendarFragment extends CaldroidFragment
{
    private List<RecordModel> menses;
    
    private RecordModel selectedMenses;
    
    public RecordCalendarFragment()
    {
        // Caldroid reads these argument keys when it builds its view; the month is stored 1-based,
        // so one is added to Calendar.MONTH.
        Bundle args = new Bundle();
        
        Calendar calendar = Calendar.getInstance();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH) + 1);
        args.putString("minDate", "2015-01-01");
        
        // last day of the current month
        calendar.add(Calendar.MONTH, 1);
        // Moving ahead one month and then to day 1 lands on the first of the next month, and
        // stepping back one day gives this month's last day whatever its length, so the calendar
        // cannot page past the current month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        
        // %02d pads month and day, so month 3 and day 5 give "-03-05"; the year is written
        // unpadded.
        String maxDate = String.format("%s-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        args.putString("maxDate", maxDate);
        
        args.putBoolean("showNavigationArrows", true);
        args.putBoolean("enableSwipe", true);
        args.putInt("startDayOfWeek", MONDAY);
        args.putBoolean("sixWeeksInCalendar", false);
        args.putBoolean("enableClickOnDisabledDates", false);
        args.putBoolean("squareTextViewCell", true);
        args.putInt("themeResource", R.style.CaldroidCustom);
        setArguments(args);
        
        internalListener = new RecordCaldroidListener();
        super.setCaldroidListener(internalListener);
    }
    
    private CaldroidListener listener;
    
    @Override
    public void setCaldroidListener(CaldroidListener listener)
    {
        // The base class keeps the internal listener; this field only receives forwarded callbacks
        // and may stay null.
        this.listener = listener;
    }
    
    private RecordCaldroidListener internalListener;
    
    private class RecordCaldroidListener extends AbsCaldroidListener
    {
        @Override
        public void onLongClickDate(Date date, View view)
        {
            if (listener != null) {
                listener.onLongClickDate(date, view);
            }
        }
        
        @Override
        public void onChangeMonth(int month, int year)
        {
            if (listener != null) {
                listener.onChangeMonth(month, year);
            }
        }
        
        @Override
        public void onCaldroidViewCreated()
        {
            if (listener != null) {
                listener.onCaldroidViewCreated();
            }
        }
        
        @Override
        public void onSelectDate(Date date, @Nullable View view)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            
            // Calendar months are 0-based and getMonth is 1-based; tapping a greyed day of month 2
            // while month 3 is shown gives 2 ≠ 3, so the calendar pages to that date.
            if (calendar.get(Calendar.MONTH) + 1 != getMonth()) {
                moveToDate(date);
            }
            
            // Restores the menses background on the previously selected record's date before the
            // selection is cleared and moved.
            if (selectedMenses != null) {
                setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_menses_cell_bg),
                        DateKit.parse(selectedMenses.getDate()));
            }
            
            clearSelectedDates();
            selectedDate = date;
            setSelectedDate(selectedDate);
            
            selectedMenses = getMenses(date);
            if (selectedMenses != null) {
                setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.calendar_menses_cell_bg),
                        DateKit.parse(selectedMenses.getDate()));
            }
            
            if (listener != null) {
                listener.onSelectDate(date, view);
            }
            // Redraws after the caller's listener has run, so the new selection, the backgrounds
            // and the caller's changes appear together.
            refreshView();
        }
    }
    
    public void setMenses(List<RecordModel> newMenses)
    {
        boolean refreshView = false;
        
        // Old marks are cleared before the list is replaced; the redraw happens only if the old or
        // the new list is non-empty. newMenses must not be null because isEmpty is called on it.
        menses = getMenses();
        if (!menses.isEmpty()) {
            refreshView = true;
            for (RecordModel record : menses) {
                clearBackgroundDrawableForDate(DateKit.parse(record.getDate()));
            }
        }
        
        menses = newMenses;
        if (!newMenses.isEmpty()) {
            refreshView = true;
            for (RecordModel node : newMenses) {
                setBackgroundDrawableForDate(App.me().getResources().getDrawable(R.drawable.calendar_menses_cell_bg), DateKit.parse(node.getDate()));
            }
            // 重设
            if (selectedMenses != null && !newMenses.contains(selectedMenses)) {
                // The selected record survives only while the new list still contains it.
                selectedMenses = null;
            }
        } else {
            selectedMenses = null;
        }
        
        if (refreshView) {
            refreshView();
        }
    }
    
    public List<RecordModel> getMenses()
    {
        if (menses == null) {
            menses = new ArrayList<RecordModel>();
        }
        return menses;
    }
    
    public RecordModel getMenses(Date date)
    {
        return getMenses(DateKit.format(date));
    }
    
    public RecordModel getMenses(String date)
    {
        // Linear scan that returns the first record on the same day per DateKit.isSameDate, or
        // null when the list is empty or nothing matches.
        menses = getMenses();
        if (!menses.isEmpty()) {
            for (RecordModel node : menses) {
                if (DateKit.isSameDate(date, node.getDate())) {
                    return node;
                }
            }
        }
        return null;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        // Posted so the redraw runs after the view has been laid out.
        view.post(new Runnable() {
            @Override
            public void run()
            {
                refreshView();
            }
        });
        
        getMonthTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Tapping the month title selects today through the internal listener, paging back
                // to the current month if needed and forwarding with a null view.
                internalListener.onSelectDate(new Date(), null);
            }
        });
    }
    
    public Date getSelectedDate()
    {
        // Lazily falls back to today and keeps that value, so callers never get null.
        if (selectedDate == null) {
            selectedDate = new Date();
        }
        return selectedDate;
    }
    
    private Date selectedDate;
}
