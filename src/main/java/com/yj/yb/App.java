/*
 * Application subclass that keeps process-wide shared objects, each created on first use: a local
 * database, the cached current user, one reused toast and a single-thread executor. onCreate
 * stores the instance for static access through me(), so the other members and LogKit depend on it
 * having run. The current user is loaded from the database on first request and both stored and
 * cached by setUser. Push registration is tied to that user's uuid when one exists.
 */
package com.yj.yb;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.pgyersdk.Pgy;
import com.pgyersdk.activity.FeedbackActivity;
import com.pgyersdk.crash.PgyCrashManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.yj.yb.kit.LogKit;
import com.yj.yb.model.UserModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * APP
 */
public final class App extends Application {

    /**
     * Assigned in onCreate and null before then, so me() and toast, which builds its Toast from
     * this instance, need onCreate to have run.
     */
    private static App me;

    public static App me() {
        return me;
    }

    private DbUtils db;
    private UserModel user;
    private Toast toast;
    private ExecutorService threadPool;

    /**
     * 绑定推送服务
     */
    public void bindPushService() {
        // Going through getCurrentUser loads a user saved in an earlier run from the database;
        // with none, registration is anonymous, otherwise it is bound to the uuid.
        UserModel user = getCurrentUser();
        if (user == null) {
            XGPushManager.registerPush(this);
        } else {
            XGPushManager.registerPush(this, user.getUuid());
        }
        startService(new Intent(this, XGPushService.class));
    }

    /**
     * 获取DbUtils
     *
     * @return DbUtils
     */
    public DbUtils db() {
        // Opened lazily as "app.db" at version 1 with no upgrade listener; setUser and
        // getCurrentUser share this one instance.
        if (db == null) {
            db = DbUtils.create(this, "app.db", 1, null);
        }
        return db;
    }

    /**
     * 设置当前用户
     *
     * @param user
     */
    public void setUser(UserModel user) {
        DbUtils db = db();
        try {
            // Deleting every row first keeps at most one stored user, which findFirst in
            // getCurrentUser relies on; passing null therefore clears the user. If the database
            // throws, the error is reported and the in-memory user still changes.
            db.deleteAll(UserModel.class);
            if (user != null) {
                db.save(user);
            }
        } catch (DbException e) {
            LogKit.e(App.class, e.getMessage(), e);
        }
        this.user = user;
    }

    /**
     * 获取当前用户
     *
     * @return 当前用户
     */
    public UserModel getCurrentUser() {
        // While no user is stored this stays null, so each call reads the database again.
        if (user == null) {
            DbUtils db = db();
            try {
                user = db.findFirst(UserModel.class);
            } catch (DbException e) {
                LogKit.e(App.class, e.getMessage(), e);
            }
        }
        return user;
    }

    /**
     * 吐司
     *
     * @param text 吐司文本
     */
    public void toast(CharSequence text) {
        try {
            // Null or empty text shows nothing.
            if (text != null && text.length() > 0) {
                // One Toast is reused so a new message replaces the visible text instead of
                // queuing another toast; centring is set only when it is created.
                if (toast == null) {
                    toast = Toast.makeText(me, text, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.setText(text);
                toast.show();
            }
        } catch (Exception e) {
            LogKit.e(App.class, e.getMessage(), e);
        }
    }

    /**
     * 获取线程池
     *
     * @return ExecutorService
     */
    public ExecutorService getThreadPool() {
        if (threadPool == null) {
            // A single thread, so submitted tasks run one at a time in submission order.
            threadPool = Executors.newSingleThreadExecutor();
        }
        return threadPool;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the setup below so LogKit.e, which reports through App.me(), works if that
        // setup throws; any failure skips the remaining steps but startup continues.
        me = this;
        try {
            // 内测支持
            Pgy.setDebug(false);
            PgyCrashManager.register(this);
            FeedbackActivity.setBarImmersive(true);
            // Cordova's sources bring an old OkHttp that Picasso would pick up and fail on, so
            // images load through HttpURLConnection.
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this)).build());
        } catch (Exception e) {
            LogKit.e(App.class, e.getMessage(), e);
        }
        LogKit.i(App.class, "程序已启动");
    }

}
