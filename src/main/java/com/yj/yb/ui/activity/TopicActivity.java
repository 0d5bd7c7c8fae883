/*
 * Hosts the topic page topic.html in a Cordova web view and adds native favorite and share buttons
 * to its header. The page drives both buttons through exec. "setFavorite" passes the favorite flag
 * and the topic id, and "setShare" passes the share title, image and link; each action shows its
 * button if it was hidden. onMenuClick posts an add or del request and flips the icon on success,
 * and the share button opens the prepared share sheet.
 */
package com.yj.yb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.listener.DialogApiCallBack;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class TopicActivity extends CordovaActivity {

    // |**************** 视图 ****************|
    private ImageView favorite;
    /**
     * Shown only after the page has sent share data.
     */
    private ImageView share;
    // |**************** CallBack ****************|
    private DialogApiCallBack dialogCallBack;
    // |**************** 其它 ****************|
    private boolean favorited;
    /**
     * Null until setShare arrives, so share taps before then do nothing.
     */
    private OnekeyShare oks;

    @Override
    protected void assignViews() {
        super.assignViews();
        // The favorite button is the base class's menu view, cast to an ImageView; its tag holds
        // the topic id.
        favorite = (ImageView) menu;
        share = (ImageView) findViewById(R.id.share);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // |************* 初始化 *************|
        assignViews();
        initViews("file:///android_asset/topic.html");
    }

    @Override
    protected void initViews(String url) {
        super.initViews(url);
        // |************* 设置监听器 *************|
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share) {
            onShareClick();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onMenuClick() {
        final UserModel user = App.me().getCurrentUser();
        if (user != null) {
            // The id is the tag set by setFavorite. Before that it is null, and no request is
            // sent.
            final Integer id = (Integer) menu.getTag();
            if (id != null) {
                if (dialogCallBack == null) {
                    // The callback is made once and reads the favorited field when the response
                    // arrives. It toggles that field only when the server reports success;
                    // otherwise it shows the server's message.
                    dialogCallBack = new DialogApiCallBack(this, new ApiCallBack() {
                        @Override
                        public synchronized void onSuccess(ApiMsg msg) throws Exception {
                            if (msg.isSuccess()) {
                                favorite(!favorited);
                            } else {
                                App.me().toast(msg.getMessage());
                            }
                        }
                    });
                }
                // The endpoint follows the state at request time: a favorited topic posts to
                // api/topic/favorite/del, otherwise to api/topic/favorite/add.
                ApiKit.post(String.format("api/topic/favorite/%s", favorited ? "del" : "add"),
                        new Object[]{"uuid", user.getUuid(), "id", id}, dialogCallBack);
            }
        } else {
            // Without a signed-in user, no request is sent and the login screen opens instead.
            App.me().toast("请先登录");
            final Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void onShareClick() {
        if (oks != null) {
            oks.show(this);
        }
    }

    @Override
    public void exec(String action, JSONArray args, CallbackContext callbackContext) {
        if (action.equals("setFavorite")) {
            // optInt returns 0 for a missing argument, so a missing flag means not favorited. A
            // missing id becomes tag 0 rather than null, so a later tap still posts.
            favorite(args.optInt(0) > 0);
            menu.setTag(args.optInt(1));
            if (favorite.getVisibility() == View.GONE) {
                favorite.setVisibility(View.VISIBLE);
            }
            callbackContext.success();
        } else if (action.equals("setShare")) {
            oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            // The first argument serves as both title and text, and the third as the title link,
            // site link and share link.
            oks.setTitle(args.optString(0));
            oks.setText(args.optString(0));
            oks.setImageUrl(args.optString(1));
            oks.setTitleUrl(args.optString(2));
            oks.setSiteUrl(args.optString(2));
            oks.setUrl(args.optString(2));
            if (share.getVisibility() == View.GONE) {
                share.setVisibility(View.VISIBLE);
            }
            callbackContext.success();
        } else {
            super.exec(action, args, callbackContext);
        }
    }

    private void favorite(final boolean favorited) {
        this.favorited = favorited;
        if (favorited) {
            // A favorited topic shows the unfavorite icon, which matches the action its next tap
            // performs.
            favorite.setImageResource(R.drawable.ic_action_unfavorite);
        } else {
            favorite.setImageResource(R.drawable.ic_action_favorite);
        }
    }

    @Override
    public void onDestroy() {
        // ShareSDK is stopped before the base class tears down the activity.
        ShareSDK.stopSDK();
        super.onDestroy();
    }
}
