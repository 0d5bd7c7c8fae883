// Stand-in for ShareSDK OnekeyShare: hands the title, text and link to Android's share chooser
// (not the real SDK).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private String title;
    private String text;
    private String titleUrl;
    private String siteUrl;
    private String url;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Ignored: the plain text share carries no image. */
    public void setImageUrl(String imageUrl) {
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Puts the title, text and link into a plain-text send intent for the system chooser, whereas
     * ShareSDK's OnekeyShare shows its own platform grid.
     */
    public void show(Context context) {
        String link = url != null && !url.isEmpty() ? url : titleUrl != null ? titleUrl : siteUrl;
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        if (link != null && !link.isEmpty()) {
            body.append(body.length() > 0 ? " " : "").append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
