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
        // Code 4 is Back and action 1 is key up; repeats are skipped so one press calls stopExport
        // only once.
        if (keyCode == 4 && event.getRepeatCount() == 0 && event.getAction() == 1) {
            this.activity.stopExport();
        }
        // Returning false lets the dialog still handle the key.
        return false;
    }
}
