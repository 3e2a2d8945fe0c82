/*
 * Starts media scans on background threads and holds the shared state those scans use: two
 * cursors, a merge flag and the scan mode passed to the grouping helper. It also supplies the date
 * formatting and the video-extension test that MediaScanTask relies on.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.content.Context;
import android.database.Cursor;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MediaLibrary {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static Cursor imageCursor = null;
    static Cursor videoCursor = null;
    static boolean groupMatched = false;
    static int scanMode = 1;

    /**
     * Takes seconds, not milliseconds: 86400 becomes 86,400,000 ms before it is formatted as
     * year-month-day in the default time zone.
     */
    public static String formatDate(long second) {
        TimeZone tzDefault = TimeZone.getDefault();
        TimeZone.setDefault(tzDefault);
        return dateFormat.format(new Date(second * 1000));
    }

    /**
     * The listener is called on the new thread once the scan finishes.
     */
    public static void loadMedia(Context context, String load_type, MaterialListListener materialListener) {
        Logger.log("cxs", "load_type=" + load_type);
        Thread thread = new Thread(new MediaScanTask(load_type, context, materialListener));
        thread.start();
    }

    /**
     * 是否是视频文件
     *
     * @param videoPath 视频文件路径
     */
    public static boolean isVideoFile(String videoPath) {
        boolean isVideo = false;

        if (videoPath == null || videoPath.equals(""))
            return isVideo;

        // The extension runs from the last dot and is matched ignoring case, so "clip.MP4" counts
        // as a video and "a.mp4.jpg" does not.
        int dotPos_ = videoPath.lastIndexOf(".");
        if (dotPos_ == -1)
            return isVideo;
        String fileext_ = videoPath.substring(dotPos_);

        if (fileext_.equalsIgnoreCase(".mp4") || fileext_.equalsIgnoreCase(".3gp") || fileext_.equalsIgnoreCase(".m4v"))
            isVideo = true;
        return isVideo;
    }

}
