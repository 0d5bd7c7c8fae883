/*
 * Lists topic classifies for the module chosen in a radio group and opens a topic list for the
 * tapped classify. Each radio button's tag is the module value posted to api/topic/classify. A
 * successful reply replaces the list contents and sets the header to that button's text. The
 * activity is its own HolderBuilder, inflating list_item_topic_classify rows and binding them with
 * TopicClassifyHolder, and its header offers back and search.
 */
package com.yj.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.TopicClassifyModel;
import com.yj.yb.ui.adapter.Holder;
import com.yj.yb.ui.adapter.HolderBuilder;
import com.yj.yb.ui.adapter.HolderListAdapter;
import com.yj.yb.ui.listener.ApiCallBack;

public class TopicClassifyListActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, HolderBuilder<TopicClassifyModel>, AdapterView.OnItemClickListener {

    // |**************** 头部 ****************|
    private ImageView back;
    private ImageView search;
    private TextView headerTitle;
    // |**************** 分类列表 ****************|
    private RadioGroup modules;
    private ListView classifies;
    /**
     * Filled only by successful classify replies; list positions map straight to its items.
     */
    private HolderListAdapter<TopicClassifyModel> adapter;
    // |**************** 网络访问 ****************|
    private ApiCallBack apiCallBack;
    // |**************** 其它 ****************|
    private RadioButton module;

    private void assignViews() {
        back = (ImageView) findViewById(R.id.back);
        search = (ImageView) findViewById(R.id.search);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        modules = (RadioGroup) findViewById(R.id.modules);
        classifies = (ListView) findViewById(R.id.classifies);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_classify_list);
        // |************* 初始化 *************|
        assignViews();
        initViews();
    }

    private void initViews() {
        // |************* 设置监听器 *************|
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        modules.setOnCheckedChangeListener(this);
        // |************* 分类列表 *************|
        adapter = new HolderListAdapter<>(this, this);
        classifies.setAdapter(adapter);
        classifies.setOnItemClickListener(this);
        // Loads the first module's classifies on start by calling the handler directly with the
        // first button's id.
        onCheckedChanged(modules, R.id.module1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button is stored here before the request. The shared callback reads it when
        // the reply arrives, so the header shows the text of the button checked last.
        module = (RadioButton) modules.findViewById(checkedId);
        if (apiCallBack == null) {
            // Created once and reused for every module change.
            apiCallBack = new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception {
                    if (msg.isSuccess()) {
                        // Old rows are cleared before new ones are added, so switching modules
                        // replaces the list instead of extending it. A failed reply leaves the
                        // previous list and title in place.
                        if (!adapter.isEmpty()) {
                            adapter.clear();
                        }
                        adapter.addAll(JSON.parseArray(msg.getResult(), TopicClassifyModel.class));
                        adapter.notifyDataSetChanged();
                        headerTitle.setText(module.getText());
                    }
                }
            };
        }
        ApiKit.post("api/topic/classify", new Object[]{"module", module.getTag()}, apiCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.search:
                startActivity(new Intent(this, TopicSearchActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(this, TopicListActivity.class);
        final TopicClassifyModel model = adapter.getItem(position);
        // Classify fields are passed on as a query-style params string. Every dot in the cover is
        // replaced with "。", so "img/a.png" becomes "img/a。png". A null cover becomes "null"
        // through String.valueOf.
        intent.putExtra("params", "classify=" + model.getId() + "&name=" + model.getName() + "&info=" + model.getInfo() + "&cover=" + String.valueOf(model.getCover()).replaceAll("\\.", "。"));
        startActivity(intent);
    }

    @Override
    public View inflateView(Context context, int position) {
        // Each row is inflated with no parent.
        return View.inflate(context, R.layout.list_item_topic_classify, null);
    }

    @Override
    public Holder<TopicClassifyModel> createHolder(View view, int position) {
        return new TopicClassifyHolder(view);
    }

    private class TopicClassifyHolder extends Holder<TopicClassifyModel> {

        /**
         * Field initializers run after super(view) returns, so these lookups happen once the base
         * constructor has finished.
         */
        private RoundedImageView cover = (RoundedImageView) findViewById(R.id.cover);
        private TextView name = (TextView) findViewById(R.id.name);
        private TextView info = (TextView) findViewById(R.id.info);

        public TopicClassifyHolder(View view) {
            super(view);
        }

        @Override
        public void onBind(TopicClassifyModel item) {
            String cover = item.getCover();
            // An empty cover cancels any pending load into this view, so a recycled row does not
            // later show an earlier item's picture. The light colour is shown instead.
            if (StringKit.isEmpty(cover)) {
                Picasso.with(App.me()).cancelRequest(this.cover);
                this.cover.setImageResource(R.color.light);
            } else {
                // Covers are made to start with "/" before going to ApiKit.getUrl, so "up/a.png"
                // becomes "/up/a.png".
                if (!cover.startsWith("/")) {
                    cover = "/" + cover;
                }
                // The light colour shows while the image loads, and the image is resized to 112 by
                // 112.
                Picasso.with(App.me())
                        .load(ApiKit.getUrl(cover))
                        .placeholder(R.color.light)
                        .resize(112, 112)
                        .into(this.cover);
            }
            name.setText(item.getName());
            info.setText(item.getInfo());
        }
    }
}
