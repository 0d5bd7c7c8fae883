/*
 * Gives PgyUpdateManagerListener an update description as JSON on a StartActivity and checks the
 * dialog it shows. A newer version code prompts with the version name and a cancel button, and the
 * update button opens the download URL in a viewer. Version code 65 gets no prompt, while a code
 * that is not a number does.
 */
package com.yj.yb.ui.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.yj.yb.R;
import com.yj.yb.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PgyUpdateManagerListenerTest {

    private final Activity activity = Robolectric.setupActivity(StartActivity.class);

    /**
     * Builds the update JSON around the given versionCode string and idles the main looper so any
     * posted dialog appears. Returns the latest dialog, which is null when none has been shown in
     * this test.
     */
    private AlertDialog offer(String versionCode) {
        new PgyUpdateManagerListener(activity).onUpdateAvailable("{\"versionCode\":\"" + versionCode
                + "\",\"versionName\":\"1.1\",\"releaseNote\":\"修复问题\",\"downloadURL\":\"http://site.example/yb.apk\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionPromptsAndUpdateDownloads() {
        AlertDialog dialog = offer("66");
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本：1.1", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button must start an ACTION_VIEW intent on the downloadURL from the JSON.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://site.example/yb.apk", download.getDataString());
    }

    @Test
    public void promptsOnlyAboveSixtyFiveOrForANonNumber() {
        // The order matters here. If "1.2" were offered first, its dialog would remain the latest
        // one and this null check would fail even with no new prompt.
        assertNull(offer("65"));
        assertTrue(offer("1.2").isShowing());
    }
}
