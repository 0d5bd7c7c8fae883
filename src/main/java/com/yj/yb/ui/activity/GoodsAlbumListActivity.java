/*
 * Shows a pull-to-refresh, paged list of goods albums for the classify passed in the "model"
 * intent extra, and opens GoodsListActivity for a tapped album. A pull, or the automatic first
 * refresh, sets page to 1 and posts to api/goods/album. The shared callback clears the adapter on
 * page 1, appends the parsed albums and advances page. Reaching the last row requests the next
 * page through the same callback, so page is the state that ties refresh, paging and results
 * together. The activity also serves as the adapter's HolderBuilder, inflating each row and
 * binding it with GoodsAlbumHolder.
 */
package com.yj.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.GoodsAlbumClassifyModel;
import com.yj.yb.model.GoodsAlbumModel;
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

import java.io.Serializable;

@Deprecated
public class GoodsAlbumListActivity extends AppCompatActivity implements View.OnClickListener, PtrHandler, HolderBuilder<GoodsAlbumModel>, ScrollListener.OnScrollLastItemListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private TextView headerTitle;
    private ImageView search;
    /**
     * Null when the extra is missing or of another type; the header title and every request are
     * then skipped.
     */
    private GoodsAlbumClassifyModel model;
    private PullToRefreshLayout pull;
    private ListView list;
    /**
     * Next page to request; set to 1 on refresh and incremented only inside onSuccess, so a
     * request that never succeeds leaves the same page to be asked for next time.
     */
    private int page;
    private HolderListAdapter<GoodsAlbumModel> adapter;
    /**
     * Created on the first request and reused for all later ones, so every response passes through
     * the same page check.
     */
    private PullApiCallBack pullApiCallBack;

    private void assignViews() {
        back = (ImageView) findViewById(R.id.back);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        search = (ImageView) findViewById(R.id.search);
        pull = (PullToRefreshLayout) findViewById(R.id.pull);
        list = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_album_list);
        Serializable serializable = getIntent().getSerializableExtra("model");
        if (serializable instanceof GoodsAlbumClassifyModel) {
            model = (GoodsAlbumClassifyModel) serializable;
        }
        assignViews();
        initViews();
    }

    private void initViews() {
        back.setOnClickListener(this);
        if (model != null) {
            headerTitle.setText(model.getName());
        }
        search.setOnClickListener(this);
        pull.setPtrHandler(this);
        // The empty Space header and footer pad both ends of the list; the header shifts click
        // positions, which onItemClick undoes with getHeaderViewsCount().
        list.addHeaderView(new Space(this));
        list.addFooterView(new Space(this));
        list.setAdapter(adapter = new HolderListAdapter<>(this, this));
        list.setOnScrollListener(new ScrollListener(this));
        list.setOnItemClickListener(this);
        // Posted to the layout's queue so the first refresh starts after onCreate returns, firing
        // onRefreshBegin and loading page 1.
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
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list view's own scroll offset is 0 and the library's default
        // check finds the content at its top.
        return list.getScrollY() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 1;
        album();
    }

    private void album() {
        if (model != null) {
            if (pullApiCallBack == null) {
                pullApiCallBack = new PullApiCallBack(pull, new ApiCallBack() {
                    @Override
                    public synchronized void onSuccess(ApiMsg msg) throws Exception {
                        // Only a first-page response replaces the rows; later pages append, e.g.
                        // after two pages of 10 the adapter holds 20 rows and page is 3.
                        if (page == 1) {
                            if (!adapter.isEmpty()) {
                                adapter.clear();
                            }
                        }
                        adapter.addAll(JSON.parseArray(msg.getResult(), GoodsAlbumModel.class));
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                });
            }
            ApiKit.post("api/goods/album", new Object[]{"page", page, "classify", model.getId()}, pullApiCallBack);
        }
    }

    @Override
    public void onScrollLastItem(AbsListView view) {
        // Loads more only when the count is a whole multiple of 10: 20 rows ask for the next page,
        // while 23 rows do nothing, so a short page ends further loading.
        if (adapter.getCount() % 10 == 0) {
            album();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include the Space header, so it is subtracted; the range check then
        // drops taps on the header or footer.
        position -= list.getHeaderViewsCount();
        if (position >= 0 && position < adapter.size()) {
            startActivity(new Intent(this, GoodsListActivity.class).putExtra("model", adapter.get(position)));
        }
    }

    @Override
    public View inflateView(Context context, int position) {
        return View.inflate(context, R.layout.list_item_goods_album, null);
    }

    @Override
    public Holder<GoodsAlbumModel> createHolder(View view, int position) {
        return new GoodsAlbumHolder(view);
    }

    private class GoodsAlbumHolder extends Holder<GoodsAlbumModel> {
        private TextView title;
        private ImageView cover;

        public GoodsAlbumHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            cover = (ImageView) view.findViewById(R.id.cover);
        }

        @Override
        public void onBind(GoodsAlbumModel item) {
            title.setText(item.getTitle());
            String cover = item.getCover();
            // For an empty cover, any pending load on this recycled ImageView is cancelled so an
            // earlier row's image cannot arrive late, and the plain light color is shown.
            if (StringKit.isEmpty(cover)) {
                Picasso.with(App.me()).cancelRequest(this.cover);
                this.cover.setImageResource(R.color.light);
            } else {
                // The cover value goes through ApiKit.getUrl and loads at 720x360, with the light
                // color shown until it arrives.
                Picasso.with(App.me()).
                        load(ApiKit.getUrl(cover)).
                        placeholder(R.color.light).
                        resize(720, 360).
                        into(this.cover);
            }
        }
    }
}
