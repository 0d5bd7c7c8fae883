/*
 * Home screen hosting five fragments in a pager that is switched by a radio-button nav bar.
 * Selecting a page checks the matching button, and checking a button jumps the pager to that
 * button's index, so the two stay in step. On first creation it launches StartActivity once, and
 * saved state keeps this from repeating when the activity is recreated. It registers an update
 * listener and the push service at creation. On each resume it opens a goods or topic screen when
 * the activity was started from a push notification click, and back must be pressed twice within
 * three seconds to leave.
 */
package com.yj.yb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.update.PgyUpdateManager;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.LogKit;
import com.yj.yb.model.GoodsModel;
import com.yj.yb.ui.adapter.FragmentPagerAdapter;
import com.yj.yb.ui.fragment.BeautyFragment;
import com.yj.yb.ui.fragment.GoodsAlbumClassifyFragment;
import com.yj.yb.ui.fragment.HealthPagerFragment;
import com.yj.yb.ui.fragment.TopicPagerFragment;
import com.yj.yb.ui.fragment.UserFragment;
import com.yj.yb.ui.listener.PgyUpdateManagerListener;
import com.yj.yb.ui.view.FragmentViewPager;

/**
 * 主页
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private FragmentViewPager viewPager;
    private RadioGroup navBar;

    /**
     * Whether StartActivity has been shown already; carried across recreation by
     * onSaveInstanceState.
     */
    private boolean started;
    /**
     * Time of the last back press in milliseconds, 0 before the first press.
     */
    private long onBackPressedTimeMillis;

    private void assignViews() {
        viewPager = (FragmentViewPager) findViewById(R.id.viewPager);
        navBar = (RadioGroup) findViewById(R.id.navBar);
    }

    private void initViews() {
        viewPager.setDuration(1000);
        // Fragment order is page order and must match the order of navBar's children, since pages
        // and buttons are matched by index.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), GoodsAlbumClassifyFragment.class, BeautyFragment.class, HealthPagerFragment.class, TopicPagerFragment.class, UserFragment.class));
        viewPager.setSlidable(false);
        viewPager.addOnPageChangeListener(this);
        navBar.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only restored state can mark the start screen as done, so a fresh launch always shows
        // StartActivity.
        started = savedInstanceState != null && savedInstanceState.getBoolean("started", false);
        if (!started) {
            started = true;
            startActivity(new Intent(this, StartActivity.class));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        assignViews();
        initViews();

        PgyUpdateManager.register(this, new PgyUpdateManagerListener(this));
        App.me().bindPushService();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Checks the nav bar child at the page's index, which assumes every child is a RadioButton in
     * page order.
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton) navBar.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View item = group.findViewById(checkedId);
        // The checked button's position among its siblings is the page index; passing false jumps
        // without a smooth scroll.
        int index = group.indexOfChild(item);
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent calls return it rather than the one the
        // activity was created with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The result is non-null when the activity was opened by a notification click, and its
            // custom content carries the action.
            XGPushClickedResult click = XGPushManager.onActivityStarted(this);
            if (click != null) {
                JSONObject custom = JSON.parseObject(click.getCustomContent());
                if (custom != null) {
                    String action = custom.getString("action");
                    if ("goods".equals(action)) {
                        // "goods" parses the embedded goods JSON into a GoodsModel, while "topic"
                        // passes the id as an "id=<n>" params string.
                        startActivity(new Intent(this, GoodsActivity.class).putExtra("model", JSON.parseObject(custom.getString("goods"), GoodsModel.class)));
                    } else if ("topic".equals(action)) {
                        startActivity(new Intent(this, TopicActivity.class).putExtra("params", "id=" + custom.getIntValue("id")));
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or launch failure is only logged, so resuming continues.
            LogKit.e("MainActivity.onResume", e.getMessage(), e);
        }
    }

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        // The first press, or one 3000 ms or more after the previous press, only shows a toast:
        // presses at 10000 and 12500 ms exit, but 10000 and 13000 ms do not.
        if (onBackPressedTimeMillis == 0 || time - onBackPressedTimeMillis >= 3000) {
            App.me().toast("再按一次返回键退出");
        } else {
            super.onBackPressed();
        }
        // Recorded on every press, so a late second press starts a new window instead of exiting.
        onBackPressedTimeMillis = time;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("started", started);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate.
        PgyUpdateManager.unregister();
        super.onDestroy();
    }
}
