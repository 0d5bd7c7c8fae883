/*
 * Habit record screen on RecordActivity's list, with six rows tied by position to a name, an
 * option list and an entry in apis. A tap opens one of three editors: a single-choice wheel for
 * the first row, a multi-choice dialog for rows 1 to 4, or RecordDiaryActivity for the last row.
 * The wheel and the dialog write into the shared record field and then submit it under that row's
 * key. The diary screen saves by itself, and a RESULT_OK reply triggers a list refresh.
 */
package com.yj.yb.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.yj.yb.kit.DateKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.RecordModel;
import com.yj.yb.ui.adapter.Holder;
import com.yj.yb.ui.adapter.RecordHolder;
import com.yj.yb.ui.dialog.OptionsPicker;

import java.util.Arrays;

public class RecordHabitActivity extends RecordActivity implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {

    private final String[] names = new String[] { "工作", "运动", "阅读", "陪伴父母", "陪伴孩子", "心情日记" };
    private final String[] works = new String[] { "", "顺利完成", "部分完成", "未完成" };
    private final String[] exercises = new String[] { "", "跑步", "爬山", "走路", "散步", "羽毛球", "乒乓球", "台球", "瑜伽", "广场舞", "健美操", "其他" };
    private final String[] reads = new String[] { "", "经典文学", "励志类", "哲学类", "财经类", "心理类", "企业管理类", "生活休闲", "养生保健", "其他" };
    private final String[] parents = new String[] { "", "吃饭", "锻炼身体", "做家务", "购物", "走访亲友", "看医生", "其他" };
    private final String[] childs = new String[] { "", "做功课", "锻炼身体", "阅读", "做游戏", "做善事", "旅游", "其他" };
    private final String[] diarys = new String[] { "", "是", "否" };
    /**
     * Indexed like names and apis. Every option list starts with an empty entry at index 0, so a
     * stored value v names entry v.
     */
    private final String[][] items = new String[][] { works, exercises, reads, parents, childs, diarys };

    /**
     * Working copy of the open dialog's ticks, indexed by dialog row (stored value minus one). It
     * is rebuilt each time a multi-choice dialog opens.
     */
    private boolean[] checkedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so the keys exist while the base class's onCreate runs.
        this.apis = new String[] { "work", "exercise", "read", "parent", "child", "diary" };
        super.onCreate(savedInstanceState);
        headerTitle.setText("好习惯记录");

    }

    @Override
    public Holder<RecordModel> createHolder(View convertView, int position) {
        return new RecordHolder(convertView, names[position], items[position]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the list header, so list position p maps to data index p - 1.
        if (position == 0) return;//HeaderView

        final int index = position - 1;
        api = apis[index];
        // The record being edited is kept in a field, because the dialog and picker callbacks
        // below read it.
        record = RecordModel.nonNull(adapter.getItem(index), date);

        switch (index) {
            case 0://工作
                picker(index);
                break;
            case 1://运动
            case 2://阅读
            case 3://陪伴父母
            case 4://陪伴孩子
                multiChoice(index);
                break;
            case 5: //心情日记
                Intent intent = new Intent(this, RecordDiaryActivity.class);
                intent.putExtra("date", date);
                intent.putExtra("record", record);
                // Request code 0x219 is matched in onActivityResult to refresh the list after a
                // diary is saved.
                startActivityForResult(intent, 0x219);
                break;
            default:
                break;
        }
    }

    private void multiChoice(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(names[index]);
        // Drops the empty entry, so dialog row i stands for stored value i + 1.
        String[] dataSet = Arrays.copyOfRange(items[index], 1, items[index].length);
        checkedItems = new boolean[dataSet.length];

        String vals = record.getVals();
        if (!StringKit.isEmpty(vals)) {
            // Stored vals are comma-separated values; for example, "2,5" ticks rows 1 and 4.
            // Non-numeric parts are skipped, and values outside 1 to the row count never match an
            // index in the inner loop.
            for (String val : vals.split(",")) {
                if(StringKit.matchesNumber(val)) {
                    int valIndex = Integer.valueOf(val) - 1;
                    for(int i = 0; i < dataSet.length; i++) {
                        if(valIndex == i) {
                            checkedItems[valIndex] = true;
                        }
                    }
                }
            }
        }

        builder.setMultiChoiceItems(dataSet, checkedItems, this);
        builder.setPositiveButton("确定", this);
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Keeps checkedItems in step with every tick, so the positive button sees the final
        // choice.
        checkedItems[which] = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rebuilds the comma list from the ticks, turning each row index back into a stored value.
        // Ticks on rows 0 and 2 give "1,3".
        StringBuilder vals = new StringBuilder();
        for (int i = 0; i < checkedItems.length; i++) {
            if(checkedItems[i]) {
                if(vals.length() > 0) {
                    vals.append(",");
                }
                vals.append(i + 1);
            }
        }
        if(vals.length() > 0) {
            record.setVals(vals.toString());
            // When something is chosen, a record from another day becomes one for this day: its id
            // is dropped and it takes this day's date.
            if (!DateKit.isSameDate(this.date, record.getDate())) {
                record.setId(null);
                record.setDate(this.date);
            }
        } else {
            // Nothing ticked is stored as "0", and the record keeps its id and date.
            record.setVals("0");
        }
        // Submits the record under the key chosen in onItemClick.
        api(api, record);
    }

    private void picker(final int index) {
        // A single picker is kept, and clearPicker is called on it before the option list is added
        // again for this opening.
        if (picker == null) {
            picker = new OptionsPicker(this);
            picker.setOnOptionsSelectListener(this);
        } else {
            picker.clearPicker();
        }
        picker.setTitle(names[index]);
        for (String item : items[index]) {
            picker.addPicker(item);
        }
        picker.setPicker();
        // The stored val is used directly as the wheel position. A missing val selects position 0,
        // the empty entry.
        if(record.getVal() != null) {
            picker.setSelectOptions(record.getVal().intValue());
        } else {
            picker.setSelectOptions(0);
        }
        picker.show(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0x219 && resultCode == RESULT_OK) {
            // Only a diary that returns RESULT_OK refreshes the list. Any other return changes
            // nothing.
            pull.autoRefresh();
        }
    }

    @Override
    public void onMenuOptionsSelect(OptionsPicker picker, int options1, int options2, int options3) {
        // The chosen position becomes the stored value. Any position above 0 first moves a record
        // from another day onto this day. super.onMenuOptionsSelect runs only after the record is
        // updated.
        record.setVal(options1);
        if(options1 > 0) {
            if (!DateKit.isSameDate(this.date, record.getDate())) {
                record.setId(null);
                record.setDate(this.date);
            }
        }
        super.onMenuOptionsSelect(picker, options1, options2, options3);
    }

}
