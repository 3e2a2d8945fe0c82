/*
 * Copies the share activity's hashtag text to the clipboard through the text-only ClipboardManager
 * and then shows a toast confirming the copy.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.text.ClipboardManager;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class CopyLinkListener implements View.OnClickListener {

    final ShareActivity activity;

    CopyLinkListener(ShareActivity shareMusicActivity) {
        this.activity = shareMusicActivity;
    }


    @Override
    public void onClick(View view) {
        ClipboardManager clipboardManager = (ClipboardManager) this.activity.context.getSystemService("clipboard");
        // If the clipboard service is unavailable, the click does nothing, and no toast is shown.
        if (clipboardManager != null) {
            clipboardManager.setText(this.activity.shareHashtag);
            ToastUtil.show(R.string.share_clipboard_copy_tip);
        }
    }
}
