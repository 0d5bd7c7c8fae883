/*
 * Robolectric tests of the new-topic screen, which takes a classify extra, a title, content and up
 * to three image slots. Clicking an empty slot goes through an image selector and then a cropper,
 * which are answered here with PNG files generated in a temporary folder. Clicking a filled slot
 * instead shows a dialog to change or delete the image. Sending checks classify, login, title and
 * content, and posts the topic with image names that keep their slot numbers; on success the
 * activity finishes with RESULT_OK and opens the new topic. The third test rebuilds the activity
 * from saved state in the middle of a pick.
 */
package com.yj.yb.ui.activity;

import static com.yj.yb.ui.activity.TopicActivityTest.get;
import static com.yj.yb.ui.activity.TopicActivityTest.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.edmodo.cropper.CropImageActivity;
import com.yj.yb.ApiRule;
import com.yj.yb.R;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TopicAddActivityTest {

    @Rule
    public ApiRule api = new ApiRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The activity under test; start reassigns it, so after a rebuild the helpers act on the new
     * instance.
     */
    private TopicAddActivity a;

    /**
     * Every start passes classify 2, and it restores from state when state is given.
     */
    private ActivityController<TopicAddActivity> start(Bundle state) {
        ActivityController<TopicAddActivity> c = Robolectric.buildActivity(TopicAddActivity.class,
                new Intent().putExtra(TopicAddActivity.REQUEST_CLASSIFY, 2));
        c = state == null ? c.setup() : c.setup(state);
        a = c.get();
        return c;
    }

    private ImageView slot(int id) {
        return a.findViewById(id);
    }

    /**
     * Tests use item 0 to change a filled slot's image and item 1 to delete it.
     */
    private void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** Answers the image selector with one picked image and the cropper with a crop of `side` pixels. */
    private String pick(int side) throws Exception {
        ShadowActivity s = shadowOf(a);
        // Each call consumes exactly one pending selector launch, which must be the next activity
        // started for a result.
        IntentForResult selector = s.getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        String picked = image(8);
        // The selection comes back as a one-item list under select_result.
        s.receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picked))));
        IntentForResult cropper = s.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropper.intent.getComponent().getClassName());
        // The cropper receives the selected path unchanged; the path of its answer is what the
        // slot keeps as its tag.
        assertEquals(picked, cropper.intent.getStringExtra("path"));
        String cropped = image(side);
        s.receiveResult(cropper.intent, Activity.RESULT_OK, new Intent().putExtra("path", cropped));
        return cropped;
    }

    /**
     * Writes an all-black square PNG with sides of the given number of pixels to a new temp file,
     * so images can be told apart by path and bytes.
     */
    private String image(int side) throws Exception {
        File f = File.createTempFile("img", ".png", tmp.getRoot());
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    private void send(String title, String content) {
        ((EditText) a.findViewById(R.id.title)).setText(title);
        ((EditText) a.findViewById(R.id.content)).setText(content);
        // The menu button sends; callers poll for any asynchronous outcome.
        a.findViewById(R.id.menu).performClick();
    }

    @Test
    public void postsImagesInTheirSlotsThenOpensTheNewTopic() throws Exception {
        login();
        start(null);
        // Before any pick, slot 2 has no drawable and slot 3 shows only its background.
        assertNull(slot(R.id.upload2).getDrawable());
        assertNotNull(slot(R.id.upload3).getBackground()); // empty slots still show
        slot(R.id.upload1).performClick();
        String first = pick(16);
        assertEquals(first, slot(R.id.upload1).getTag());
        // Filling slot 1 gives slot 2 a drawable.
        assertNotNull(slot(R.id.upload2).getDrawable());
        slot(R.id.upload3).performClick();
        // Slot 3 is filled while slot 2 stays empty, which sets up the slot-number check below.
        String third = pick(32);

        // The title is padded with spaces; a blank title is refused in the second test, so the
        // title is checked after trimming.
        send(" T ", "C");
        // Each poll advances the main looper by three seconds until the post completes and the
        // activity finishes.
        ApiRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return a.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // The new topic's id, 15, is passed in the same id= params form that TopicActivity takes.
        assertEquals("id=15", topic.getStringExtra("params"));
        JSONObject posted = JSON.parseArray(get("api/topic?id=15")).getJSONObject(0);
        assertEquals(2, posted.getIntValue("classify"));
        // slot numbers kept: an empty slot 2 does not move the third image up
        assertEquals("/upload/t15-1.png,/upload/t15-3.png", posted.getString("pics"));
        // The bytes served for slot 3 match the 32-pixel crop, so the cropped file is the one
        // uploaded.
        assertArrayEquals(Files.readAllBytes(Paths.get(third)), new URL("http://site.example/upload/t15-3.png").openStream().readAllBytes());
    }

    @Test
    public void refusesWithoutClassifyUserTitleOrContent() {
        // Without the classify extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(TopicAddActivity.class).setup().get().isFinishing());
        start(null);
        send("T", "C");
        // With a classify but no user, sending shows a login toast and opens LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        // A blank title, then blank content, are each refused with their own toast; no dialog is
        // shown and the activity stays open.
        send(" ", "C");
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        send("T", " ");
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }

    @Test
    public void slotsSurviveRecreate_filledSlotChangesOrDeletes() throws Exception {
        ActivityController<TopicAddActivity> c = start(null);
        slot(R.id.upload1).performClick();
        String first = pick(8);
        slot(R.id.upload2).performClick();

        Bundle state = new Bundle(); // recreated while the selector is open
        // The saved state must hold slot 1's path and the slot that is waiting for a result,
        // because the rebuilt instance has nothing else to go on.
        c.saveInstanceState(state);
        // start replaces a, so slot() now reads the rebuilt activity's views.
        start(state);
        String second = image(8);
        // The rebuilt shadow has no pending launch to answer, so the result goes straight to
        // onActivityResult with request code 0x1b4 and a path extra.
        shadowOf(a).callOnActivityResult(0x1b4, Activity.RESULT_OK, new Intent().putExtra("path", second));
        assertEquals(first, slot(R.id.upload1).getTag());
        assertEquals(second, slot(R.id.upload2).getTag());
        // As in the first test, filling slot 2 gives slot 3 a drawable.
        assertNotNull(slot(R.id.upload3).getDrawable());

        slot(R.id.upload2).performClick();
        // Item 0 starts a new selector and cropper round that replaces the slot's path.
        choose(0);
        String changed = pick(8);
        assertEquals(changed, slot(R.id.upload2).getTag());
        slot(R.id.upload1).performClick();
        // Item 1 deletes the image: the tag clears, the upload button drawable returns, and slot 2
        // keeps its image instead of moving up.
        choose(1);
        assertNull(slot(R.id.upload1).getTag());
        assertEquals(R.drawable.button_upload, shadowOf(slot(R.id.upload1).getDrawable()).getCreatedFromResId());
        assertEquals(changed, slot(R.id.upload2).getTag());
    }
}
