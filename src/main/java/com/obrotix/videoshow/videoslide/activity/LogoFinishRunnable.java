/*
 * Task that finishes the LogoActivity it was given, whenever it is run.
 */
package com.obrotix.videoshow.videoslide.activity;

/**
 * 结束LogoActivity
 */
class LogoFinishRunnable implements Runnable {
    final LogoActivity activity;

    LogoFinishRunnable(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
