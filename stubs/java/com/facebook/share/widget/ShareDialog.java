/*
 * Stand-in for the Facebook SDK's ShareDialog: shares the link content through an ACTION_SEND intent.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /** Extras beside EXTRA_SUBJECT (title) and EXTRA_TEXT (link). */
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_IMAGE_URL = "image_url";

    private ShareDialog() {
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        intent.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        intent.putExtra(EXTRA_DESCRIPTION, content.getContentDescription());
        intent.putExtra(EXTRA_IMAGE_URL, content.getImageUrl().toString());
        // Any ACTION_SEND app answers, not a Facebook dialog.
        activity.startActivity(intent);
    }
}
