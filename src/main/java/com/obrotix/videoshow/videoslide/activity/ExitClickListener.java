/*
 * Click listener that stops the editor's export through stopExport, the same call the back-key
 * listener makes.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final EditorActivity activity;

    ExitClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.stopExport();
    }
}
