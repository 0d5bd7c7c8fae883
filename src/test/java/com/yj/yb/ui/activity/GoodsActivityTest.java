/*
 * Drives the goods detail screen under Robolectric. start builds a GoodsModel with a fixed name,
 * price, two comma-separated picture paths, content and a caller-chosen link, passes it as the
 * "model" extra and runs the activity through setup. The test reads the shown texts and checks
 * that the slider has one indicator per picture. It waits for a picture to load, then checks that
 * the buy button starts GoodsLinkActivity with the link, and starts nothing when the link is
 * empty.
 */
package com.yj.yb.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.yj.yb.ApiRule;
import com.yj.yb.R;
import com.yj.yb.model.GoodsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

    @Rule
    public ApiRule api = new ApiRule(); // the slider's images load from it

    private static GoodsActivity start(String url) {
        GoodsModel g = new GoodsModel();
        g.setName("碎花连衣裙");
        g.setPrice(12.5);
        g.setPics("/upload/red.png,/upload/orange.png");
        g.setUrl(url);
        g.setContent("舒适百搭");
        return Robolectric.buildActivity(GoodsActivity.class, new Intent().putExtra("model", g)).setup().get();
    }

    private static String text(GoodsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGoodsAndBuyOpensItsLinkOnlyWhenThereIsOne() {
        String url = "https://h5.m.taobao.com/awp/core/detail.htm?id=5001";
        GoodsActivity a = start(url);
        assertEquals("碎花连衣裙", text(a, R.id.name));
        // The price 12.5 must be shown with two decimals after the currency sign, followed by a
        // suffix.
        assertEquals("￥12.50 | 淘宝", text(a, R.id.price));
        assertEquals("舒适百搭", text(a, R.id.content));
        SliderLayout slider = a.findViewById(R.id.slider);
        // Two indicator children, because the pics string holds two comma-separated paths.
        assertEquals(2, slider.getPagerIndicator().getChildCount());
        ImageView picture = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_image);
        // until keeps moving the main looper's clock while polling, so the image load can complete
        // before the click.
        RecordActivityTest.until(() -> picture.getDrawable() != null); // the stand-in's picture arrived
        a.findViewById(R.id.buy).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));

        // A fresh activity with an empty link: the buy click must start no activity at all.
        a = start("");
        a.findViewById(R.id.buy).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
