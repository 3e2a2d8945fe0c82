/*
 * Reaches the activity through the LogcatHandler that created it. It clears the log directory,
 * then restarts logcat capture only if logging is available.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.bramerel.logging.LogcatHelper;
import com.obrotix.videoshow.videoslide.util.FileUtils;

/**
 * 清理日志目录后重新开始记录日志
 */
class LogcatUploadRunnable implements Runnable{
    final LogcatHandler handler;

    LogcatUploadRunnable(LogcatHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // 删除logcat所在的文件夹
        FileUtils.deleteFile(LogcatHelper.getLogDirPath(handler.mainActivity));
        if (LogcatHelper.isLogAvailable(handler.mainActivity)) {
            LogcatHelper.getInstance(handler.mainActivity).startLogcat();
        }
    }

}
