/*
 * Searches goods by keyword and shows the results in a paged grid. Pressing Enter or Search in the
 * keyword field starts the pull-to-refresh layout's auto refresh. That refresh reaches
 * onRefreshBegin, which resets to page 1 and fetches; scrolling to the last item fetches the next
 * page. Both paths go through goods(), which posts page and name through one shared
 * PullApiCallBack, whose success handler replaces or appends results and advances page. The
 * activity is its own HolderBuilder, so the adapter inflates item views and binds them with
 * GoodsHolder, and tapping an item opens GoodsActivity with that model.
 */
package com.yj.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.GoodsModel;
import com.yj.yb.ui.adapter.Holder;
import com.yj.yb.ui.adapter.HolderBuilder;
import com.yj.yb.ui.adapter.HolderListAdapter;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.listener.PullApiCallBack;
import com.yj.yb.ui.listener.ScrollListener;
import com.yj.yb.ui.view.PullToRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 商品搜索
 */
public class GoodsSearchActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener, PtrHandler, ScrollListener.OnScrollLastItemListener, AdapterView.OnItemClickListener, HolderBuilder<GoodsModel> {

    private ImageView back;
    private EditText search;
    private PullToRefreshLayout pull;
    private GridView grid;
    private HolderListAdapter<GoodsModel> adapter;

    private PullApiCallBack pullApiCallBack;
    /**
     * Next page to request: onRefreshBegin sets it to 1, and the success handler raises it after
     * each successful response.
     */
    private int page;
    /**
     * Keyword used for every page of the current search, captured only when page 1 is requested.
     */
    private String name;

    private void assignViews() {
        back = (ImageView) findViewById(R.id.back);
        search = (EditText) findViewById(R.id.search);
        pull = (PullToRefreshLayout) findViewById(R.id.pull);
        grid = (GridView) findViewById(R.id.grid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        assignViews();
        initViews();
    }

    private void initViews() {
        back.setOnClickListener(this);
        search.setOnKeyListener(this);
        pull.setPtrHandler(this);

        // The adapter gets this activity as its builder, so item views come from inflateView and
        // binding from createHolder.
        grid.setAdapter(adapter = new HolderListAdapter<GoodsModel>(this, this));
        grid.setOnScrollListener(new ScrollListener(this));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SEARCH:
                pull.autoRefresh();
                break;
        }
        // Returning false leaves the event unconsumed, so the field still handles the key itself.
        return false;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is only allowed while the grid is not scrolled and the default content check
        // agrees.
        return grid.getScrollY() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting first makes goods() reread the keyword and makes the success handler clear the
        // old results.
        page = 1;
        goods();
    }

    @Override
    public void onScrollLastItem(AbsListView view) {
        // More is loaded only when the item count is a multiple of 10, taken as a full last page:
        // 20 items requests more, 17 items does not, and an empty grid (0) also passes.
        if (adapter.getCount() % 10 == 0) {
            goods();
        }
    }

    private void goods() {
        // Later pages keep the keyword that page 1 was searched with.
        if (page <= 1) name = search.getText().toString();
        // No request is sent, so the refresh indicator is closed here; otherwise it would stay
        // open.
        if (StringKit.isEmpty(name)) {
            App.me().toast("请输入搜索关键字");
            search.setError("请输入搜索关键字");
            pull.refreshComplete();
            return;
        }

        search.setError(null);
        // Created once and reused; its handler reads page and adapter at response time, not when
        // it was built.
        if (pullApiCallBack == null) {
            pullApiCallBack = new PullApiCallBack(pull, new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg apiMsg) throws Exception {
                    if (apiMsg.isSuccess()) {
                        // A page-1 response replaces the current results, while later pages append
                        // to them.
                        if (page == 1 && !adapter.isEmpty()) {
                            adapter.clear();
                        }
                        adapter.addAll(JSON.parseArray(apiMsg.getResult(), GoodsModel.class));
                        adapter.notifyDataSetChanged();
                        // page only advances on success, so a failed page is requested again on
                        // the next scroll to the end.
                        page++;
                    }
                }
            });
        }

        // Parameters are alternating key/value pairs.
        ApiKit.post("api/goods", new Object[]{"page", page, "name", name}, pullApiCallBack);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped GoodsModel is passed to GoodsActivity as the "model" extra.
        startActivity(new Intent(this, GoodsActivity.class).putExtra("model", adapter.get(position)));
    }

    @Override
    public View inflateView(Context context, int position) {
        return View.inflate(context, R.layout.list_item_goods, null);
    }

    @Override
    public Holder<GoodsModel> createHolder(View convertView, int position) {
        return new GoodsHolder(convertView);
    }

    /**
     * 商品列表项
     */
    private class GoodsHolder extends Holder<GoodsModel> {

        /**
         * Field initialisers run after the Holder constructor has returned, so these lookups
         * happen once per holder.
         */
        private ImageView cover = (ImageView) findViewById(R.id.cover);
        private TextView name = (TextView) findViewById(R.id.name);
        private TextView price = (TextView) findViewById(R.id.price);

        public GoodsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(GoodsModel data) {
            String path = data.getCover();
            // A recycled view may still have a Picasso load pending, so it is cancelled before the
            // placeholder colour is set; otherwise an old cover could appear later.
            if (StringKit.isEmpty(path)) {
                Picasso.with(App.me()).cancelRequest(cover);
                cover.setImageResource(R.color.light);
            } else {
                // The full URL comes from ApiKit, and the image is resized to 320x320 with the
                // light colour shown while loading.
                Picasso.with(App.me()).load(ApiKit.getUrl(path)).placeholder(R.color.light).resize(320, 320).into(cover);
            }
            this.name.setText(data.getName());
            // The price is shown with two decimals, e.g. 12.5 becomes "￥12.50".
            this.price.setText(String.format("￥%.2f", data.getPrice()));
        }
    }
}
