// Stand-in for Android-PickerView's OptionsPopupWindow: a bottom popup with a title, a confirm
// button and up to three linked NumberPicker wheels (not the real library).
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /**
     * The wheels are the platform NumberPicker, not Android-PickerView's own WheelView, so their
     * look, text size and scrolling differ from the library's.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final TextView[] labels = new TextView[3];
    private ArrayList<String> items1;
    private ArrayList<ArrayList<String>> items2;
    private ArrayList<ArrayList<ArrayList<String>>> items3;
    private boolean cyclic;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(pad, 0, 0, 0);
        TextView title = new TextView(context);
        int titleId = context.getResources().getIdentifier("labTitle", "id", context.getPackageName());
        if (titleId != 0) {
            title.setId(titleId);
        }
        titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onOptionsSelect(value(0), value(1), value(2));
            }
        });
        titleRow.addView(confirm);
        root.addView(titleRow);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            TextView label = new TextView(context);
            label.setPadding(pad / 2, 0, pad / 2, 0);
            row.addView(wheel);
            row.addView(label);
            wheels[i] = wheel;
            labels[i] = label;
            fill(i, null);
        }
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> relink());
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> fill(2, list3()));
        root.addView(row);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void setPicker(ArrayList<String> optionsItems) {
        setPicker(optionsItems, null, null, false);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean cyclic) {
        setPicker(options1Items, options2Items, null, cyclic);
    }

    /** Null lists hide their wheel. */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean cyclic) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
        this.cyclic = cyclic;
        fill(0, items1);
        relink();
    }

    public void setLabels(String label1) {
        setLabels(label1, null, null);
    }

    public void setLabels(String label1, String label2) {
        setLabels(label1, label2, null);
    }

    public void setLabels(String label1, String label2, String label3) {
        String[] texts = {label1, label2, label3};
        for (int i = 0; i < 3; i++) {
            labels[i].setText(texts[i] == null ? "" : texts[i]);
        }
    }

    public void setSelectOptions(int option1) {
        select(0, option1);
        relink();
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1);
        select(1, option2);
        fill(2, list3());
    }

    /** Refreshes wheels 2 and 3 after wheel 1 changed. */
    private void relink() {
        fill(1, list2());
        fill(2, list3());
    }

    /** Wheel 2's list for wheel 1's value; a list given only for index 0 serves every index. */
    private List<String> list2() {
        return pick(items2, value(0));
    }

    private List<String> list3() {
        List<ArrayList<String>> level = pick(items3, value(0));
        return pick(level, value(1));
    }

    private static <E> E pick(List<E> lists, int index) {
        if (lists == null || lists.isEmpty()) {
            return null;
        }
        return lists.get(index < lists.size() ? index : 0);
    }

    /** Shows the items on a wheel (hidden when null or empty), keeping its index in range. */
    private void fill(int i, List<String> items) {
        NumberPicker wheel = wheels[i];
        boolean visible = items != null && !items.isEmpty();
        wheel.setVisibility(visible ? NumberPicker.VISIBLE : NumberPicker.GONE);
        labels[i].setVisibility(wheel.getVisibility());
        int old = wheel.getValue();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(visible ? items.size() - 1 : 0);
        if (visible) {
            wheel.setDisplayedValues(items.toArray(new String[0]));
        }
        wheel.setValue(Math.max(0, Math.min(old, wheel.getMaxValue())));
        wheel.setWrapSelectorWheel(cyclic);
    }

    private void select(int i, int value) {
        NumberPicker wheel = wheels[i];
        wheel.setValue(Math.max(0, Math.min(value, wheel.getMaxValue())));
    }

    private int value(int i) {
        return wheels[i].getVisibility() == NumberPicker.VISIBLE ? wheels[i].getValue() : 0;
    }
}
