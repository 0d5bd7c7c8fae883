/*
 * Fetches the goods categories from api/goods/classify and builds a tabbed pager with one
 * GoodsFragment per category, preceded by an extra entry at index 0. Until that request succeeds
 * the refresh view stays visible, and clicking it repeats the request. On success the refresh view
 * is hidden and the menu layout with the tabs is shown. The search view opens GoodsSearchActivity,
 * and selecting a tab updates the header title. The inflated view is cached, so wiring and the
 * first request run only on the first view creation.
 */
package com.yj.yb.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.astuetz.PagerSlidingTabStrip;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.GoodsClassifyModel;
import com.yj.yb.ui.activity.GoodsSearchActivity;
import com.yj.yb.ui.adapter.FragmentPagerAdapter;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.view.FragmentViewPager;

import java.util.List;

@Deprecated
public class GoodsPagerFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private View view;
    /**
     * Guards initViews so listeners are set and the first request sent only once for the cached
     * view.
     */
    private boolean init;
    /**
     * Null until the first successful category response; onPageSelected checks it before use.
     */
    private FragmentPagerAdapter adapter;
    private FragmentViewPager viewPager;
    private LinearLayout menuLayout;
    private TextView headerTitle, refresh;
    private ImageView search;
    private PagerSlidingTabStrip tabs;

    /**
     * Built on the first refresh() and reused for every later retry.
     */
    private ApiCallBack apiCallBack;

    private void assignViews(View root) {
        headerTitle = (TextView) root.findViewById(R.id.headerTitle);
        refresh = (TextView) root.findViewById(R.id.refresh);
        menuLayout = (LinearLayout) root.findViewById(R.id.menuLayout);
        search = (ImageView) root.findViewById(R.id.search);
        tabs = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
        viewPager = (FragmentViewPager) root.findViewById(R.id.viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_goods_pager, container, false);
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
        refresh.setOnClickListener(this);
        search.setOnClickListener(this);
        // The page listener is registered on the tab strip, which passes on the ViewPager's page
        // events once setViewPager has been called.
        tabs.setOnPageChangeListener(this);
        refresh();
    }

    private void refresh() {
        if (apiCallBack == null) {
            apiCallBack = new ApiCallBack() {
                @Override
                public synchronized void onSuccess(ApiMsg msg) throws Exception {
                    if (msg.isSuccess()) {
                        String result = msg.getResult();
                        List<GoodsClassifyModel> classifies = JSON.parseArray(result, GoodsClassifyModel.class);
                        // Prepended so tab 0 holds this extra entry ahead of the server's
                        // categories; with 5 categories returned there are 6 fragments and 6
                        // titles.
                        classifies.add(0, new GoodsClassifyModel(0, "全部"));
                        GoodsFragment[] fragments = new GoodsFragment[classifies.size()];
                        String[] titles = new String[classifies.size()];
                        for (int i = 0; i < classifies.size(); i++) {
                            GoodsClassifyModel model = classifies.get(i);
                            GoodsFragment fragment = new GoodsFragment();
                            fragments[i] = fragment;
                            // Each fragment receives its category under the "model" key, which
                            // GoodsFragment reads in onViewCreated.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("model", model);
                            fragment.setArguments(bundle);
                            titles[i] = model.getName();
                        }
                        // Uses the child fragment manager because the pages are nested inside this
                        // fragment.
                        adapter = new FragmentPagerAdapter(getChildFragmentManager(), fragments);
                        adapter.setPageTitles(titles);
                        viewPager.setAdapter(adapter);
                        tabs.setViewPager(viewPager);
                        // The refresh view is hidden only on success; after a failure it stays
                        // visible so a click can call refresh() again.
                        refresh.setVisibility(View.GONE);
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                    // The server's message is shown as a toast whether or not the request
                    // succeeded.
                    App.me().toast(msg.getMessage());
                }
            };
        }
        // The classify request carries no parameters.
        ApiKit.post("api/goods/classify", null, apiCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), GoodsSearchActivity.class));
                break;
            case R.id.refresh:
                refresh();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPageSelected(int position) {
        if (adapter != null) {
            adapter.getItem(position);
            // Tab 0 gets a fixed header title instead of its page title; every other tab shows its
            // category name.
            headerTitle.setText(position == 0 ? "好物" : adapter.getPageTitle(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
