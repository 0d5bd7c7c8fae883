/*
 * Lists topics of module 2 from api/topic in a pull-to-refresh ListView, topped by a banner slider
 * and a spacer added as header views. The pull, the initial post and scroll-to-end all go through
 * topic(). That method requests the current page and, on page 1, also reloads the banners with
 * isBanner set. Both banner slides and list rows open TopicActivity with an "id=" parameter
 * string. The inflated view is cached, and setup runs only on the first onViewCreated.
 */
package com.yj.yb.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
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
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.picasso.Picasso;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.TopicModel;
import com.yj.yb.ui.activity.TopicActivity;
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

import java.util.List;

public class HealthBodyFragment extends Fragment implements PtrHandler, HolderBuilder<TopicModel>, ScrollListener.OnScrollLastItemListener, AdapterView.OnItemClickListener, BaseSliderView.OnSliderClickListener {
    private View view;
    /**
     * Ensures the header views and listeners are added only once to the reused list.
     */
    private boolean init;
    private PullToRefreshLayout pull;
    private ListView list;
    private HolderListAdapter<TopicModel> adapter;

    /**
     * Banner slider inside the first header view; its slides are replaced on each page-1 load.
     */
    private SliderLayout slider;
    /**
     * Next page to request; reset to 1 on refresh and advanced by each successful list response.
     */
    private int page;
    private PullApiCallBack pullApiCallBack;

    private void assignViews(View root) {
        pull = (PullToRefreshLayout) root.findViewById(R.id.pull);
        list = (ListView) root.findViewById(R.id.list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_health_body, container, false);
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
            assignViews(view);
            initViews();
        }
    }

    private void initViews() {
        pull.setPtrHandler(this);

        // Headers are added before setAdapter below, an order that older ListView versions require
        // for addHeaderView.
        View banner = View.inflate(getActivity(), R.layout.layout_slider_banner_160, null);
        slider = (SliderLayout) banner.findViewById(R.id.slider);
        // Indicator dots sit at the bottom right, both states 8dp across, with separate colors for
        // the selected and unselected dots.
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        PagerIndicator indicator = slider.getPagerIndicator();
        indicator.setDefaultSelectedIndicatorSize(8f, 8f, PagerIndicator.Unit.DP);
        indicator.setDefaultUnselectedIndicatorSize(8f, 8f, PagerIndicator.Unit.DP);
        indicator.setDefaultIndicatorColor(Color.parseColor("#ffff7f7f"), Color.parseColor("#80ffffff"));
        list.addHeaderView(banner);

        // Spacer header of padding_large height between the banner and the first topic. It counts
        // as a header, so click positions shift by two.
        Space space = new Space(getActivity());
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.padding_large)));
        list.addHeaderView(space);

        list.setAdapter(adapter = new HolderListAdapter<>(getActivity(), this));
        list.setOnScrollListener(new ScrollListener(this));
        list.setOnItemClickListener(this);
        // Deferred so the first refresh starts after setup returns.
        pull.post(new Runnable() {
            @Override
            public void run() {
                pull.autoRefresh();
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the list has no scroll offset of its own and the library's
        // default check finds its content at the top.
        return list.getScrollY() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Page 1 makes the list response replace old rows and makes topic() reload the banners
        // too.
        page = 1;
        topic();
    }

    @Override
    public void onScrollLastItem(AbsListView view) {
        // Only load more when the last page came back full (10 per page)
        if (adapter.getCount() % 10 == 0) {
            // adapter.getCount() counts only topics, not the two headers. So 20 loaded topics
            // request page 3, while 17 stop further loading.
            topic();
        }
    }

    private void topic() {
        if (null == pullApiCallBack) {
            // Created once. Every list request hands the pull layout this handler, which clears on
            // page 1, appends rows and advances page.
            pullApiCallBack = new PullApiCallBack(pull, new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception {
                    if (msg.isSuccess()) {
                        // Clearing waits for the response so old rows stay visible until new ones
                        // arrive.
                        if (page == 1 && !adapter.isEmpty()) {
                            adapter.clear();
                        }
                        adapter.addAll(JSON.parseArray(msg.getResult(), TopicModel.class));
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                }
            });
        }
        // Module 2 is fixed for every list request; only the page varies.
        ApiKit.post("api/topic", new Object[]{"page", page, "module", 2}, pullApiCallBack);

        // Banners are fetched only with page 1, that is on refresh, not on load-more.
        if (page == 1) {
            // Each banner request gets its own new callback and sends no page parameter.
            ApiKit.post("api/topic", new Object[]{"module", 2, "isBanner", 1}, new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception {
                    // Slides are removed before success is checked, so a failed banner response
                    // leaves the slider empty rather than showing old slides.
                    slider.removeAllSliders();
                    if (msg.isSuccess()) {
                        List<TopicModel> list = JSON.parseArray(msg.getResult(), TopicModel.class);
                        for (TopicModel model : list) {
                            BaseSliderView sliderView = new DefaultSliderView(getActivity()).setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                    .image("http://images.example" + model.getBanner());
                            // Stores the topic id in the slide's bundle for onSliderClick to read
                            // back.
                            sliderView.bundle(new Bundle()).getBundle().putInt("id", model.getId());
                            sliderView.setOnSliderClickListener(HealthBodyFragment.this);
                            slider.addSlider(sliderView);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A slide whose topic id is 42 opens TopicActivity with params "id=42".
        startActivity(new Intent(getActivity(), TopicActivity.class).putExtra("params", "id=" + slider.getBundle().getInt("id")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the ListView position to an adapter index by removing the two headers. Position
        // 2 becomes the first topic, and clicks on the banner or spacer give negative values that
        // are ignored.
        position -= list.getHeaderViewsCount();
        if (position >= 0 && position < adapter.size()) {
            startActivity(new Intent(getActivity(), TopicActivity.class).putExtra("params", "id=" + adapter.get(position).getId()));
        }
    }

    @Override
    public View inflateView(Context context, int position) {
        // All rows share one layout.
        return View.inflate(context, R.layout.list_item_health_body, null);
    }

    @Override
    public Holder<TopicModel> createHolder(View view, int position) {
        return new TopicHolder(view);
    }

    /**
     * Binds a TopicModel's cover, title and content text into a list row.
     */
    private class TopicHolder extends Holder<TopicModel> {
        private ImageView cover;
        private TextView title, subTitle;

        public TopicHolder(View view) {
            super(view);
            cover = (ImageView) findViewById(R.id.cover);
            title = (TextView) findViewById(R.id.title);
            subTitle = (TextView) findViewById(R.id.sub_title);
        }

        @Override
        public void onBind(TopicModel item) {
            String img = item.getCover();
            // Cancels any pending load on this reused ImageView so it cannot later overwrite the
            // placeholder color.
            if (StringKit.isEmpty(img)) {
                Picasso.with(App.me()).cancelRequest(cover);
                cover.setImageResource(R.color.light);
            } else {
                // Cover paths are resolved through ApiKit.getUrl and resized to 224 by 192 pixels.
                Picasso.with(App.me()).load(ApiKit.getUrl(img))
                        .placeholder(R.color.light)
                        .resize(224, 192)
                        .into(cover);
            }
            title.setText(item.getTitle());
            // The row's subtitle shows the topic's content field.
            subTitle.setText(item.getContent());
        }
    }
}
