/*
 * Abstract base for measurement-record screens of the current user, for a "like" and date passed
 * as intent extras. The list view's type decides between a plain list adapter and an expandable
 * one, and a refresh starts automatically 600 ms after setup. onRefreshBegin posts to
 * api/user/record/<api>. When apis is set, the shared pull callback chains one request per entry,
 * places one row per entry and closes the refresh after the last. Subclasses supply layouts,
 * holders and api names by overriding the stub methods, and can submit a record through api(),
 * whose dialog callback shares the pull callback's success handler.
 */
package com.yj.yb.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.RecordModel;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.adapter.Holder;
import com.yj.yb.ui.adapter.HolderBuilder;
import com.yj.yb.ui.adapter.HolderExpandable;
import com.yj.yb.ui.adapter.HolderExpandableBuilder;
import com.yj.yb.ui.adapter.HolderExpandableListAdapter;
import com.yj.yb.ui.adapter.HolderListAdapter;
import com.yj.yb.ui.dialog.OptionsPicker;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.listener.DialogApiCallBack;
import com.yj.yb.ui.listener.PullApiCallBack;
import com.yj.yb.ui.view.PullToRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 测量记录
 */
public abstract class RecordActivity extends Activity implements View.OnClickListener, PtrHandler, HolderBuilder<RecordModel>, AdapterView.OnItemClickListener, OptionsPicker.OnOptionsSelectListener, HolderExpandableBuilder<RecordModel, List<RecordModel>> {

    protected FrameLayout header;
    protected ImageView back;
    protected TextView headerTitle;
    protected PullToRefreshLayout pull;
    protected ListView list;

    /**
     * Only one of adapter and expandableAdapter is created, depending on whether list is an
     * ExpandableListView.
     */
    protected HolderListAdapter<RecordModel> adapter;
    protected HolderExpandableListAdapter<RecordModel, List<RecordModel>> expandableAdapter;
    protected OptionsPicker picker;

    protected UserModel user;
    protected String like, date;
    protected RecordModel record;
    /**
     * During a chained refresh, the position in apis of the request in flight; -1 after a chain
     * ends. While it is -1, a response for the current api replaces that api's row instead of
     * appending.
     */
    protected int indexInApis;
    protected String[] apis;
    /**
     * Endpoint suffix for the next request; taken from apis when chaining, otherwise set by a
     * subclass.
     */
    protected String api;

    protected PullApiCallBack pullCallBack;
    protected DialogApiCallBack dialogCallBack;

    protected void assignViews() {
        header = (FrameLayout) findViewById(R.id.header);
        back = (ImageView) findViewById(R.id.back);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        pull = (PullToRefreshLayout) findViewById(R.id.pull);
        list = (ListView) findViewById(R.id.list);
    }

    protected TextView createListHeader() {
        TextView header = (TextView) View.inflate(this, R.layout.list_item_record_header, null);
        // Uses the first three digit groups of a date starting yyyy-MM-dd, dropping anything after
        // them; a date not in that form stays unchanged.
        String text = date.replaceAll("^(\\d{4})-(\\d{2})-(\\d{2}).*$", "$1年$2月$3日的记录");
        header.setText(text);
        return header;
    }

    protected void initViews() {
        // The null checks let subclass layouts leave out back, list or pull.
        if (back != null) {
            back.setOnClickListener(this);
        }
        if (list != null) {
            TextView listHeader = createListHeader();
            // A subclass may return null from createListHeader to have no header row.
            if (listHeader != null) {
                list.addHeaderView(listHeader);
            }
            if (list instanceof ExpandableListView) {
                expandableAdapter = new HolderExpandableListAdapter<RecordModel, List<RecordModel>>(this, this);
                ((ExpandableListView) list).setAdapter(expandableAdapter);
            } else {
                adapter = new HolderListAdapter<RecordModel>(this, this);
                list.setAdapter(adapter);
                list.setOnItemClickListener(this);
            }
        }
        if (pull != null) {
            pull.setPtrHandler(this);
            // Refresh starts on its own after 600 ms rather than waiting for a pull.
            pull.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pull.autoRefresh();
                }
            }, 600);
        }
    }

    /**
     * Returns the first matching index, or -1 when apis is null, empty or lacks api.
     */
    protected int getIndexInApis(String api) {
        if (apis != null && apis.length > 0) {
            for (int i = 0; i < apis.length; i++) {
                if (apis[i].equals(api)) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected void initPullCallBack() {
        pullCallBack = new PullApiCallBack(pull, new ApiCallBack() {
            @Override
            public synchronized void onSuccess(ApiMsg apiMsg) throws Exception {
                // In a chain a failed step still takes its row (an empty one), so rows keep
                // matching apis by index.
                if (apiMsg.isSuccess() || apis != null && indexInApis >= 0) {
                    if (expandableAdapter != null) {
                        // The expandable list is replaced as a whole by each response.
                        if (!expandableAdapter.isEmpty()) {
                            expandableAdapter.clear();
                        }
                        expandableAdapter.addAll(RecordModel.parse(apiMsg.getResult()));
                        expandableAdapter.notifyDataSetChanged();
                    } else if (adapter != null) {
                        // The first step of a chain clears the rows left by the previous refresh.
                        if (indexInApis == 0 && !adapter.isEmpty()) {
                            adapter.clear();
                        }
                        if (apis == null) {
                            adapter.addAll(RecordModel.parse(apiMsg.getResult()));
                        } else {
                            // A failed step gives a null row; on success RecordModel.getByDate
                            // picks one parsed record for this screen's date.
                            RecordModel target = apiMsg.isSuccess() ? RecordModel.getByDate(RecordModel.parse(apiMsg.getResult()), date, 31) : null;
                            if (indexInApis == -1) {
                                // A response outside a chain overwrites the row at the current
                                // api's position.
                                adapter.set(getIndexInApis(api), target);
                            } else {
                                adapter.add(target);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                if (apis != null) {
                    // Ends after the last step (three apis: 0→1→2→3, and 3 >= 3) or after a
                    // response outside a chain, resetting to -1 and closing the indicator;
                    // otherwise it requests the next api.
                    if (indexInApis == -1 || ++indexInApis >= apis.length) {
                        indexInApis = -1;
                        pull.refreshComplete();
                    } else {
                        RecordActivity.this.onRefreshBegin(pull);
                    }
                }
                // Every response's message is toasted, whether it succeeded or failed.
                App.me().toast(apiMsg.getMessage());
            }
        });
        // With apis set the chain closes the refresh itself, so automatic completion is turned
        // off.
        pullCallBack.setAutoRefreshComplete(apis == null);
    }

    protected void initDialogCallBack() {
        // Requires pullCallBack to exist already, which the first refresh guarantees; both
        // callbacks then run the same success handler.
        dialogCallBack = new DialogApiCallBack(this, pullCallBack.getCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = App.me().getCurrentUser();
        Intent intent = getIntent();
        like = intent.getStringExtra("like");
        date = intent.getStringExtra("date");
        setContentView(getContentViewLayoutResID());
        assignViews();
        // Without a user, like and date there is nothing to query, so the activity closes before
        // its views are wired or anything is loaded (subclasses still set the header title).
        if (user == null || like == null || date == null) {
            finish();
            return;
        }

        initViews();
    }

    /**
     * Subclasses override this to use their own layout.
     */
    protected int getContentViewLayoutResID() {
        return R.layout.activity_record;
    }

    @Override
    public void onClick(View v) {
        if (v != null)
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
            }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (apis != null && apis.length > 0) {
            // A refresh outside a chain starts a new chain at the first api.
            if (indexInApis == -1) indexInApis = 0;
            api = apis[indexInApis];
        }

        // Without an api nothing is requested.
        if (api != null) {
            if (pullCallBack == null) {
                initPullCallBack();
            }
            ApiKit.post("api/user/record/" + api, new Object[]{"uuid", user.getUuid(), "like", like, "date", date}, pullCallBack);
        }
    }

    /**
     * These builder methods return null as defaults for subclasses that use the matching adapter
     * to override.
     */
    @Override
    public View inflateGroupView(Context context, int groupPosition) {
        return null;
    }

    @Override
    public HolderExpandable<RecordModel> createGroupHolder(View convertView, int groupPosition) {
        return null;
    }

    @Override
    public View inflateChildView(Context context, int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public HolderExpandable<List<RecordModel>> createChildHolder(View convertView, int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public View inflateView(Context context, int position) {
        return View.inflate(context, R.layout.list_item_record, null);
    }

    @Override
    public Holder<RecordModel> createHolder(View convertView, int position) {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onMenuOptionsSelect(OptionsPicker picker, int options1, int options2, int options3) {
        // Any picker choice submits the current record to the current api; the chosen options are
        // not used here.
        api(api, record);
    }

    protected void api(String api, RecordModel record) {
        // The dialog callback is created on first use and then reused.
        if (dialogCallBack == null) {
            initDialogCallBack();
        }
        api(api, record, dialogCallBack);
    }

    protected void api(String api, RecordModel record, ApiCallBack callback) {
        // Record fields become key/value pairs, with the user's uuid and this screen's like.
        Object[] params = new Object[]{"uuid", user.getUuid(), "date", record.getDate(), "like", like, "id", record.getId(), "sid", record.getSid(), "fid", record.getFid(), "cid", record.getCid(), "sbp", record.getSbp(), "dbp", record.getDbp(), "content", record.getContent(), "val", record.getVal()};
        // Comma-separated vals each become a "val" pair placed before the other params, e.g. "1,2"
        // gives val,1,val,2 followed by uuid and the rest.
        if (!StringKit.isEmpty(record.getVals())) {
            List<Object> temp = new ArrayList<>();
            for (String v : record.getVals().split(",")) {
                temp.add("val");
                temp.add(v);
            }
            if (!temp.isEmpty()) {
                Collections.addAll(temp, params);
                params = temp.toArray();
            }
        }
        ApiKit.post("api/user/record/" + api, params, callback);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first and only leaves the screen when none is showing.
        if (picker != null && picker.isShowing()) {
            picker.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
