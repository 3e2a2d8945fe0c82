/*
 * Task that deletes the log directory unconditionally. Afterwards it starts a fresh logcat
 * capture, but only if logging is available, so old logs never mix with the new capture.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.bramerel.logging.LogcatHelper;
import com.obrotix.videoshow.videoslide.util.FileUtils;

/**
 * 清理日志目录后重新开始记录日志
 */
class LogUploadRunnable implements Runnable{
    final MainActivity2 mainActivity;

    LogUploadRunnable(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // 删除logcat所在的文件夹
        FileUtils.deleteFile(LogcatHelper.getLogDirPath(mainActivity));
        if (LogcatHelper.isLogAvailable(mainActivity)) {
            LogcatHelper.getInstance(mainActivity).startLogcat();
        }
    }

}
