// Stand-in for xUtils 2 BitmapUtils: shows a local image file scaled down, decoded off the
// main thread, with loading and failed images (not the real SDK).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });

    /** The latest request per view (main thread only), so late results are dropped. */
    private final Map<ImageView, Object> pending = new WeakHashMap<>();
    private int maxWidth;
    private int maxHeight;
    private int loadingImage;
    private int failedImage;

    public BitmapUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        maxWidth = Math.max(1, dm.widthPixels);
        maxHeight = Math.max(1, dm.heightPixels);
    }

    public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = Math.max(1, maxWidth);
        this.maxHeight = Math.max(1, maxHeight);
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
    }

    /**
     * Only a local file path is read here, with no memory or disk cache; xUtils
     * BitmapUtils.display also loads http URLs and caches the bitmaps it loads.
     */
    public void display(final ImageView view, final String localPath) {
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        final Object request = new Object();
        pending.put(view, request);
        final int w = maxWidth;
        final int h = maxHeight;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = decode(localPath, w, h);
            main.post(() -> {
                if (pending.get(view) != request) {
                    return;
                }
                pending.remove(view);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (failedImage != 0) {
                    view.setImageResource(failedImage);
                }
            });
        });
    }

    private static Bitmap decode(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
