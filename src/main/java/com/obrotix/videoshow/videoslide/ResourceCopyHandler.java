/*
 * Handles application startup messages by their what value. A what of 0 triggers the app config
 * initialization. A what of 2 extracts a raw resource into the preload music directory unless the
 * target file already exists. Other what values are ignored.
 */
package com.obrotix.videoshow.videoslide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.io.File;
import java.io.IOException;

class ResourceCopyHandler extends Handler {
    ResourceCopyHandler(FourVideoApplication application) {
        this.app = application;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.app.initAppConfig();
                break;
            case 2:
                Bundle bundle = msg.getData();
                int rawId = bundle.getInt("rawId");
                // The target is plain concatenation with no separator added. For example, a
                // filePath of "x.mp3" yields PRELOAD_MUSIC_DIR followed directly by "x.mp3".
                String targetPath = new StringBuilder(String.valueOf(MediaPaths.PRELOAD_MUSIC_DIR)).append(bundle.getString("filePath")).toString();
                // Copy the raw resource only if it has not been extracted yet
                if (!new File(targetPath).exists()) {
                    try {
                        FileUtils.copyRawResource(FourVideoApplication.appContext, targetPath, rawId);
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                break;
        }
    }

    final FourVideoApplication app;
}
