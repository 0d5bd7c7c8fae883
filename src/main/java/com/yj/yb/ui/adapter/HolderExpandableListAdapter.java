/*
 * Backs an expandable list with a list of groups, and each group supplies its own children through
 * ExpandableModel. Row views are made once by the builder, with their holder stored as the view
 * tag, and are rebound on every call. addAll, clear and set do not notify, so the list redraws
 * only after the caller calls notifyDataSetChanged.
 */
package com.yj.yb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.yj.yb.model.ExpandableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通过{@link HolderExpandableBuilder}创建组与子项的可扩展列表适配器
 */
public class HolderExpandableListAdapter<G extends ExpandableModel<C>, C> extends BaseExpandableListAdapter {

    private final Context context;
    private final HolderExpandableBuilder<G, C> builder;
    private final List<G> groups = new ArrayList<>();

    public HolderExpandableListAdapter(Context context, HolderExpandableBuilder<G, C> builder) {
        this.context = context;
        this.builder = builder;
    }

    public void addAll(Collection<? extends G> groups) {
        // Groups are appended after the current ones, and the collection itself is not kept.
        this.groups.addAll(groups);
    }

    public void clear() {
        groups.clear();
    }

    public int indexOf(G group) {
        // Matches through the group's equals and returns -1 when the group is absent.
        return groups.indexOf(group);
    }

    public void set(int groupPosition, G group) {
        groups.set(groupPosition, group);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is read from the group each time, so a change to a group's children shows up
        // on the next redraw.
        return groups.get(groupPosition).getChildrenCount();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and shift when groups move, which is why hasStableIds returns
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since each group's children start again at 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is expected to come from this adapter's group rows, because its tag is
        // cast straight to a group holder.
        if (convertView == null) {
            convertView = builder.inflateGroupView(context, groupPosition);
            // Keeping the holder in the tag means later binds reuse it instead of finding its
            // views again.
            convertView.setTag(builder.createGroupHolder(convertView, groupPosition));
        }
        ((HolderExpandable<G>) convertView.getTag()).onBind(getGroup(groupPosition));
        return convertView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = builder.inflateChildView(context, groupPosition, childPosition);
            // Child rows follow the same pattern with the builder's child methods, and their views
            // are recycled separately from group views.
            convertView.setTag(builder.createChildHolder(convertView, groupPosition, childPosition));
        }
        ((HolderExpandable<C>) convertView.getTag()).onBind(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child clicks reach the list's child click listener.
        return true;
    }
}
