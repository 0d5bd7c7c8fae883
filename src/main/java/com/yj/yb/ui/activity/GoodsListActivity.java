/*
 * Shows a sortable, paged grid of goods for the album passed in the "model" intent extra, and
 * opens GoodsActivity for a tapped item. A header above the grid holds the album cover and two
 * spinners. Changing either spinner triggers a refresh, and every request sends page, album id and
 * both spinner positions to api/goods. A refresh sets page to 1, the shared callback replaces rows
 * on page 1 and appends later pages, and reaching the last cell asks for the next page. Each cell
 * is built through HolderBuilder and bound with cover, name and price in GoodsHolder.
 */
package com.yj.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.GoodsAlbumModel;
import com.yj.yb.model.GoodsModel;
import com.yj.yb.ui.adapter.Holder;
import com.yj.yb.ui.adapter.HolderBuilder;
import com.yj.yb.ui.adapter.HolderListAdapter;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.listener.PullApiCallBack;
import com.yj.yb.ui.listener.ScrollListener;
import com.yj.yb.ui.view.HeaderGridView;
import com.yj.yb.ui.view.PullToRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.Arrays;

public class GoodsListActivity extends AppCompatActivity implements
        View.OnClickListener, PtrHandler,
        AdapterView.OnItemSelectedListener,
        HolderBuilder<GoodsModel>, ScrollListener.OnScrollLastItemListener,
        AdapterView.OnItemClickListener {
    private ImageView back;
    private TextView headerTitle;
    private ImageView search;
    /**
     * Null when the extra is missing or not a GoodsAlbumModel; goods() then only ends the refresh.
     */
    private GoodsAlbumModel model;
    private PullToRefreshLayout pull;
    private HeaderGridView grid;
    /**
     * Next page to request; reset by onRefreshBegin and advanced only after a successful response.
     */
    private int page;
    private HolderListAdapter<GoodsModel> adapter;
    private PullApiCallBack pullApiCallBack;
    /**
     * Their selected positions, 0 to 2, are sent as the sortTime and sortPrice parameters of every
     * request.
     */
    private AppCompatSpinner sortTime;
    private AppCompatSpinner sortPrice;

    private void assignViews() {
        back = (ImageView) findViewById(R.id.back);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        search = (ImageView) findViewById(R.id.search);
        pull = (PullToRefreshLayout) findViewById(R.id.pull);
        grid = (HeaderGridView) findViewById(R.id.grid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        Serializable serializable = getIntent().getSerializableExtra("model");
        if (serializable instanceof GoodsAlbumModel) {
            model = (GoodsAlbumModel) serializable;
        }
        assignViews();
        initViews();
    }

    private void initViews() {
        back.setOnClickListener(this);
        if (model != null) {
            headerTitle.setText(model.getTitle());
        }
        search.setOnClickListener(this);
        pull.setPtrHandler(this);
        View header = View.inflate(this, R.layout.layout_goods_list_header, null);
        ImageView cover = (ImageView) header.findViewById(R.id.cover);
        sortTime = (AppCompatSpinner) header.findViewById(R.id.sortTime);
        sortPrice = (AppCompatSpinner) header.findViewById(R.id.sortPrice);
        // The cover loads at 640x288 only for a model with a non-empty cover; otherwise the header
        // ImageView keeps its layout default.
        if (model != null && !StringKit.isEmpty(model.getCover())) {
            Picasso.with(App.me()).
                    load(ApiKit.getUrl(model.getCover())).
                    placeholder(R.color.light).
                    resize(640, 288).
                    into(cover);
        }
        // The index of each entry is the value sent to the server, so reordering these lists
        // changes the requests.
        ArrayAdapter<String> sortTimeAdapter = new ArrayAdapter<>(this, R.layout.list_item_goods_sort, android.R.id.text1, Arrays.asList("发布时间(默认)", "时间从新到旧", "时间从旧到新"));
        ArrayAdapter<String> sortPriceAdapter = new ArrayAdapter<>(this, R.layout.list_item_goods_sort, android.R.id.text1, Arrays.asList("价格排序(默认)", "价格从低到高", "价格从高到低"));
        sortTimeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        sortPriceAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        sortTime.setAdapter(sortTimeAdapter);
        sortPrice.setAdapter(sortPriceAdapter);
        sortTime.setOnItemSelectedListener(this);
        sortPrice.setOnItemSelectedListener(this);
        // Adding the header shifts grid positions, which onItemClick offsets.
        grid.addHeaderView(header);
        grid.setAdapter(adapter = new HolderListAdapter<>(this, this));
        grid.setOnScrollListener(new ScrollListener(this));
        grid.setOnItemClickListener(this);
        // Posting delays the first refresh until after onCreate, so the pull layout is attached
        // when it starts loading page 1.
        pull.post(new Runnable() {
            @Override
            public void run() {
                pull.autoRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.search:
                startActivity(new Intent(this, GoodsSearchActivity.class));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A new sort choice reruns the refresh path, which resets page to 1 and replaces the
        // grid's rows when the response arrives.
        pull.autoRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the grid's own scroll offset is 0 and the library's default
        // check finds the content at its top.
        return grid.getScrollY() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 1;
        goods();
    }

    private void goods() {
        if (model != null) {
            if (pullApiCallBack == null) {
                pullApiCallBack = new PullApiCallBack(pull, new ApiCallBack() {
                    @Override
                    public synchronized void onSuccess(ApiMsg msg) throws Exception {
                        // Responses without isSuccess() are ignored, leaving rows and page as they
                        // were, so the next attempt asks for the same page.
                        if (msg.isSuccess()) {
                            if (page == 1) {
                                if (!adapter.isEmpty()) {
                                    adapter.clear();
                                }
                            }
                            adapter.addAll(JSON.parseArray(msg.getResult(), GoodsModel.class));
                            adapter.notifyDataSetChanged();
                            page++;
                        }
                    }
                });
            }
            // An album id of 0 or less puts null in the album slot; the spinner positions are read
            // when the request is sent, so they always match the current selection.
            ApiKit.post("api/goods", new Object[]{"page", page, "album", model.getId() > 0 ? model.getId() : null, "sortTime", sortTime.getSelectedItemPosition(), "sortPrice", sortPrice.getSelectedItemPosition()}, pullApiCallBack);
        } else {
            // Without a model nothing is requested, so the refresh is closed here; otherwise the
            // indicator would stay open.
            pull.refreshComplete();
        }
    }

    @Override
    public void onScrollLastItem(AbsListView view) {
        // Requests more only when the adapter's count is a multiple of 10, e.g. 30 items fetch the
        // next page while 27 do not.
        if (adapter.getCount() % 10 == 0) {
            goods();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions are shifted by a fixed 2 before indexing, e.g. position 5 opens item 3;
        // anything outside 0 to size-1 is ignored.
        position -= 2;
        if (position >= 0 && position < adapter.size()) {
            startActivity(new Intent(this, GoodsActivity.class).putExtra("model", adapter.get(position)));
        }
    }

    @Override
    public View inflateView(Context context, int position) {
        return View.inflate(context, R.layout.list_item_goods, null);
    }

    @Override
    public Holder<GoodsModel> createHolder(View view, int position) {
        return new GoodsHolder(view);
    }

    private class GoodsHolder extends Holder<GoodsModel> {
        private ImageView cover;
        private TextView name;
        private TextView price;

        public GoodsHolder(View view) {
            super(view);
            cover = (ImageView) findViewById(R.id.cover);
            name = (TextView) findViewById(R.id.name);
            price = (TextView) findViewById(R.id.price);
        }

        @Override
        public void onBind(GoodsModel item) {
            String cover = item.getCover();
            // An empty cover cancels any pending load on this recycled view and shows the light
            // color, so a previous item's image cannot appear.
            if (StringKit.isEmpty(cover)) {
                Picasso.with(App.me()).cancelRequest(this.cover);
                this.cover.setImageResource(R.color.light);
            } else {
                Picasso.with(App.me()).
                        load(ApiKit.getUrl(cover)).
                        placeholder(R.color.light).
                        resize(320, 320).
                        into(this.cover);
            }
            name.setText(item.getName());
            // The price is shown to two decimals after the currency sign, e.g. 12.5 becomes ￥12.50
            // in a locale that uses a dot.
            price.setText(String.format("￥%.2f", item.getPrice()));
        }
    }
}
