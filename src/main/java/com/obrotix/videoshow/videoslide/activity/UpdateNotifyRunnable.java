/*
 * Holds the UpdateCheckCallback that posted it when a newer version code was reported.
 */
package com.obrotix.videoshow.videoslide.activity;

/**
 * 发现新版本时投递的任务，当前不执行任何操作
 */
class UpdateNotifyRunnable implements Runnable {
    final UpdateCheckCallback callback;

    UpdateNotifyRunnable(UpdateCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
    }

}
