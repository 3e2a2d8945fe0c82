package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;

/**
 * Export handler the editor creates with itself and keeps in exportHandler. The export progress
 * itself reaches the dialog through the editor's message handler, so this one handles no message.
 */
class ExportHandler extends Handler {
    final EditorActivity activity;

    /**
     * Built without a looper argument, so the constructing thread needs a Looper.
     */
    ExportHandler(EditorActivity activity) {
        this.activity = activity;
    }
}
