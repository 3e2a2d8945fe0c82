/*
 * Toggles rotateLayout between visible and gone on each click; a layout that is invisible but not
 * gone becomes visible.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SecondPanelToggleClickListener implements View.OnClickListener {

    final EditorActivity editor;

    SecondPanelToggleClickListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        if (editor.rotateLayout.getVisibility() == View.VISIBLE) {
            editor.rotateLayout.setVisibility(View.GONE);
        } else {
            editor.rotateLayout.setVisibility(View.VISIBLE);
        }
    }
}
