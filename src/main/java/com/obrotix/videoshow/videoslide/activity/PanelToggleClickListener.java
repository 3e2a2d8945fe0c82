/*
 * Toggles cropLayout between visible and gone on each click; a layout that is invisible but not
 * gone becomes visible.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class PanelToggleClickListener implements View.OnClickListener {

    final EditorActivity editor;

    PanelToggleClickListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        if (editor.cropLayout.getVisibility() == View.VISIBLE) {
            editor.cropLayout.setVisibility(View.GONE);
        } else {
            editor.cropLayout.setVisibility(View.VISIBLE);
        }
    }
}
