/*
 * Edits the diary record of one day, receiving the day and its RecordModel from the launching
 * activity. A switch decides whether the text field is shown and which status the entry is saved
 * with. save() turns the switch and the text into a status value and posts the record. On success
 * it returns RESULT_OK so the caller can refresh.
 */
package com.yj.yb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.DateKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.RecordModel;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.listener.DialogApiCallBack;

public class RecordDiaryActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private UserModel user;
    private RecordModel record;
    private String date;

    /**
     * Built on the first save and reused, so repeated taps share one dialog-wrapped callback.
     */
    private DialogApiCallBack dialogCallBack;

    private ImageView back;
    private TextView recordHeader;
    private TextView save;
    private SwitchCompat check;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.user = App.me().getCurrentUser();
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        record = (RecordModel) intent.getSerializableExtra("record");
        // All three values are required. If any is missing, the screen closes before a layout is
        // set and no view fields are assigned.
        if (user == null || date == null || record == null) {
            finish();
        } else {
            setContentView(R.layout.activity_record_diary);
            assignViews();
            initViews();
        }
    }

    private void assignViews() {
        back = (ImageView) findViewById(R.id.back);
        save = (TextView) findViewById(R.id.save);
        recordHeader = (TextView) findViewById(R.id.recordHeader);
        check = (SwitchCompat) findViewById(R.id.check);
        content = (EditText) findViewById(R.id.content);
    }

    private void initViews() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);

        // Rearranges the leading year, month and day digits into the header text. A date not in
        // that pattern is shown unchanged, because replaceAll returns the input when nothing
        // matches.
        recordHeader.setText(this.date.replaceAll("^(\\d{4})-(\\d{2})-(\\d{2}).*$", "$1年$2月$3日的记录"));

        // The listener is registered before setChecked, so switching on here already shows the
        // content field. CompoundButton notifies only on a real change, so when the switch stays
        // off the field keeps the visibility set in the layout.
        check.setOnCheckedChangeListener(this);
        // A record with no status yet starts with the switch on.
        check.setChecked(record.getVal() == null || record.getVal().equals(1));
        content.setText(record.getContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {

        if (dialogCallBack == null) {
            dialogCallBack = new DialogApiCallBack(this, new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception {
                    if (msg.isSuccess()) {
                        RecordDiaryActivity.this.setResult(RESULT_OK);
                        RecordDiaryActivity.this.finish();
                    } else {
                        App.me().toast(msg.getMessage());
                    }
                }
            });
        }

        final String text = content.getText().toString();
        // Empty text always stores status 0, whatever the switch says.
        if (text.isEmpty()) {
            this.record.setVal(0);
        } else {
            if (check.isChecked()) {
                // A record that came from another day is turned into one for this day: its id is
                // dropped and its date replaced, so the post carries no id and carries this day's
                // date.
                if (!DateKit.isSameDate(this.date, record.getDate())) {
                    this.record.setId(null);
                    this.record.setDate(this.date);
                }
                this.record.setVal(1);
            } else {
                // With the switch off and some text entered, the status is 2. The hidden text is
                // still saved below.
                this.record.setVal(2);
            }
        }
        this.record.setContent(text);

        // The dialog callback handles the reply. Success finishes the screen with RESULT_OK, and
        // failure shows the server message.
        ApiKit.post("api/user/record/diary", new Object[] {
                "uuid", user.getUuid(),
                "id", record.getId(),
                "val", record.getVal(),
                "content", record.getContent(),
                "date", record.getDate() },
                dialogCallBack);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
    }

}
