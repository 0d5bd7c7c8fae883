/*
 * Backs a ListView with a plain list of items. Each new row view comes from the builder along with
 * its holder, stored as the view's tag, and every getView call rebinds that holder to the item at
 * its position. The mutators do not notify, so callers call notifyDataSetChanged after changing
 * items.
 */
package com.yj.yb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通过{@link HolderBuilder}创建列表项的适配器
 */
public class HolderListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final HolderBuilder<T> builder;
    private final List<T> items = new ArrayList<>();

    public HolderListAdapter(Context context, HolderBuilder<T> builder) {
        this.context = context;
        this.builder = builder;
    }

    public void add(T item) {
        items.add(item);
    }

    public void addAll(Collection<? extends T> items) {
        this.items.addAll(items);
    }

    public void set(int position, T item) {
        // Replaces the item at an existing position, and an index past the end throws.
        items.set(position, item);
    }

    public T get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its holder tag, so only a new view needs
        // inflating and a holder.
        if (convertView == null) {
            convertView = builder.inflateView(context, position);
            convertView.setTag(builder.createHolder(convertView, position));
        }
        ((Holder<T>) convertView.getTag()).onBind(items.get(position));
        return convertView;
    }
}
