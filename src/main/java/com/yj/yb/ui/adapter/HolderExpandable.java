/*
 * Marks a Holder as used for the group or child rows of an expandable list, and adds nothing else.
 */
package com.yj.yb.ui.adapter;

import android.view.View;

/**
 * 可扩展列表的组或子项视图持有者
 */
public abstract class HolderExpandable<T> extends Holder<T> {

    public HolderExpandable(View itemView) {
        super(itemView);
    }
}
