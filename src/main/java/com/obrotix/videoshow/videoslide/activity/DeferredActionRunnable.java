/*
 * Runnable that, when run, calls updateTextRange on the editor activity reached through the given
 * range-confirm listener.
 */
package com.obrotix.videoshow.videoslide.activity;

class DeferredActionRunnable implements Runnable {
    final RangeConfirmClickListener owner;

    DeferredActionRunnable(RangeConfirmClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        this.owner.activity.updateTextRange();
    }
}
