/*
 * Binds a record group row by setting its name text view to the record's name. The view is looked
 * up once, when the holder is built.
 */
package com.yj.yb.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.yj.yb.R;
import com.yj.yb.model.RecordModel;

/**
 * 饮食记录组：餐次名称
 */
public class RecordFoodHolder extends HolderExpandable<RecordModel> {

    /**
     * Runs after super(view) has set itemView, so the lookup has a view to search.
     */
    private final TextView name = (TextView) findViewById(R.id.name);

    public RecordFoodHolder(View view) {
        super(view);
    }

    @Override
    public void onBind(RecordModel item) {
        name.setText(item.getName());
    }
}
