/*
 * Confirms a draft deletion from a dialog. It closes the dialog, deletes the draft record by its
 * full path, and removes the row at the given position from the shared draft adapter before
 * refreshing it.
 */
package com.obrotix.videoshow.videoslide.export;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

class DeleteDraftClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final String path;
    private final int position;


    DeleteDraftClickListener(Dialog dialog, String path, int position) {
        this.dialog = dialog;
        this.path = path;
        this.position = position;
    }

    public void onClick(View view) {

        dialog.dismiss();


        FourVideoApplication.getInstance().getDraftBoxHandler().deleteDraftBoxDataFullPath(path);
        ShotsFragment.draftAdapter.removeItem(position);
        ShotsFragment.draftAdapter.notifyDataSetChanged();

        // Once loading is set, later draft clicks reload their entity from the database rather
        // than using the adapter's copy, because rows have shifted.
        ShotsFragment.loading = true;
    }
}
