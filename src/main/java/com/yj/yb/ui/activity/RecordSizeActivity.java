/*
 * Records body-size measurements in centimetres under the single API key "size". Tapping a row
 * opens a 0–300 cm picker titled with the record's name, and the chosen number becomes the record
 * value before the base class handles it.
 */
package com.yj.yb.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.yj.yb.kit.DateKit;
import com.yj.yb.model.RecordModel;
import com.yj.yb.ui.adapter.RecordHolder;
import com.yj.yb.ui.dialog.OptionsPicker;

public class RecordSizeActivity extends RecordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = "size";
        super.onCreate(savedInstanceState);
        headerTitle.setText("体型记录");
    }

    @Override
    public RecordHolder createHolder(View view, int position) {
        return new RecordHolder(view, "%scm");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            // Row 0 is skipped; row n edits adapter item n - 1.
            record = RecordModel.nonNull(adapter.getItem(position - 1), date);
            // The picker is built once with its range, label and listener; later taps only change
            // its title and selection.
            if (picker == null) {
                picker = new OptionsPicker(this);
                picker.addPicker(0, 300);
                picker.setPicker();
                picker.setLabels("cm");
                picker.setOnOptionsSelectListener(this);
            }
            picker.setTitle(record.getName());
            // Without a stored value, the wheel keeps whatever it showed last.
            if (record.getVal() != null) {
                picker.setSelectOptions(record.getVal().intValue());
            }
            picker.show(view);
        }
    }

    @Override
    public void onMenuOptionsSelect(OptionsPicker picker, int options1, int options2, int options3) {
        record.setVal(options1);
        // A non-zero value on a record from another day loses its id, so it is saved as a new
        // record. The date is reset to the current one in every case.
        if (options1 > 0 && !DateKit.isSameDate(date, record.getDate())) {
            record.setId(null);
        }
        record.setDate(date);
        super.onMenuOptionsSelect(picker, options1, options2, options3);
    }
}
