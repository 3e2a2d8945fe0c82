/*
 * Runnable that toggles the soft keyboard: it shows the keyboard when hidden and hides it when
 * showing, using HIDE_NOT_ALWAYS as the hide flag.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final EditorActivity activity;

    ShowKeyboardRunnable(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
