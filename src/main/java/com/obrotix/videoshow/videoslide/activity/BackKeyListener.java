/*
 * Dialog key listener that stops the editor's export when the back key is released, then lets the
 * dialog keep handling the key.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final EditorActivity activity;

    BackKeyListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Repeats are skipped so one press calls stopExport only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            this.activity.stopExport();
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
        return false;
    }
}
