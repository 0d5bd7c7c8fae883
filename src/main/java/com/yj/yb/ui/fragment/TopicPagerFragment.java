/*
 * Builds a three-tab community page the same way. One layout is inflated on first use and returned
 * detached on later calls. A one-time set-up gives the pager an adapter over three child fragment
 * classes, with titles in the same order, before binding the tab strip.
 */
package com.yj.yb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.astuetz.PagerSlidingTabStrip;
import com.yj.yb.R;
import com.yj.yb.ui.adapter.FragmentPagerAdapter;
import com.yj.yb.ui.view.FragmentViewPager;

/**
 * 社区(首页第4页)：话题、活动、知识三个标签页
 */
public class TopicPagerFragment extends Fragment {
    private View view;
    /**
     * Set on the first onViewCreated; since the view is reused, later calls skip the set-up and
     * the pager keeps its first adapter.
     */
    private boolean init;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_topic_pager, container, false);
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
            FragmentViewPager viewPager = (FragmentViewPager) view.findViewById(R.id.viewPager);
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), TopicClassifyFragment.class, TopicActFragment.class, TopicKnotFragment.class);
            adapter.setPageTitles("话题", "活动", "知识");
            // The adapter must be on the pager before setViewPager, because the tab strip reads
            // its tabs from the pager's adapter and rejects a pager without one.
            viewPager.setAdapter(adapter);
            ((PagerSlidingTabStrip) view.findViewById(R.id.tabs)).setViewPager(viewPager);
        }
    }
}
