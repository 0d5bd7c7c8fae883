/*
 * Builds a menstrual-cycle record screen with six rows, where one index picks a row's label,
 * option list and API key together. Tapping a row fills a shared options picker with that row's
 * choices and preselects the stored value. Choosing an option stores its index as the record value
 * and hands off to the base class.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.yj.yb.kit.DateKit;
import com.yj.yb.model.RecordModel;
import com.yj.yb.ui.adapter.Holder;
import com.yj.yb.ui.adapter.RecordHolder;
import com.yj.yb.ui.dialog.OptionsPicker;

public class RecordMensesActivity extends RecordActivity {

    private final String[] names = {"经期", "经血量", "经血颜色", "心情", "胃口", "睡眠"};
    /**
     * Each option list starts with an empty entry, so option index 0 means no value has been
     * picked.
     */
    private final String[] menses = {"", "第1天", "第2天", "第3天", "第4天", "第5天", "第6天", "第7天", "其他"};
    private final String[] flows = {"", "很多", "多", "中等", "少", "很少"};
    private final String[] colors = {"", "黑红", "暗红", "鲜红", "淡红", "红褐"};
    private final String[] moods = {"", "很好", "一般", "差", "很差"};
    private final String[] appetites = {"", "很好", "一般", "差", "很差"};
    private final String[] sleeps = {"", "很好", "一般", "很多梦", "时睡时醒", "失眠"};
    private final String[][] items = {menses, flows, colors, moods, appetites, sleeps};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the key list is already in place during the base class's
        // creation.
        apis = new String[]{"menses", "flow", "color", "mood", "appetite", "sleep"};
        super.onCreate(savedInstanceState);
        headerTitle.setText("经期记录");
    }

    @Override
    public Holder<RecordModel> createHolder(View view, int position) {
        return new RecordHolder(view, names[position], items[position]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            // Row 0 is skipped and later rows shift down by one. For example, row 3 gives index 2,
            // which selects "color", the colors list and the third label.
            final int index = position - 1;
            api = apis[index];
            record = RecordModel.nonNull(adapter.getItem(index), date);
            if (picker == null) {
                picker = new OptionsPicker(this);
                picker.setOnOptionsSelectListener(this);
            } else {
                // The picker is reused across rows, so the previous row's options are cleared
                // before this row's list is added.
                picker.clearPicker();
            }
            picker.setTitle(names[index]);
            for (final String item : items[index]) {
                picker.addPicker(item);
            }
            picker.setPicker();
            if (record.getVal() != null) {
                picker.setSelectOptions(record.getVal().intValue());
            } else {
                // A record with no value starts on the empty first option.
                picker.setSelectOptions(0);
            }
            picker.show(view);
        }
    }

    @Override
    public void onMenuOptionsSelect(OptionsPicker picker, int option1, int option2, int option3) {
        record.setVal(option1);
        // A real choice made on a record dated another day drops its id and takes the current
        // date. It is then treated as a new record for this day instead of replacing the older
        // one.
        if (option1 > 0 && !DateKit.isSameDate(date, record.getDate())) {
            record.setId(null);
            record.setDate(date);
        }
        super.onMenuOptionsSelect(picker, option1, option2, option3);
    }

}
