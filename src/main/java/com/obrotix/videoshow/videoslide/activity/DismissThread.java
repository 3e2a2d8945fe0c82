/*
 * Runnable that dismisses a dialog; DurationItemClickListener posts it to uiHandler with a 200 ms
 * delay, so on that path run executes on the handler's thread and no new thread is started.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;

class DismissThread extends Thread {
    final DurationItemClickListener parent;
    private final Dialog dialog;

    DismissThread(DurationItemClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.dismiss();
    }
}
