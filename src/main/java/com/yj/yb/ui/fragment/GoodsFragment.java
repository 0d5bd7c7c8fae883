/*
 * Shows one goods category as a paged grid with two sort spinners, loading ten-item pages from the
 * api/goods endpoint. Its category arrives as the "model" argument and is read once in
 * onViewCreated. A pull, a sort change or the initial post all start autoRefresh, whose
 * onRefreshBegin resets page to 1 before calling goods(). Scrolling to the last item calls goods()
 * again with the current page. The shared success handler either replaces or appends items and
 * then advances page. The inflated view is cached in a field, so setup runs only on the first view
 * creation.
 */
package com.yj.yb.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.squareup.picasso.Picasso;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.GoodsClassifyModel;
import com.yj.yb.model.GoodsModel;
import com.yj.yb.ui.activity.GoodsActivity;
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

@Deprecated
public class GoodsFragment extends Fragment implements PtrHandler, HolderBuilder<GoodsModel>, ScrollListener.OnScrollLastItemListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, BaseSliderView.OnSliderClickListener {
    /**
     * Inflated root kept across view re-creation; onCreateView returns this same instance instead
     * of inflating again.
     */
    private View view;
    /**
     * Set on the first onViewCreated so arguments, view lookups and listeners are wired only once
     * for the cached view.
     */
    private boolean init;
    private AppCompatSpinner sortTime, sortPrice;
    private PullToRefreshLayout pull;
    private HeaderGridView grid;
    private HolderListAdapter<GoodsModel> adapter;

    /**
     * Category from the "model" argument; stays null if that argument is some other type, and then
     * goods() sends nothing.
     */
    private GoodsClassifyModel model;
    /**
     * Next page to request. onRefreshBegin sets it to 1 and each successful response adds 1, so
     * after a refresh and two more loads it is 4.
     */
    private int page;
    /**
     * Created on the first goods() call and reused for every later request, so all pages share one
     * success handler.
     */
    private PullApiCallBack pullApiCallBack;

    private void assignViews(View root) {
        sortTime = (AppCompatSpinner) root.findViewById(R.id.sortTime);
        sortPrice = (AppCompatSpinner) root.findViewById(R.id.sortPrice);
        pull = (PullToRefreshLayout) root.findViewById(R.id.pull);
        grid = (HeaderGridView) root.findViewById(R.id.grid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_goods, container, false);
        } else {
            // Reuse the cached view, detaching it from its previous parent
            ViewParent p = view.getParent();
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
            // getArguments() must be non-null here; GoodsPagerFragment sets a bundle with this key
            // on every instance it builds.
            Serializable serializable = getArguments().getSerializable("model");
            if (serializable instanceof GoodsClassifyModel) {
                model = (GoodsClassifyModel) serializable;
            }
            assignViews(view);
            initViews();
        }
    }

    private void initViews() {
        // Position 0 of each list is the default label. The selected position (0, 1 or 2) is sent
        // as-is as sortTime or sortPrice.
        final ArrayAdapter<String> sortTimeAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_goods_sort, android.R.id.text1, Arrays.asList("发布时间(默认)", "时间从新到旧", "时间从旧到新"));
        final ArrayAdapter<String> sortPriceAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_goods_sort, android.R.id.text1, Arrays.asList("价格排序(默认)", "价格从低到高", "价格从高到低"));

        sortTimeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        sortPriceAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        sortTime.setAdapter(sortTimeAdapter);
        sortPrice.setAdapter(sortPriceAdapter);

        sortTime.setOnItemSelectedListener(this);
        sortPrice.setOnItemSelectedListener(this);

        pull.setPtrHandler(this);

        // This fragment acts as the adapter's HolderBuilder, supplying the cell layout and a
        // GoodsHolder for each cell.
        grid.setAdapter(adapter = new HolderListAdapter<>(getActivity(), this));
        grid.setOnScrollListener(new ScrollListener(this));
        grid.setOnItemClickListener(this);
        // Posted so the first refresh starts after the current setup returns, not during view
        // creation.
        pull.post(new Runnable() {
            @Override
            public void run() {
                pull.autoRefresh();
            }
        });
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Forwards the slider's bundle unchanged as the extras for GoodsActivity.
        startActivity(new Intent(getActivity(), GoodsActivity.class).putExtras(slider.getBundle()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the adapter's items before looking one up.
        if (position >= 0 && position < adapter.size()) {
            startActivity(new Intent(getActivity(), GoodsActivity.class).putExtra("model", adapter.get(position)));
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when the grid has no scroll offset of its own and the library's
        // default check also finds the content at its top.
        return grid.getScrollY() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resets paging so that the response to this request replaces the old items.
        page = 1;
        goods();
    }

    @Override
    public void onScrollLastItem(AbsListView view) {
        // Only load more when the last page came back full (10 per page)
        if (adapter.getCount() % 10 == 0) {
            // Uses the page left by the last response. For example, 30 items means page 4 is
            // requested, while a count of 23 stops further loads.
            goods();
        }
    }

    private void goods() {
        // Without a category no request is sent.
        if (model != null) {
            if (null == pullApiCallBack) {
                pullApiCallBack = new PullApiCallBack(pull, new ApiCallBack() {
                    @Override
                    public synchronized void onSuccess(ApiMsg msg) throws Exception {
                        if (msg.isSuccess()) {
                            // Clearing happens in the response, not when the refresh starts, so
                            // old items stay visible until the first page arrives.
                            if (page == 1 && !adapter.isEmpty()) {
                                adapter.clear();
                            }
                            adapter.addAll(JSON.parseArray(msg.getResult(), GoodsModel.class));
                            adapter.notifyDataSetChanged();
                            // Only a successful response advances page, so a failed request is
                            // retried with the same page number on the next trigger.
                            page++;
                        }
                    }
                });
            }
            // Parameters go as alternating name/value pairs. A category id of 0 or less sends null
            // for classify.
            ApiKit.post(
                    "api/goods",
                    new Object[]{
                            "page", page,
                            "classify", model.getId() > 0 ? model.getId() : null,
                            "sortTime", sortTime.getSelectedItemPosition(),
                            "sortPrice", sortPrice.getSelectedItemPosition()
                    },
                    pullApiCallBack);
        }
    }

    @Override
    public View inflateView(Context context, int position) {
        // Every cell uses the same layout regardless of position.
        return View.inflate(context, R.layout.list_item_goods, null);
    }

    @Override
    public Holder<GoodsModel> createHolder(View view, int position) {
        return new GoodsHolder(view);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A new selection in either spinner reloads from page 1 with both current sort positions.
        pull.autoRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Binds one GoodsModel into a grid cell's cover image, name and price views.
     */
    private class GoodsHolder extends Holder<GoodsModel> {
        private ImageView cover;
        private TextView name, price;

        public GoodsHolder(View view) {
            super(view);
            cover = (ImageView) findViewById(R.id.cover);
            name = (TextView) findViewById(R.id.name);
            price = (TextView) findViewById(R.id.price);
        }

        @Override
        public void onBind(GoodsModel item) {
            String img = item.getCover();
            if (StringKit.isEmpty(img)) {
                // Cells are reused, so cancelling stops a load started for an earlier item from
                // finishing into this ImageView after the placeholder color is set.
                Picasso.with(App.me()).cancelRequest(cover);
                cover.setImageResource(R.color.light);
            } else {
                // The image path is resolved through ApiKit.getUrl and scaled to 320 by 320
                // pixels, with the light color shown until it loads.
                Picasso.with(App.me()).load(ApiKit.getUrl(img)).placeholder(R.color.light)
                        .resize(320, 320)
                        .into(cover);
            }
            name.setText(item.getName());
            // Two decimals after the currency sign, so a price of 12.5 shows as ￥12.50.
            price.setText(String.format("￥%.2f", item.getPrice()));
        }
    }
}
