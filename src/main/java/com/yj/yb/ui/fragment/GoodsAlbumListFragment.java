/*
 * Lists the goods albums of one category and type with paging. A posted autoRefresh resets page to
 * 1 and loads the first page, and reaching the last row loads the next one. Each successful reply
 * appends the parsed albums and advances page. type and classify come from the setters before
 * display, or from saved state after recreation. The root view and init flag are cached so the
 * list is wired once. Tapping an album opens GoodsListActivity with it.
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
import com.yj.yb.model.GoodsAlbumModel;
import com.yj.yb.ui.activity.GoodsListActivity;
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
 * 一个分类下某类型(1=风格/2=类别/3=品牌)的商品专辑列表，下拉刷新、滚动到底加载下一页
 */
public class GoodsAlbumListFragment extends Fragment implements PtrHandler, HolderBuilder<GoodsAlbumModel>, ScrollListener.OnScrollLastItemListener, AdapterView.OnItemClickListener {
    private View view;
    private boolean init;
    private PullToRefreshLayout pull;
    private ListView list;
    private HolderListAdapter<GoodsAlbumModel> adapter;
    private PullApiCallBack pullApiCallBack;
    /**
     * Next page number to request. It is set to 1 by a refresh and raised by each successful
     * reply.
     */
    private int page;
    /**
     * type and classify are sent with every page request and stay 0 until set or restored.
     */
    private int type;
    private int classify;

    /**
     * The value is read when a request is sent, so it must be set before the first refresh to
     * filter that page.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates (rotation) gets its type and classify back from here
        if (savedInstanceState != null) {
            // Only a saved bundle restores these, and a new fragment keeps what the setters gave
            // it.
            type = savedInstanceState.getInt("type");
            classify = savedInstanceState.getInt("classify");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in onCreate.
        outState.putInt("type", type);
        outState.putInt("classify", classify);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_goods_album_list, container, false);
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
        // The init flag makes the wiring and first load happen only on the first view creation.
        if (!init) {
            init = true;
            pull = (PullToRefreshLayout) view.findViewById(R.id.pull);
            list = (ListView) view.findViewById(R.id.list);
            pull.setPtrHandler(this);
            list.setAdapter(adapter = new HolderListAdapter<>(getActivity(), this));
            // Scroll events go to ScrollListener, which reports back through onScrollLastItem to
            // load the next page.
            list.setOnScrollListener(new ScrollListener(this));
            list.setOnItemClickListener(this);
            // The first load is posted so it runs after setup returns, and autoRefresh then
            // reaches onRefreshBegin.
            pull.post(new Runnable() {
                @Override
                public void run() {
                    pull.autoRefresh();
                }
            });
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
        // Resetting page makes the success handler clear the old rows before adding the first
        // page.
        page = 1;
        album();
    }

    @Override
    public void onScrollLastItem(AbsListView view) {
        // Only load more when the last page came back full (10 per page)
        if (adapter.getCount() % 10 == 0) {
            // With 20 rows, 20 % 10 is 0, so the next page is requested. With 23 rows the last
            // page was short and nothing loads. An empty list also passes, since 0 % 10 is 0.
            album();
        }
    }

    private void album() {
        // One callback serves both refresh and load more. It reads page when the reply arrives, so
        // the clear decision uses the page number that was requested.
        if (pullApiCallBack == null) {
            pullApiCallBack = new PullApiCallBack(pull, new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception {
                    if (msg.isSuccess()) {
                        // Only the first page replaces existing rows, and later pages append. The
                        // isEmpty test skips clearing a list that is already empty.
                        if (page == 1 && !adapter.isEmpty()) {
                            adapter.clear();
                        }
                        adapter.addAll(JSON.parseArray(msg.getResult(), GoodsAlbumModel.class));
                        adapter.notifyDataSetChanged();
                        // page rises only after a success, so a failed page is asked for again
                        // with the same number.
                        page++;
                    }
                }
            });
        }
        // Parameters go as alternating name and value entries, for example page 2, classify 5 and
        // type 1.
        ApiKit.post("api/goods/album", new Object[]{"page", page, "classify", classify, "type", type}, pullApiCallBack);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly, which matches the row because this fragment adds
        // no list header.
        startActivity(new Intent(getActivity(), GoodsListActivity.class).putExtra("model", adapter.get(position)));
    }

    @Override
    public View inflateView(Context context, int position) {
        return View.inflate(context, R.layout.list_item_goods_album, null);
    }

    @Override
    public Holder<GoodsAlbumModel> createHolder(View view, int position) {
        // Each new row gets its own holder, which finds its title and cover once.
        return new GoodsAlbumHolder(view);
    }

    private class GoodsAlbumHolder extends Holder<GoodsAlbumModel> {
        /**
         * Field initializers run after super(view) sets itemView, so the lookups have a view to
         * search.
         */
        private TextView title = (TextView) findViewById(R.id.title);
        private ImageView cover = (ImageView) findViewById(R.id.cover);

        public GoodsAlbumHolder(View view) {
            super(view);
        }

        @Override
        public void onBind(GoodsAlbumModel item) {
            title.setText(item.getTitle());
            String cover = item.getCover();
            // With no cover, any pending Picasso load into this recycled image view is cancelled,
            // so an older image cannot appear, and the light color is shown.
            if (StringKit.isEmpty(cover)) {
                Picasso.with(App.me()).cancelRequest(this.cover);
                this.cover.setImageResource(R.color.light);
            } else {
                // ApiKit.getUrl turns the stored path into a full URL. The image is resized to 720
                // by 360 pixels and shows the light color until it loads.
                Picasso.with(App.me()).load(ApiKit.getUrl(cover)).placeholder(R.color.light).resize(720, 360).into(this.cover);
            }
        }
    }
}
