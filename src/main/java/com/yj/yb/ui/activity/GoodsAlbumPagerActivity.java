/*
 * Shows a classify from the "model" intent extra as three swipeable tabs of
 * GoodsAlbumListFragment, one for each of types 1 to 3, with back and search buttons in the
 * header. The pager, its adapter and the tab strip are built only when the extra holds a
 * GoodsAlbumClassifyModel, so without it the screen shows just the header.
 */
package com.yj.yb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.yj.yb.R;
import com.yj.yb.model.GoodsAlbumClassifyModel;
import com.yj.yb.ui.adapter.FragmentPagerAdapter;
import com.yj.yb.ui.fragment.GoodsAlbumListFragment;
import com.yj.yb.ui.view.FragmentViewPager;

import java.io.Serializable;

public class GoodsAlbumPagerActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView headerTitle;
    private ImageView search;
    private GoodsAlbumClassifyModel model;
    private PagerSlidingTabStrip tabs;
    private FragmentViewPager viewPager;
    private FragmentPagerAdapter adapter;

    private void assignViews() {
        back = (ImageView) findViewById(R.id.back);
        headerTitle = (TextView) findViewById(R.id.headerTitle);
        search = (ImageView) findViewById(R.id.search);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (FragmentViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_album_pager);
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
        if (model != null) {
            // Fragment i gets type i+1, so the tabs carry types 1, 2 and 3 in order, each filtered
            // by the same classify id.
            GoodsAlbumListFragment[] fragments = new GoodsAlbumListFragment[3];
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = new GoodsAlbumListFragment();
                fragments[i].setType(i + 1);
                fragments[i].setClassify(model.getId());
            }
            adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
            // Titles are matched to the fragments by index, so their order must follow the array.
            adapter.setPageTitles("风格","类别","品牌");
            viewPager.setAdapter(adapter);
            // A limit of 2 keeps both other pages alive from any of the three tabs, so switching
            // tabs does not rebuild a page.
            viewPager.setOffscreenPageLimit(2);
            // The strip reads its tabs from the pager's adapter, so it is linked only after
            // setAdapter.
            tabs.setViewPager(viewPager);
        }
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
}
