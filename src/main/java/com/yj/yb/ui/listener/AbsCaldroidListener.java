/*
 * Supplies a no-op onSelectDate, so subclasses override only the other CaldroidListener callbacks
 * they use.
 */
package com.yj.yb.ui.listener;

import android.view.View;

import com.roomorama.caldroid.CaldroidListener;

import java.util.Date;

/**
 * 日期选择监听适配器
 */
public abstract class AbsCaldroidListener extends CaldroidListener {

    @Override
    public void onSelectDate(Date date, View view) {
    }

}
