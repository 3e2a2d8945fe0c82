/*
 * Background task that gathers export files into one output folder, zips that folder and reports
 * the result to the activity's exportHandler. It copies the video, the JNI-side file and each
 * saved background-music file, each named by the prefix plus a tag and the source's file name. It
 * sends message 1 at start, message 4 carrying the zip path on success, and message 3 when
 * checking or zipping throws.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.SharedPreferences;
import android.os.Message;

import com.bramerel.logging.LogcatHelper;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.ZipUtils;

/**
 * 导出相关文件并压缩的Runnable
 */
class ExportRunnable implements Runnable{
    final MainActivity2 mainActivity;
    private final String videoPath;
    private final String outputPrefix;
    private final String jniPath;
    private final int musicCount;

    private final SharedPreferences preferences;

    ExportRunnable(MainActivity2 mainActivity, String videoPath,
                          String outputPrefix, String jniPath,
                          int musicCount, SharedPreferences preferences) {
        this.mainActivity = mainActivity;
        this.videoPath = videoPath;
        this.outputPrefix = outputPrefix;
        this.jniPath = jniPath;
        this.musicCount = musicCount;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        // Every send checks exportHandler for null, so the task still completes its file work when
        // no handler is attached.
        if (mainActivity.exportHandler != null) {
            mainActivity.exportHandler.sendEmptyMessage(1);
        }
        if (videoPath != null) {
            // No separator is inserted between prefix and name, so outputPrefix must already end
            // with one for the copy to land inside the folder that is zipped below.
            String outputMediaCodec = outputPrefix + "pre_" + VideoEditUtils.getFileName(videoPath);
            FileUtils.copyFile(videoPath, outputMediaCodec);
        }
        if (jniPath != null) {
            String outputJNI = outputPrefix + "jni_" + VideoEditUtils.getFileName(jniPath);
            FileUtils.copyFile(jniPath, outputJNI);
        }
        // 导出背景音乐
        if (musicCount > 0) {
            for (int index = 0; index < musicCount; index++) {
                // Paths come from keys export_bg_music_path_0 through musicCount-1, and a missing
                // key is skipped. For example, musicCount 3 with only index 1 saved copies one
                // file, named prefix + "1_" + its name.
                String path = preferences.getString("export_bg_music_path_" + index, null);
                if (path != null) {
                    String outputMusic = outputPrefix + index + "_" + VideoEditUtils.getFileName(path);
                    FileUtils.copyFile(path, outputMusic);
                }
            }
        }

        // 压缩导出的文件
        String outFileZipLogPath = LogcatHelper.getLogZipPath(mainActivity);
        try {
            // Zipping and message 4 happen only when the prefix path passes isNonEmptyFile.
            // Otherwise the task ends with no completion message.
            if (LogcatHelper.isNonEmptyFile(outputPrefix)) {
                ZipUtils.zipFolder(outputPrefix, outFileZipLogPath);
                if (mainActivity.exportHandler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = outFileZipLogPath;
                    mainActivity.exportHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Only the check and zip steps are inside this try. Any exception there is reported as
            // message 3, while copy failures earlier in run are not caught here.
            e.printStackTrace();
            if (mainActivity.exportHandler != null) {
                mainActivity.exportHandler
                        .sendEmptyMessage(3);
            }
        }
    }

}
