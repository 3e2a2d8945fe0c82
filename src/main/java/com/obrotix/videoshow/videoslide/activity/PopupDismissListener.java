package com.obrotix.videoshow.videoslide.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final EditorActivity activity;

    PopupDismissListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    /**
     * Releases the emoji view (tab strip, pending image loads) and drops the popup reference so
     * a new popup can be created.
     */
    @Override
    public void onDismiss() {
        if (this.activity.emojiView != null) {
            this.activity.emojiView.onDestroy();
        }
        this.activity.emojiPopup = null;
    }
}
