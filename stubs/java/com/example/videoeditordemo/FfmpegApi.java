/*
 * Stand-in for the native codec library's snapshot entry point (FfmpegApi, JNI into libffmpeg),
 * which the app calls but does not hold: saves the frame of the input video at SnapshotTimeSpot
 * (ms) as a JPEG at outputFilePath, decoded in pure Java (libffmpeg.FrameGrabber, jcodec).
 */
package com.example.videoeditordemo;

import org.dradelor.videoeditor.database.ProjectDatabase;

import libffmpeg.FrameGrabber;

public class FfmpegApi {

    /** 0 when the JPEG was written, -1 when no frame could be read or written. */
    public static int execute(ProjectDatabase database) {
        ProjectDatabase.ProjData data = database.mProjdata;
        return FrameGrabber.saveJpeg(data.inputFilePath, data.SnapshotTimeSpot, data.outputFilePath) ? 0 : -1;
    }
}
