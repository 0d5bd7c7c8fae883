/*
 * Supplies pages to a view pager in one of two ways. Fragments can be given up front, or built
 * from classes on first request and cached in an array of the same length. Page titles are
 * optional and looked up by position.
 */
package com.yj.yb.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment分页适配器，页面可由Fragment类(首次显示时创建)或实例给出
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private final Class<? extends Fragment>[] classes;
    private final Fragment[] fragments;
    private String[] pageTitles;

    @SafeVarargs
    public FragmentPagerAdapter(FragmentManager fm, Class<? extends Fragment>... classes) {
        super(fm);
        this.classes = classes;
        // Slots start null, and getItem fills each one the first time its position is asked for.
        this.fragments = new Fragment[classes.length];
    }

    public FragmentPagerAdapter(FragmentManager fm, Fragment... fragments) {
        super(fm);
        // getItem only reads classes for a null slot.
        this.classes = null;
        this.fragments = fragments;
    }

    public void setPageTitles(String... pageTitles) {
        this.pageTitles = pageTitles;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            try {
                fragments[position] = classes[position].newInstance();
            } catch (Exception e) {
                // The fragment is made through its public no-argument constructor, and any failure
                // is rethrown unchecked with its cause kept.
                throw new IllegalStateException(e);
            }
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles set, every page title is null.
        return pageTitles == null ? null : pageTitles[position];
    }
}
