/*
 * Lets an expandable list adapter ask its owner for group and child row views and their holders.
 * Positions are passed so each row can differ.
 */
package com.yj.yb.ui.adapter;

import android.content.Context;
import android.view.View;

/**
 * 可扩展列表的组、子项视图与持有者的创建
 */
public interface HolderExpandableBuilder<G, C> {

    View inflateGroupView(Context context, int groupPosition);

    HolderExpandable<G> createGroupHolder(View view, int groupPosition);

    View inflateChildView(Context context, int groupPosition, int childPosition);

    HolderExpandable<C> createChildHolder(View view, int groupPosition, int childPosition);
}
