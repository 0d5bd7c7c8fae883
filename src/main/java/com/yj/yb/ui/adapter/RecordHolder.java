/*
 * Binds a record row as a name text plus a value text. A numeric value is filled into a format,
 * while option values are turned into labels from a table. onBind takes the label path whenever
 * bindItems is set.
 */
package com.yj.yb.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.yj.yb.R;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.RecordModel;

/**
 * 记录列表项：名称 + 值
 */
public class RecordHolder extends Holder<RecordModel> {

    protected final TextView name = (TextView) findViewById(R.id.name);
    protected final TextView val = (TextView) findViewById(R.id.val);
    /** Fixed row name; null takes the record's own name. */
    protected final String bindName;
    /** Format of a numeric value, e.g. "%scm". */
    protected final String bindFormat;
    /** Option labels indexed by the value; index 0 is the blank option. */
    protected final String[] bindItems;

    public RecordHolder(View view, String name, String format) {
        this(view, name, format, null);
    }

    public RecordHolder(View view, String name, String[] items) {
        this(view, name, null, items);
    }

    public RecordHolder(View view, String format) {
        this(view, null, format, null);
    }

    private RecordHolder(View view, String name, String format, String[] items) {
        super(view);
        this.bindName = name;
        this.bindFormat = format;
        this.bindItems = items;
    }

    @Override
    public void onBind(RecordModel item) {
        // A fixed name always wins. Without one, a null item shows a null name and any other item
        // shows its own name.
        name.setText(bindName != null || item == null ? bindName : item.getName());
        String text = null;
        if (item != null) {
            if (bindItems == null) {
                // Fills the value into bindFormat, and a null value leaves the value text empty.
                if (item.getVal() != null) text = String.format(bindFormat, item.getVal());
            } else if (!StringKit.isEmpty(item.getVals())) {
                // Comma separated option indexes, e.g. "1,3" shows the first and third labels.
                StringBuilder labels = new StringBuilder();
                // vals is read first for multi-choice records. Each comma-separated part becomes a
                // label index.
                for (String v : item.getVals().split(",")) {
                    // A part that is not plain digits, such as " 2" with a space, becomes index 0.
                    // Its label is null, so it is skipped.
                    String label = label(StringKit.matchesNumber(v) ? Integer.valueOf(v) : 0);
                    if (!StringKit.isEmpty(label)) {
                        // Labels are joined with the enumeration comma. For example, items {"",
                        // "A", "B", "C"} with vals "1,3" give "A、C".
                        if (labels.length() > 0) labels.append("、");
                        labels.append(label);
                    }
                }
                // When no part matches a label, the text is an empty string, not null.
                text = labels.toString();
            } else if (item.getVal() != null) {
                // Single choice uses val when vals is empty, and intValue drops any fraction, so
                // 2.7 picks index 2.
                text = label(item.getVal().intValue());
            }
        }
        val.setText(text);
    }

    private String label(int index) {
        // Index 0 and any index outside the table give null, so the blank option and unknown
        // values show nothing.
        return index > 0 && index < bindItems.length ? bindItems[index] : null;
    }
}
