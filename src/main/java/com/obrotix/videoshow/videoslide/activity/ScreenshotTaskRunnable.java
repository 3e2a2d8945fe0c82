/*
 * Takes a still image from the selected playlist video at pendingSeek. It makes sure the output
 * and thumbnail directories exist, fills a ProjectDatabase with the snapshot time and paths, and
 * runs it through FfmpegApi.execute. The returned code is posted to uiHandler, where
 * ScreenshotSaveHandler reports success. TimeUtil marks split the run into stages that are logged.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.example.videoeditordemo.FfmpegApi;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.TimeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dradelor.videoeditor.database.ProjectDatabase;

class ScreenshotTaskRunnable implements Runnable {

    final ScreenshotActivity activity;

    ScreenshotTaskRunnable(ScreenshotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TimeUtil.markStart();
        // Both directory paths must end with a separator, because file names are appended to them
        // directly.
        String targetPath = MediaPaths.getVideoDirByType(3);
        String tempPath = FourVideoApplication.getThumbnailPath();

        File localFile = new File(targetPath);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        localFile = new File(tempPath);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }

        Logger.debug("DoSnapshotNew", "shotGapTime 1 --- " + TimeUtil.elapsedMillis());
        TimeUtil.markStart();
        ProjectDatabase database = new ProjectDatabase(this.activity.playlist.get(this.activity.selectedIndex), targetPath, tempPath);
        database.mProjdata.SnapshotTimeSpot = this.activity.pendingSeek;
        // The name runs from month to second, e.g. vshow_0312154501.jpg, so two shots taken in the
        // same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
        Date curDate = new Date();
        String currentDate = dateFormat.format(curDate);
        database.mProjdata.outputFilePath = targetPath + "vshow_" + currentDate + ".jpg";
        // Set before execute so the handler can name the saved file.
        this.activity.sourceUri = database.mProjdata.outputFilePath;
        database.mProjdata.emptyAudioPath = tempPath + "test.aac";

        Logger.debug("DoSnapshotNew", "shotGapTime 2 --- " + TimeUtil.elapsedMillis());
        TimeUtil.markStart();
        int result = FfmpegApi.execute(database);
        // The returned code becomes the message's what, and the handler treats 0 as saved.
        this.activity.uiHandler.sendEmptyMessage(result);

        Logger.debug("DoSnapshotNew", "shotGapTime 4 --- " + TimeUtil.elapsedMillis());
        TimeUtil.markStart();
    }
}
