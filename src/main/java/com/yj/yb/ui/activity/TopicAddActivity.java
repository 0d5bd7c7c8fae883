/*
 * Collects a new topic's title, content and up to three images, then posts them as a multipart
 * form to api/topic/add under the classify id given by the caller. Each image slot keeps its
 * chosen file path as the view's tag, and the upload field marks which slot the current selector,
 * crop or menu step is working on. Picking runs as a chain: the image selector (request 640) for
 * one image, then the cropper (request 0x1b4), whose output path is shown in that slot. Slot paths
 * and the target slot survive recreation through onSaveInstanceState and initViews. On success the
 * new topic opens and this screen finishes with RESULT_OK.
 */
package com.yj.yb.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.edmodo.cropper.CropImageActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yj.yb.App;
import com.yj.yb.R;
import com.yj.yb.kit.ApiKit;
import com.yj.yb.kit.StringKit;
import com.yj.yb.model.ApiMsg;
import com.yj.yb.model.UserModel;
import com.yj.yb.ui.listener.ApiCallBack;
import com.yj.yb.ui.listener.DialogApiCallBack;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class TopicAddActivity extends Activity implements View.OnClickListener {

    public static final int REQUEST_CODE = 0x129;
    /**
     * Intent extra key for the classify id. onCreate treats 0 or a missing value as no classify
     * and closes.
     */
    public static final String REQUEST_CLASSIFY = "classify";

    // |**************** 头部 ****************|
    private ImageView back;
    /**
     * Header text view that sends the topic.
     */
    private TextView menu;
    // |**************** 内容 ****************|
    private EditText title;
    private EditText content;
    // |**************** 上传图片 ****************|
    private ImageView upload1;
    private ImageView upload2;
    private ImageView upload3;
    // |**************** 网络访问 ****************|
    private DialogApiCallBack dialogCallBack;
    // |**************** 其它 ****************|
    private ImageView upload;
    private BitmapUtils bitmapUtils;
    /**
     * Built on the first change-or-delete request and reused for all slots afterwards.
     */
    private AlertDialog selectDialog;
    private int classify;

    private void assignViews() {
        back = (ImageView) findViewById(R.id.back);
        menu = (TextView) findViewById(R.id.menu);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        upload1 = (ImageView) findViewById(R.id.upload1);
        upload2 = (ImageView) findViewById(R.id.upload2);
        upload3 = (ImageView) findViewById(R.id.upload3);
    }

    private void initViews(final Bundle savedInstanceState) {
        // |************* 设置监听器 *************|
        for (final View view : new View[]{back, menu, upload1, upload2, upload3}) {
            // Null views are skipped, so a layout missing one of these ids does not fail here.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        // |************* 图片异步加载工具 *************|
        bitmapUtils = new BitmapUtils(this);
        // Loaded previews are capped at 320 by 320, and the upload button image stands in while
        // loading and after a failure.
        bitmapUtils.configDefaultBitmapMaxSize(320, 320);
        bitmapUtils.configDefaultLoadingImage(R.drawable.button_upload);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.button_upload);
        // |************* 恢复数据 *************|
        if (savedInstanceState != null) {
            // Saved keys run from upload1 to upload3 in slot order; for example, i = 1 reads
            // "upload2" into upload2. Restoring goes through display, so the tag and the next
            // slot's placeholder are set again too.
            final ImageView[] uploads = {upload1, upload2, upload3};
            for (int i = 0; i < uploads.length; i++) {
                final String key = "upload" + (i + 1);
                if (savedInstanceState.containsKey(key)) {
                    final String path = savedInstanceState.getString(key);
                    display(uploads[i], path);
                }
            }
            // The slot that the selector or cropper was opened for gets its result.
            if (savedInstanceState.containsKey("upload")) {
                upload = (ImageView) findViewById(savedInstanceState.getInt("upload"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classify = getIntent().getIntExtra(REQUEST_CLASSIFY, 0);
        // A missing extra reads as 0, so the screen finishes without setting a layout.
        if (classify != 0) {
            setContentView(R.layout.activity_topic_add);
            // |************* 初始化 *************|
            assignViews();
            initViews(savedInstanceState);
        } else {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 640 && resultCode == RESULT_OK) {
            final List<String> paths = data.getStringArrayListExtra("select_result");
            // Only a result with exactly one path goes on to cropping; anything else ends the
            // chain without changing the slot.
            if (paths != null && paths.size() == 1) {
                final Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", paths.get(0));
                startActivityForResult(intent, 0x1b4);
            }
        } else if (requestCode == 0x1b4 && resultCode == RESULT_OK) {
            final String path = data.getStringExtra("path");
            // The cropped image goes into the slot recorded in upload, which select set or
            // initViews restored after recreation.
            display(upload, path);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        final ImageView[] uploads = {upload1, upload2, upload3};
        for (int i = 0; i < uploads.length; i++) {
            final ImageView upload = uploads[i];
            final Object tag = upload.getTag();
            // Only String tags are saved, so empty slots get no key and stay empty on restore.
            if (tag instanceof String) {
                outState.putString("upload" + (i + 1), String.valueOf(tag));
            }
        }
        if (upload != null) {
            // Saved by view id, so the crop result that arrives after recreation still reaches the
            // slot it was opened for.
            outState.putInt("upload", upload.getId());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.menu:
                sent();
                break;
            case R.id.upload1:
                upload(upload1);
                break;
            case R.id.upload2:
                upload(upload2);
                break;
            case R.id.upload3:
                upload(upload3);
                break;
        }
    }

    private void sent() {
        final UserModel user = App.me().getCurrentUser();
        if (user != null) {
            // Title and content are trimmed and checked in that order, and focus moves to the
            // first empty one.
            final String titleText = title.getText().toString().trim();
            if (StringKit.isEmpty(titleText)) {
                App.me().toast("请填写标题");
                title.requestFocus();
            } else {
                final String contentText = content.getText().toString().trim();
                if (StringKit.isEmpty(contentText)) {
                    App.me().toast("请填写内容");
                    content.requestFocus();
                } else {
                    final RequestParams params = new RequestParams();
                    params.addBodyParameter("classifyId", String.valueOf(classify));
                    params.addBodyParameter("uuid", user.getUuid());
                    params.addBodyParameter("title", titleText);
                    params.addBodyParameter("content", contentText);
                    params.addBodyParameter("module", "5");
                    // Paths come straight from the slot tags. Each existing file is sent under its
                    // slot's name, so with only the third slot filled just "upload3" is sent. Null
                    // paths and paths that are not files are skipped.
                    final String[] paths = {(String) upload1.getTag(), (String) upload2.getTag(), (String) upload3.getTag()};
                    if (paths != null && paths.length > 0) {
                        for (int i = 0; i < paths.length; i++) {
                            final String path = paths[i];
                            if (path != null) {
                                final File f = new File(paths[i]);
                                if (f.isFile()) {
                                    params.addBodyParameter("upload" + (i + 1), f);
                                }
                            }
                        }
                    }
                    if (dialogCallBack == null) {
                        // Created once and reused for later sends. On success the result is parsed
                        // as JSON, and its "id" opens the new topic with params "id=<id>". A
                        // non-success reply leaves the form open.
                        dialogCallBack = new DialogApiCallBack(this, new ApiCallBack() {
                            @Override
                            public synchronized void onSuccess(ApiMsg msg) throws Exception {
                                if (msg.isSuccess()) {
                                    final String result = msg.getResult();
                                    final JSONObject json = JSON.parseObject(result);
                                    final Intent intent = new Intent(TopicAddActivity.this, TopicActivity.class);
                                    intent.putExtra("params", "id=" + json.get("id"));
                                    startActivity(intent);
                                    // RESULT_OK is set before finishing, so a caller waiting for a
                                    // result learns that a topic was added.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
                    }
                    ApiKit.sent(HttpRequest.HttpMethod.POST, ApiKit.getUrl("api/topic/add"), params, dialogCallBack);
                }
            }
        } else {
            // Without a signed-in user, nothing is posted and the login screen opens.
            App.me().toast("请先登录");
            final Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void upload(final ImageView upload) {
        this.upload = upload;
        // A slot that already holds an image offers change or delete; an empty slot goes straight
        // to the selector.
        if (upload.getTag() != null) {
            menu(upload);
        } else {
            select(upload);
        }
    }

    private void menu(final ImageView upload) {
        this.upload = upload;
        if (selectDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择操作");
            final String[] items = {"更换图片", "删除图片"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // the dialog is reused, so act on the image picked last
                    final ImageView current = TopicAddActivity.this.upload;
                    switch (which) {
                        case 0:
                            select(current);
                            break;
                        case 1:
                            // Delete resets the slot's image and clears its tag, so both the next
                            // send and the next save leave that slot out.
                            current.setImageResource(R.drawable.button_upload);
                            current.setTag(null);
                            break;
                    }
                }
            });
            builder.setNegativeButton("取消", null);
            selectDialog = builder.create();
        }
        selectDialog.show();
    }

    private void select(final ImageView upload) {
        // The target slot is recorded before the selector starts, because the result arrives later
        // in onActivityResult.
        this.upload = upload;
        final Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // Only one image can be picked, which matches the single-path check in onActivityResult.
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, 640);
    }

    private void display(final ImageView upload, final String path) {
        this.upload = upload;
        // The tag is set before loading, so the slot counts as filled even while its image is
        // still loading.
        upload.setTag(path);
        bitmapUtils.display(upload, path);
        // Filling slot 1 gives slot 2 the upload button image if slot 2 is still empty, and
        // filling slot 2 does the same for slot 3. Slot 3 has no follower.
        switch (upload.getId()) {
            case R.id.upload1:
                if (upload2.getTag() == null) {
                    upload2.setImageResource(R.drawable.button_upload);
                }
                break;
            case R.id.upload2:
                if (upload3.getTag() == null) {
                    upload3.setImageResource(R.drawable.button_upload);
                }
                break;
        }
    }

}
