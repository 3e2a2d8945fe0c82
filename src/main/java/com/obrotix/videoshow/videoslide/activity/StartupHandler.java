/*
 * Runs the main screen's startup sequence on any message, in a fixed order. It checks the SD card,
 * environment and channel, sets up helpers, ad mode and handlers, and starts temp cleanup. With
 * storage mounted and enough space, it goes on to check the watermark purchase, export state,
 * storage and directories, promotion and material updates. Full-version packages also start
 * background init.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.service.PictureUrlCache;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.StartupHelper;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

/**
 * 启动Handler，检查运行环境后初始化MainActivity2
 */
class StartupHandler extends Handler {
    final MainActivity2 mainActivity;

    StartupHandler(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each of these checks finishes the activity and returns at once, so a failure leaves
        // nothing below initialised.
        if (!mainActivity.checkSdCard()) {
            mainActivity.finish();
            return;
        }
        if (!mainActivity.initEnvironment()) {
            mainActivity.finish();
            return;
        }
        if (!mainActivity.checkChannel()) {
            mainActivity.finish();
            return;
        }
        // Setup starts only after all three checks pass.
        StartupHelper.init(mainActivity.appContext);
        mainActivity.initAdMode();
        mainActivity.initHandler();
        MediaPaths.startTmpCleanup();

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(mainActivity.getResources().getString(R.string.error_sd), -1, 1);
            // No return is needed here, since all remaining work sits in the else branch.
            mainActivity.finish();
        } else {
            if (!mainActivity.checkStorageSpace()) {
                ToastUtil.show(mainActivity.getResources().getString(R.string.noenough_space_20m), -1,
                        6000);
                mainActivity.finish();
                return;
            }
            mainActivity.checkWatermarkPurchase();
            mainActivity.handleExportState();

            PictureUrlCache.initStorage(mainActivity);
            mainActivity.prepareDirectories();

            mainActivity.showPromotion();
            mainActivity.checkMaterialUpdate();
            mainActivity.updateRenderScriptFlag();
            // Only full-version packages run background initialisation and the device
            // compatibility report.
            if (FourVideoApplication.isFullVersionPackage()) {
                mainActivity.startBackgroundInit();
                mainActivity.reportDeviceCompatibility();
            }
            if (FourVideoApplication.isFullVersionPackage() || !FourVideoApplication.isLiteVersion()) {

            }
        }

    }
}
