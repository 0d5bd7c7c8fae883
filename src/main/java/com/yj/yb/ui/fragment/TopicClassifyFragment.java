/*
 * Shows a pull-to-refresh list of topic categories, with a banner slider as the list header and a
 * link to the full category list as the footer. A refresh, including the automatic one after
 * setup, sets page to 1 and posts the category request, and on page 1 it also reloads the banners.
 * Category results go into a HolderListAdapter, whose rows this class inflates and binds through
 * its HolderBuilder methods. A tap on a banner, a row or the footer link opens another screen with
 * matching parameters.
 */
package com.yj.yb.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.TopicClassifyModel;
import com.yj.yb.model.TopicModel;
import com.yj.yb.ui.activity.TopicActivity;
import com.yj.yb.ui.activity.TopicClassifyListActivity;
import com.yj.yb.ui.activity.TopicListActivity;
import com.yj.yb.ui.adapter.Holder;
import com.yj.yb.ui.adapter.HolderBuilder;
import com.yj.yb.ui.adapter.HolderListAdapter;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.listener.PullApiCallBack;
import com.yj.yb.ui.view.PullToRefreshLayout;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class TopicClassifyFragment extends Fragment
        implements PtrHandler, BaseSliderView.OnSliderClickListener, HolderBuilder<TopicClassifyModel>,
        AdapterView.OnItemClickListener, View.OnClickListener
{
    private View view;
    
    private boolean init;
    
    private PullToRefreshLayout pull;
    
    private ListView list;
    
    private void assignViews(View view)
    {
        pull = (PullToRefreshLayout) view.findViewById(R.id.pull);
        list = (ListView) view.findViewById(R.id.list);
    }
    
    private int page;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses the cached view and removes it from its old parent so it can be attached again;
        // the init flag below limits setup to the first creation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_topic, container, false);
        } else {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        if (!init) {
            init = true;
            assignViews(view);
            initViews();
        }
    }
    
    private SliderLayout slider;
    
    @SuppressWarnings("deprecation")
    private void initViews()
    {
        pull.setPtrHandler(this);
        
        // Inflated with no parent, because the ListView attaches them as header and footer.
        View header = View.inflate(getActivity(), R.layout.layout_slider_banner_160, null);
        View footer = View.inflate(getActivity(), R.layout.layout_topic_classify_list_footer, null);
        
        slider = (SliderLayout) header.findViewById(R.id.slider);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        
        footer.findViewById(R.id.classify).setOnClickListener(this);
        
        // Selected and unselected indicator dots are both 8dp; only their colours differ.
        PagerIndicator indicator = slider.getPagerIndicator();
        indicator.setDefaultSelectedIndicatorSize(8, 8, PagerIndicator.Unit.DP);
        indicator.setDefaultUnselectedIndicatorSize(8, 8, PagerIndicator.Unit.DP);
        indicator.setDefaultIndicatorColor(Color.parseColor("#ffff7f7f"), Color.parseColor("#80ffffff"));
        
        // Header and footer are added before setAdapter, which older ListView versions require for
        // headers.
        list.addHeaderView(header);
        list.addFooterView(footer);
        
        list.setAdapter(adapter = new HolderListAdapter<TopicClassifyModel>(getActivity(), this));
        list.setOnItemClickListener(this);
        
        // Posted so the automatic refresh starts after layout.
        pull.post(new Runnable() {
            @Override
            public void run()
            {
                pull.autoRefresh();
            }
        });
    }
    
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        // Pull-down is allowed only when the list is at its top and the library's default check
        // agrees that the content can be pulled down.
        return list.getScrollY() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
    
    @Override
    public void onRefreshBegin(PtrFrameLayout frame)
    {
        page = 1;
        classify();
    }
    
    private void classify()
    {
        // One PullApiCallBack wrapping the success handler is created lazily and reused for every
        // refresh.
        if (pullApiCallBack == null) {
            pullApiCallBack = new PullApiCallBack(pull, new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception
                {
                    if (msg.isSuccess()) {
                        // Only page 1 replaces the existing rows. page advances only after a
                        // successful reply, so a failed refresh leaves it at 1.
                        if (page == 1 && !adapter.isEmpty()) {
                            adapter.clear();
                        }
                        List<TopicClassifyModel> models = JSON.parseArray(msg.getResult(), TopicClassifyModel.class);
                        adapter.addAll(models);
                        adapter.notifyDataSetChanged();
                        
                        page++;
                    }
                }
            });
        }
        
        // The category request carries no parameters, so page only decides the clearing above and
        // the banner reload below.
        ApiKit.post("api/topic/classify", null, pullApiCallBack);
        
        if (page == 1) {
            ApiKit.post("api/topic", new Object[] { "module", 5, "isBanner", 1 }, new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception
                {
                    // Sliders are removed before the success check, so a failed reply leaves the
                    // banner empty rather than showing old slides.
                    slider.removeAllSliders();
                    if (msg.isSuccess()) {
                        List<TopicModel> models = JSON.parseArray(msg.getResult(), TopicModel.class);
                        for (TopicModel node : models) {
                            BaseSliderView view = new DefaultSliderView(getActivity())
                                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                    .image("http://app.example" + node.getBanner());
                            // The topic id travels in the slider's bundle and is read back in
                            // onSliderClick.
                            view.bundle(new Bundle()).getBundle().putInt("id", node.getId());
                            view.setOnSliderClickListener(TopicClassifyFragment.this);
                            slider.addSlider(view);
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void onSliderClick(BaseSliderView slider)
    {
        // Opens the topic screen with a params string of the form id=N, built from that bundle.
        startActivity(new Intent(getActivity(), TopicActivity.class)
                .putExtra("params", "id=" + slider.getBundle().getInt("id")));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions include the header, so with one header a tap at position 1 maps to item 0; the
        // header gives -1 and the footer gives adapter.size(), and the range check rejects both.
        int pos = position - list.getHeaderViewsCount();
        if (pos >= 0 && pos < adapter.size()) {
            Intent intent = new Intent(getActivity(), TopicListActivity.class);
            TopicClassifyModel node = adapter.getItem(pos);
            // Joins id, name, info and cover as key=value pairs separated by &; every dot in the
            // cover path becomes a full-width ideographic full stop, and a null cover is written
            // as "null".
            intent.putExtra("params", "classify=" + node.getId() + "&name=" + node.getName() + "&info=" + node.getInfo()
                    + "&cover=" + String.valueOf(node.getCover()).replaceAll("\\.", "。"));
            startActivity(intent);
        }
    }
    
    private HolderListAdapter<TopicClassifyModel> adapter;
    
    private PullApiCallBack pullApiCallBack;
    
    @Override
    public Holder<TopicClassifyModel> createHolder(View view, int position)
    {
        // Wraps each row view from inflateView in a TopicClassifyHolder.
        return new TopicClassifyHolder(view);
    }
    
    @Override
    public View inflateView(Context context, int position)
    {
        return View.inflate(context, R.layout.list_item_topic, null);
    }
    
    private class TopicClassifyHolder extends Holder<TopicClassifyModel>
    {
        
        /**
         * Field initialisers run after super(view) returns, so these lookups happen once the base
         * holder is set up.
         */
        private RoundedImageView cover = (RoundedImageView) findViewById(R.id.cover);
        
        private TextView name = (TextView) findViewById(R.id.name);
        
        private TextView info = (TextView) findViewById(R.id.info);
        
        public TopicClassifyHolder(View view)
        {
            super(view);
        }
        
        @Override
        public void onBind(TopicClassifyModel data)
        {
            String cover = data.getCover();
            // For an empty cover, any pending Picasso load for this reused image view is
            // cancelled, so a late image cannot land on the wrong row, and a plain colour is shown
            // instead.
            if (StringKit.isEmpty(cover)) {
                Picasso.with(App.me()).cancelRequest(this.cover);
                this.cover.setImageResource(R.color.light);
            } else {
                // Adds a missing leading slash, so "img/a.jpg" becomes "/img/a.jpg", before
                // ApiKit.getUrl builds the full address; the image is resized to 112 by 112
                // pixels.
                if (!cover.startsWith("/")) {
                    cover = "/" + cover;
                }
                Picasso.with(App.me()).load(ApiKit.getUrl(cover)).placeholder(R.color.light).resize(112, 112).into(this.cover);
            }
            name.setText(data.getName());
            info.setText(data.getInfo());
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the footer's classify link is handled; any other id does nothing.
        switch (v.getId()) {
        case R.id.classify:
            startActivity(new Intent(getActivity(), TopicClassifyListActivity.class));
            break;
        
        default:
            break;
        }
    }
}
