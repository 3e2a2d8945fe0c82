package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Closes its dialog and opens the stored URL with ACTION_VIEW.
 */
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
        this.dialog.dismiss();
        // Throws ActivityNotFoundException if nothing on the device handles this URL.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        this.activity.startActivity(intent);
    }
}
