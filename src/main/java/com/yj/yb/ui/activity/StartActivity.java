/*
 * Shows the start layout and finishes itself 2000 ms later by posting a delayed finish to the
 * window's decor view.
 */
package com.yj.yb.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.yj.yb.R;

/**
 * 启动页：显示片刻后自行关闭，露出主页
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The delayed runnable runs on the main thread, where finish may be called.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
