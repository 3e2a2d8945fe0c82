package com.obrotix.videoshow.videoslide.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of the paint pad files.
 */
public class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * readable false gives a stamp usable in file names, down to the millisecond so that two saves
     * within a second get their own files, e.g. "20240131235959123"; true gives
     * "2024-01-31 23:59:59".
     */
    public static String formatTime(long timeMillis, boolean readable) {
        String pattern = readable ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmmssSSS";
        // A new formatter per call, as SimpleDateFormat is not thread-safe; Locale.US keeps ASCII
        // digits whatever the device language. The device's default time zone is used.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }
}
