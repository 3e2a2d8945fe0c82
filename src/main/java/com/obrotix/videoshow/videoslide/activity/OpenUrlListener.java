/*
 * Dialog button that closes the dialog and then opens the stored URL with a VIEW intent started
 * from the share activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlListener implements View.OnClickListener {

    final ShareActivity activity;

    private final Dialog dialog;
    private final String url;

    OpenUrlListener(ShareActivity shareMusicActivity, Dialog dialog2, String str) {
        this.activity = shareMusicActivity;
        this.dialog = dialog2;
        this.url = str;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog closes even when no app can open the URL.
        this.dialog.dismiss();
        // If nothing on the device handles this URL, nothing is opened.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
