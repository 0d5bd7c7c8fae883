/*
 * Health record screen on RecordActivity's list, with four rows for blood pressure, pulse,
 * temperature and weight. A tap opens an OptionsPicker wheel, built once per row from ranges and
 * labels. The wheel is preselected from the row's current record by turning stored numbers into
 * wheel positions. onMenuOptionsSelect turns positions back into numbers, writes them into the
 * shared record and hands it to the base class.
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

public class RecordHealthActivity extends RecordActivity {

    private final String[] names = new String[] { "血压", "脉搏", "体温", "体重" };
    private final String[] formats = new String[] { "%smmHg", "%s次/分钟", "%s°C", "%skg" };
    /**
     * Per row: the minimum and maximum of the first wheel, then, for two-wheel rows, the minimum
     * and maximum of the second wheel. First-wheel position p above 0 stands for min + p - 1.
     */
    private final int[][] ranges = new int[][] { { 10, 300, 10, 300 }, { 1, 300 }, { 35, 42, 0, 99 }, { 20, 150, 0, 9 } };
    private final String[][] labels = new String[][] { { "/", "mmHg" }, { "次/分钟", null }, { ".", "°C" }, { ".", "kg" } };
    /**
     * One picker per row, built on the first tap and reused afterwards.
     */
    private final OptionsPicker[] menuDialogs = new OptionsPicker[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.apis = new String[] { "mmhg", "pulse", "temperature", "weight" };
        super.onCreate(savedInstanceState);
        headerTitle.setText("健康记录");
    }

    @Override
    public Holder<RecordModel> createHolder(View convertView, int position) {
        if(position == 0) {
            return new RecordHolder(convertView, names[0], formats[0]) {
                @Override
                public void onBind(RecordModel item) {
                    super.onBind(item);
                    // Blood pressure keeps two numbers, so the row shows both joined by a slash;
                    // 120 and 80 become "120/80mmHg". Without both numbers, the base binding
                    // stays.
                    if(item != null && item.getSbp() != null && item.getDbp() != null) {
                        val.setText(String.format(this.bindFormat, item.getSbp() + "/" + item.getDbp()));
                    }
                }
            };
        } else {
            return new RecordHolder(convertView, names[position], formats[position]);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) return;//HeaderView

        final int index = position - 1;
        api = apis[index];
        record = RecordModel.nonNull(adapter.getItem(index), date);
        picker = menuDialogs[index];
        int[] range = ranges[index];
        if (picker == null) {
            menuDialogs[index] = picker = new OptionsPicker(this);
            picker.setOnOptionsSelectListener(this);
            picker.setTitle(names[index]);
            // The leading "0" entry takes position 0, so the numeric range starts at position 1,
            // which matches the offsets used below.
            picker.addPicker("0");
            picker.addPicker(range[0], range[1]);//数值范围
            // Only rows with four range numbers get a second wheel: the low pressure value, and
            // the decimal digits of temperature and weight.
            if (range.length == 4) {
                picker.addPicker(0, range[2], range[3]);
            }
            picker.setPicker();
            //设置NP之间的label
            String[] label = labels[index];
            picker.setLabels(label[0], label[1]);
        }
        //设置数值（每次打开都取当前记录）
        int[] options = new int[] { 0, 0 };
        // Pressure fills both wheels from sbp and dbp. Other rows put the integer part of val on
        // the first wheel and the digits after the point on the second, so 36.5 gives 36 and 5.
        if(record.getSbp() != null && record.getDbp() != null) {
            options[0] = record.getSbp();
            options[1] = record.getDbp();
        } else if(record.getVal() != null) {
            options[0] = record.getVal().intValue();
            String decimal = Float.toString(record.getVal().floatValue());
            options[1] = Integer.valueOf(decimal.substring(decimal.indexOf(".") + 1));
        }
        // Turns values into positions. Temperature 36 with a minimum of 35 gives 36 - 34 = 2, and
        // a low pressure of 80 on a wheel starting at 10 gives 70. A zero stays at position 0.
        if(options[0] > 0) {
            options[0] -= range[0] - 1;
        }
        if(options[1] > 0) {
            options[1] -= range[2];
        }
        picker.setSelectOptions(options[0], options[1]);
        picker.show(view);
    }

    @Override
    public void onMenuOptionsSelect(OptionsPicker picker, int options1, int options2, int options3) {
        // The row is recovered from the api key set in onItemClick, since this callback gets no
        // row index.
        int index = getIndexInApis(api);
        int[] range = ranges[index];
        // Reverses the mapping in onItemClick: temperature positions 2 and 5 give 36 and 5.
        // Position 0 on the first wheel also zeroes the second value.
        if(options1 > 0) {
            options1 += range[0] - 1;
            if(range.length == 4) {//second wheel index 0 is range[2], e.g. 10 for the low pressure
                options2 += range[2];
            }
        } else {
            options2 = 0;
        }
        switch (index) {
            case 0:
                record.setSbp(options1);
                record.setDbp(options2);
                break;
            case 1:
                record.setVal(options1);
                break;
            case 2:
            case 3:
                // Joins the two wheel values as the integer and decimal digits of one number.
                record.setVal(Float.valueOf(options1 + "." + options2));
                break;
            default:
                break;
        }
        // Only a real value moves a record from another day onto this day. A cleared value leaves
        // the id and date as they were.
        if(options1 > 0) {
            if (!DateKit.isSameDate(this.date, record.getDate())) {
                record.setId(null);
                record.setDate(this.date);
            }
        }
        super.onMenuOptionsSelect(picker, options1, options2, options3);
    }

}
