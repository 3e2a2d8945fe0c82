/*
 * Hands the copying of missing preset tracks to the fragment's handler instead of copying them
 * here, then loads the preset list and reports the outcome through the same handler. The file-name
 * and resource-id arrays are paired by index.
 */
package com.obrotix.videoshow.videoslide.export;

import android.os.Bundle;
import android.os.Message;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import java.io.File;

/**
 * Asks the handler to copy every preset track that is not yet in the preload folder (message 2),
 * builds the preset list, then posts message 1; any failure posts message 0.
 */
class FileLoadRunnable implements Runnable {
    final PresetMusicFragment fragment;

    FileLoadRunnable(PresetMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String[] fileNames = FourVideoApplication.getMusicFileNames();
            int[] resIds = FourVideoApplication.getMusicResIds();
            // The loop runs over the resource ids, so fileNames needs at least as many entries; a
            // shorter array throws, and the catch then posts message 0.
            for (int i = 0; i < resIds.length; i++) {
                String filePath = MediaPaths.PRELOAD_MUSIC_DIR + fileNames[i];
                if (!new File(filePath).exists()) {
                    Message copyMsg = new Message();
                    copyMsg.what = 2;
                    Bundle data = new Bundle();
                    data.putInt("rawId", resIds[i]);
                    data.putString("filePath", filePath);
                    copyMsg.setData(data);
                    fragment.handler.sendMessage(copyMsg);
                }
            }
            fragment.loadPresetMusic(fragment.musicList);
            Message msg = new Message();
            msg.what = 1;
            // Message 1 is queued after every copy request on the same handler, so the handler
            // reaches all the copies first.
            fragment.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 0;
            fragment.handler.sendMessage(msg);
        }
    }
}
