/*
 * Shows one goods item passed in the intent under "model": an image slider built from its
 * comma-separated picture paths, the name, price and details, and a buy button. The buy button
 * opens GoodsLinkActivity with the item's url. When the extra is missing or not a GoodsModel, only
 * the back button is wired and the content stays empty.
 */
package com.yj.yb.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.yj.yb.R;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.GoodsModel;

import java.io.Serializable;

/**
 * 商品页
 *
 */
public class GoodsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;// 返回按钮
    private SliderLayout slider;
    private TextView name;// 名称
    private TextView price;// 价格
    private Button buy;// 去购买
    private TextView content;// 详情

    private GoodsModel model;

    /**
     * 绑定控件
     */
    private void assignViews() {
        back = (ImageView) findViewById(R.id.back);
        slider = (SliderLayout) findViewById(R.id.slider);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        buy = (Button) findViewById(R.id.buy);
        content = (TextView) findViewById(R.id.content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        // The instanceof check also rejects null, which leaves model null so initViews skips all
        // content.
        Serializable obj = getIntent().getSerializableExtra("model");
        if (obj instanceof GoodsModel) model = (GoodsModel) obj;
        // Views must be bound before initViews, which uses every field.
        assignViews();
        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        back.setOnClickListener(this);
        if (model != null) {
            if (!StringKit.isEmpty(model.getPics())) {
                // Each path is appended to a fixed host prefix, so "/a.jpg,/b.jpg" gives two
                // slides. The indicator is styled only when pictures exist.
                String[] pics = model.getPics().split(",");
                for (String pic : pics) {
                    DefaultSliderView view = new DefaultSliderView(this);
                    view.setScaleType(BaseSliderView.ScaleType.CenterCrop).image("http://shop.example" + pic);
                    slider.addSlider(view);
                }
                slider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                PagerIndicator indicator = slider.getPagerIndicator();
                indicator.setDefaultSelectedIndicatorSize(8, 8, PagerIndicator.Unit.DP);
                indicator.setDefaultUnselectedIndicatorSize(8, 8, PagerIndicator.Unit.DP);
                indicator.setDefaultIndicatorColor(Color.parseColor("#ffff7f7f"), Color.parseColor("#80ffffff"));
            }
            name.setText(model.getName());
            // The price is shown with two decimals after a yuan sign, for example 12.5 becomes
            // "￥12.50", followed by a fixed label.
            price.setText(String.format("￥%.2f | 淘宝", model.getPrice()));
            // The buy listener is attached only when a model exists.
            buy.setOnClickListener(this);
            content.setText(model.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.buy:
                // An empty or missing url makes the buy tap do nothing.
                if (model != null && !StringKit.isEmpty(model.getUrl()))
                    startActivity(new Intent(this, GoodsLinkActivity.class).putExtra("url", model.getUrl()));
                break;
        }
    }
}
