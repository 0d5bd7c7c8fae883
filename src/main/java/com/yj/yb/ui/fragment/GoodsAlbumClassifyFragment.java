/*
 * Lists goods album categories with pull to refresh. The first view creation wires the list, and a
 * posted autoRefresh starts a refresh that posts to api/goods/album/classify. A successful reply
 * replaces the adapter's items with the parsed categories. The inflated view and the init flag are
 * kept while the fragment lives, so the list is wired once and its rows survive view recreation.
 * Tapping a row opens GoodsAlbumPagerActivity with that category, and the search icon opens
 * GoodsSearchActivity.
 */
package com.yj.yb.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.yj.yb.ui.activity.GoodsAlbumPagerActivity;
import com.yj.yb.ui.activity.GoodsSearchActivity;
import com.yj.yb.ui.adapter.Holder;
import com.yj.yb.ui.adapter.HolderBuilder;
import com.yj.yb.ui.adapter.HolderListAdapter;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.listener.PullApiCallBack;
import com.yj.yb.ui.view.PullToRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 好物(首页第1页)：商品专辑分类列表，点击进入该分类的专辑
 */
public class GoodsAlbumClassifyFragment extends Fragment implements View.OnClickListener, PtrHandler, HolderBuilder<GoodsAlbumClassifyModel>, AdapterView.OnItemClickListener {
    /**
     * Cached root view that onCreateView hands back instead of inflating again, so loaded rows are
     * kept.
     */
    private View view;
    /**
     * Set on the first onViewCreated so the cached view is never wired or loaded a second time.
     */
    private boolean init;
    private ImageView search;
    private PullToRefreshLayout pull;
    private ListView list;
    private HolderListAdapter<GoodsAlbumClassifyModel> adapter;
    /**
     * Built on the first refresh and reused for every later request.
     */
    private PullApiCallBack pullApiCallBack;

    private void assignViews(View root) {
        search = (ImageView) root.findViewById(R.id.search);
        pull = (PullToRefreshLayout) root.findViewById(R.id.pull);
        list = (ListView) root.findViewById(R.id.list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_goods_album_classify, container, false);
        } else {
            // Reuse the cached view, detaching it from its previous parent
            ViewParent p = view.getParent();
            // A view still attached to its old container throws when added to a new one, so it is
            // detached first.
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (!init) {
            init = true;
            assignViews(view);
            initViews();
        }
    }

    private void initViews() {
        search.setOnClickListener(this);
        pull.setPtrHandler(this);
        list.setAdapter(adapter = new HolderListAdapter<>(getActivity(), this));
        list.setOnItemClickListener(this);
        // Posting delays the first load until after this setup returns. autoRefresh then starts a
        // refresh, which reaches onRefreshBegin through the handler set above.
        pull.post(new Runnable() {
            @Override
            public void run() {
                pull.autoRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The search icon is the only view that registers this listener.
        if (v.getId() == R.id.search) {
            startActivity(new Intent(getActivity(), GoodsSearchActivity.class));
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the list is not scrolled and the library's default check
        // finds the content at its top.
        return list.getScrollY() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Made on the first refresh, when pull and adapter already exist, and reused after that.
        if (pullApiCallBack == null) {
            pullApiCallBack = new PullApiCallBack(pull, new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception {
                    // A reply that is not a success leaves the current rows untouched.
                    if (msg.isSuccess()) {
                        // This request has no paging, so every successful reply replaces the whole
                        // list.
                        adapter.clear();
                        adapter.addAll(JSON.parseArray(msg.getResult(), GoodsAlbumClassifyModel.class));
                        // The adapter's mutators do not notify, so this call is what redraws the
                        // rows.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // The request takes no parameters, and the reply goes through the shared pull callback.
        ApiKit.post("api/goods/album/classify", null, pullApiCallBack);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly, which matches the row because this fragment adds
        // no list header.
        startActivity(new Intent(getActivity(), GoodsAlbumPagerActivity.class).putExtra("model", adapter.get(position)));
    }

    @Override
    public View inflateView(Context context, int position) {
        return View.inflate(context, R.layout.list_item_goods_album_classify, null);
    }

    @Override
    public Holder<GoodsAlbumClassifyModel> createHolder(View view, int position) {
        // Each new row gets its own holder, which finds its cover and name once.
        return new GoodsAlbumClassifyHolder(view);
    }

    private class GoodsAlbumClassifyHolder extends Holder<GoodsAlbumClassifyModel> {
        /**
         * Field initializers run after super(view) sets itemView, so findViewById already has a
         * view to search.
         */
        private ImageView cover = (ImageView) findViewById(R.id.cover);
        private TextView name = (TextView) findViewById(R.id.name);

        public GoodsAlbumClassifyHolder(View view) {
            super(view);
        }

        @Override
        public void onBind(GoodsAlbumClassifyModel item) {
            String cover = item.getCover();
            // With no cover, any pending Picasso load into this recycled image view is cancelled,
            // so an older image cannot land on it, and the light color is shown.
            if (StringKit.isEmpty(cover)) {
                Picasso.with(App.me()).cancelRequest(this.cover);
                this.cover.setImageResource(R.color.light);
            } else {
                // ApiKit.getUrl turns the stored path into a full URL. The image is resized to 720
                // by 360 pixels and shows the light color until it loads.
                Picasso.with(App.me()).load(ApiKit.getUrl(cover)).placeholder(R.color.light).resize(720, 360).into(this.cover);
            }
            name.setText(item.getName());
        }
    }
}
