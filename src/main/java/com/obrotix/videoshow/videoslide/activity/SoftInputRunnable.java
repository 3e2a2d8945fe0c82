/*
 * Runnable that toggles the soft keyboard through InputMethodManager, with HIDE_NOT_ALWAYS so a
 * keyboard the user opened explicitly is not hidden by it.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftInputRunnable implements Runnable {
    final EditorActivity activity;

    SoftInputRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
