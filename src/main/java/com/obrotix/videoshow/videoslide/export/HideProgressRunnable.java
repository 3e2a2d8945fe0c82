/*
 * Hides the shots fragment's progress bar. DraftLoadCallback posts it when the loader reports a
 * message instead of data.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final DraftLoadCallback callback;


    HideProgressRunnable(DraftLoadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        callback.fragment.loadingBar.setVisibility(View.GONE);
    }
}
