/*
 * On any touch, clears the guide overlay if there is one and saves false under "editop_menu". It
 * returns false so the touch still reaches the view.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

class MenuHideTouchListener implements View.OnTouchListener {

    final EditorActivity editor;

    MenuHideTouchListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (editor.guideOverlay != null) {
            editor.guideOverlay.clear();
            // commit() writes the preference synchronously, so the flag is stored before the touch
            // goes on.
            FourVideoApplication.getPreferences().edit().putBoolean("editop_menu", false).commit();
        }
        return false;
    }
}
