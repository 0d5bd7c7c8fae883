/*
 * Binds a child row to a list of food records by rebuilding one CheckBox per record. Each box is
 * tagged with its record and checked when the record has an id. Subclasses implement
 * onCheckedChanged and can read the tag to find which record changed.
 */
package com.yj.yb.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.yj.yb.R;
import com.yj.yb.model.RecordModel;

import java.util.List;

/**
 * 饮食记录子项：一行食物选择框，每个选择框的tag为其记录，已吃(有ID)的被选中
 */
public abstract class RecordFoodItemsHolder extends HolderExpandable<List<RecordModel>> implements CompoundButton.OnCheckedChangeListener {

    private final LinearLayout items = (LinearLayout) findViewById(R.id.items);

    public RecordFoodItemsHolder(View view) {
        super(view);
    }

    @Override
    public void onBind(List<RecordModel> foods) {
        // Old boxes are removed first, so a recycled row never keeps another group's foods. A null
        // list leaves the row empty.
        items.removeAllViews();
        if (foods != null) {
            for (RecordModel food : foods) {
                CheckBox box = new CheckBox(itemView.getContext());
                box.setText(food.getName());
                box.setTag(food);
                // Checked before the listener is set, so binding does not post anything.
                box.setChecked(food.getId() != null);
                box.setOnCheckedChangeListener(this);
                items.addView(box);
            }
        }
    }
}
