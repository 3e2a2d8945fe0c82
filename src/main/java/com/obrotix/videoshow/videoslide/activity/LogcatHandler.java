/*
 * Handles two stages of log export by message code. On 4 it hands the zip path in obj to uploadLog
 * together with the activity's exportHandler. On 8 it deletes that zip, restarts logging on a new
 * thread for full-version packages, and may show the debug-mode tip. Other codes are ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

import com.bramerel.logging.LogcatHelper;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.FileUtils;

/**
 * 处理日志压缩和上传结束的消息
 */
class LogcatHandler extends Handler {
    final MainActivity2 mainActivity;

    LogcatHandler(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

        case 4:
            Logger.d("LogcatHelper", "LogcatHelper.LOGCAT_PROGRESS_ZIP_END");
            // A message without a path skips the upload but still breaks normally.
            if (msg.obj != null) {
                String outFileZipLogPath = (String) msg.obj;
                LogcatHelper.uploadLog(mainActivity.exportHandler, outFileZipLogPath);
            }
            break;
        case 8:
            Logger.d("LogcatHelper", "LogcatHelper.LOGCAT_PROGRESS_UPLOAD_END");
            if (msg.obj != null) {
                String outFileZipLogPath = (String) msg.obj;
                FileUtils.deleteFile(outFileZipLogPath);
            }
            // Exceptions from the restart or the tip are caught so they never escape
            // handleMessage.
            try {
                if (FourVideoApplication.isFullVersionPackage()) {
                    // The restart deletes files and starts capture, so it runs on a new thread
                    // rather than this handler's thread.
                    new Thread(new LogcatUploadRunnable(this)).start();
                }
                // The tip needs both conditions: logging is available and the tip is enabled for
                // this activity.
                if (LogcatHelper.isLogAvailable(mainActivity) && VideoEditUtils.isTipEnabled(mainActivity)) {
                    mainActivity.showDebugModeTip();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

}
