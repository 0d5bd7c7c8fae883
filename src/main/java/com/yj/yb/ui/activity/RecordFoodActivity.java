/*
 * Food record screen built on RecordActivity's expandable list. Each group row is one RecordModel,
 * and its child row shows that group's item list. Checking or unchecking an item posts that item
 * through the shared api() helper under the "food" key. A reply holding exactly one record
 * replaces the matching group in the adapter, so the list redraws with the server's state.
 */
package com.yj.yb.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.RecordModel;
import com.yj.yb.ui.adapter.HolderExpandable;
import com.yj.yb.ui.adapter.RecordFoodHolder;
import com.yj.yb.ui.adapter.RecordFoodItemsHolder;
import com.yj.yb.ui.listener.ApiCallBack;

import java.util.List;

public class RecordFoodActivity extends RecordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        this.api = "food";
        super.onCreate(savedInstanceState);
    }

    //-- ListView.InflateView phase --------------------------------------------------------------//
    @Override
    protected int getContentViewLayoutResID() {
        return R.layout.activity_record_food;//设置Content布局
    }

    @Override
    public View inflateGroupView(Context context, int groupPosition) {
        return View.inflate(this, R.layout.list_item_record_food, null);//设置GroupView加载布局
    }

    @Override
    public HolderExpandable<RecordModel> createGroupHolder(View convertView, int groupPosition) {
        return new RecordFoodHolder(convertView);//创建GroupBindHolder
    }

    @Override
    public View inflateChildView(Context context, int groupPosition, int childPosition) {
        return View.inflate(this, R.layout.list_item_record_food_items, null);//设置ChildView加载布局
    }

    @Override
    public HolderExpandable<List<RecordModel>> createChildHolder(View convertView, int groupPosition, int childPosition) {
        return new RecordFoodItemsHolder(convertView) {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checkbox carries its RecordModel as its tag, so the handler needs no
                // position lookup.
                RecordModel item = (RecordModel) buttonView.getTag();
                // Checking drops the item's id, and unchecking drops its fid instead. Either way
                // the item is dated with the activity's day before it is posted.
                if(isChecked) {
                    item.setId(null);
                } else {
                    item.setFid(null);
                }
                item.setDate(date);
                api(RecordFoodActivity.this.api, item, new ApiCallBack() {
                    @Override
                    public synchronized void onSuccess(ApiMsg msg) throws Exception {
                        if (msg.isSuccess()) {
                            List<RecordModel> result = RecordModel.parse(msg.getResult());
                            // Replies with any other record count are ignored, leaving the list
                            // unchanged. indexOf relies on RecordModel equality to find the group
                            // to replace.
                            if (result.size() == 1) {
                                RecordModel group = result.get(0);
                                int index = expandableAdapter.indexOf(group);
                                expandableAdapter.set(index, group);
                                expandableAdapter.notifyDataSetChanged();
                            }
                        } else {
                            App.me().toast(msg.getMessage());
                        }
                    }
                });
            }
        };
    }
    //-- ListView.InflateView phase --------------------------------------------------------------//
}
