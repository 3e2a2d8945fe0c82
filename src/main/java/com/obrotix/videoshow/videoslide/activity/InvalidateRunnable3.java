/*
 * Redraws textPuzzleView from a RangeConfirmClickListener's activity, and does nothing when that
 * view is null.
 */
package com.obrotix.videoshow.videoslide.activity;

class InvalidateRunnable3 implements Runnable {

    final RangeConfirmClickListener owner;

    InvalidateRunnable3(final RangeConfirmClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.textPuzzleView != null) {
            owner.activity.textPuzzleView.postInvalidate();
        }
    }
}
