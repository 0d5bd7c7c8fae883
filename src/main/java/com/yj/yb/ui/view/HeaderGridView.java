/*
 * Puts full-width header rows above a GridView's items by wrapping its adapter. addHeaderView
 * wraps each header in a FrameLayout measured to the grid's inner width. setAdapter wraps the
 * given adapter in HeaderAdapter when any header exists. HeaderAdapter puts each header in the
 * first cell of its own row, fills the rest of that row with empty views, and shifts every item
 * position by headers times columns.
 */
package com.yj.yb.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加头部的GridView：每个头部占满一整行，所以两列时第一项的位置是2
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<>();
    private int columns; // requested column count; set from XML before field initialisers run

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
    }

    /**
     * Call before setAdapter.
     */
    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The row is as wide as the grid minus its padding, not one column, so the header
                // spills over the empty cells beside it.
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        headers.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Whether to wrap is decided only here, so headers added after this call never show if
        // there were none before it.
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int cells() {
            // A columns value of 0, or a negative one such as AUTO_FIT, falls back to the grid's
            // current count, floored at 1.
            return columns > 0 ? columns : Math.max(1, getNumColumns());
        }

        private int offset() {
            return headers.size() * cells();
        }

        @Override
        public int getCount() {
            return offset() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < offset() ? null : adapter.getItem(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position < offset() ? -1 : adapter.getItemId(position - offset());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE keeps header and blank cells out of view recycling, so they are never handed
            // back as a convertView.
            return position < offset() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - offset());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With 2 columns and 1 header the offset is 2. Position 0 gives the header, 1 an empty
            // view, and 2 the wrapped adapter's item 0.
            if (position < offset()) {
                // The header sits in the row's first cell and spans the row; the other cells stay empty.
                return position % cells() == 0 ? headers.get(position / cells()) : new View(getContext());
            }
            return adapter.getView(position - offset(), convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
            // the grid.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
