package com.yj.yb.ui.adapter;

import android.view.View;

/**
 * 列表项视图持有者，子类可在字段初始化时查找视图
 */
public abstract class Holder<T> {

    /**
     * Set in the constructor before subclass field initializers run, so those initializers can
     * call findViewById.
     */
    protected final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * The item may be null for rows that have no data yet.
     */
    public abstract void onBind(T item);
}
