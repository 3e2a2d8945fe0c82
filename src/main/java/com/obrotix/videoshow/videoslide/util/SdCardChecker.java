/*
 * Tests whether the app can write to its output directory. It creates the directory if needed,
 * creates an empty file named from the current time and deletes it again; the result is whether
 * the file creation succeeded.
 */
package com.obrotix.videoshow.videoslide.util;

import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.File;
import java.util.ArrayList;

public class SdCardChecker {

    private static String pathCache = "";
    private static String nameCache = "";

    /**
     * this method is used to check sdcard can be written.
     */
    public synchronized static boolean checkSdCardAvailable(ArrayList<String> errorBuffer) {
        boolean res = false;
        try {
            // A null directory returns false without an error; any exception is logged and its
            // message is added to errorBuffer when one is given.
            String outPutPath = MediaPaths.getVideoDirByType(3);

            Logger.d("SdCardUtil", "detectSDCardAvailability outPutPath:" + outPutPath);

            if (outPutPath != null) {
                FileUtils.makeDirs(outPutPath);
                String savePath = outPutPath + TimeUtil.now() + ".test";
                File fileTest = new File(savePath);
                res = fileTest.createNewFile();
                fileTest.delete();
            }
        } catch (Exception e) {
            if (errorBuffer != null) {
                errorBuffer.add(e.getMessage());
            }
            e.printStackTrace();
            Logger.logException("SdCardUtil", "detectSDCardAvailability", e);
        }
        return res;
    }

}
