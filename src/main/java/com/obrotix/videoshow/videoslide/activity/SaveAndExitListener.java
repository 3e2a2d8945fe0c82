/*
 * Click handler that closes its dialog, passes the editor's current mediaDatabase to the
 * application's draft box handler and has it saved as draft data, then finishes the editor.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

class SaveAndExitListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    SaveAndExitListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(activity.mediaDatabase, null, null, false);
        FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
        activity.finish();
    }
}
