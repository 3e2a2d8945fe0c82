/*
 * Uploads one log file to the server's client-log endpoint on whatever thread runs it, and reports
 * success to an optional Handler. LogcatHelper.uploadLog runs it on a new thread, and it reads
 * LogcatHelper.appContext, so the helper must already exist.
 */
package com.bramerel.logging;

import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.obrotix.videoshow.videoslide.util.HttpUploader;
import org.dradelor.videoeditor.database.ConfigServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

class LogUploadTask implements Runnable {
    private final String path;
    private final Handler handler;

    LogUploadTask(String path, Handler handler) {
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            File file = new File(path);
            InputStream logStream = new FileInputStream(file);
            // The app version, OS version and phone model are URL-encoded as UTF-8 query values,
            // and the file is sent as form field logfile named logfile.zip.
            String strRet = HttpUploader.upload(ConfigServer.SERVER_URL + "/api/v1/clientlogs?"
                    + "app_version=" + URLEncoder.encode(DeviceInfo.getVersionName(LogcatHelper.appContext), "UTF-8")
                    + "&os_version=" + URLEncoder.encode(DeviceInfo.getSdkVersion(), "UTF-8")
                    + "&phone_model=" + URLEncoder.encode(DeviceInfo.getModel(), "UTF-8"),
                    logStream, "logfile", "logfile.zip");
            logStream.close();
            // Any non-null reply counts as success and sends message code 8 carrying the path; on
            // an exception the handler gets nothing.
            if (strRet != null) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 8;
                    msg.obj = path;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
