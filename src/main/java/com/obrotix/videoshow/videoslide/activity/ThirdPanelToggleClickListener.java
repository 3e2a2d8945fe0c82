/*
 * Toggles frameBar between visible and gone on each click; a layout that is invisible but not gone
 * becomes visible.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ThirdPanelToggleClickListener implements View.OnClickListener {

    final EditorActivity editor;

    ThirdPanelToggleClickListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        if (editor.frameBar.getVisibility() == View.VISIBLE) {
            editor.frameBar.setVisibility(View.GONE);
        } else {
            editor.frameBar.setVisibility(View.VISIBLE);
        }
    }
}
