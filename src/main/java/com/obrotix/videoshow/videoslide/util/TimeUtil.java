/*
 * Wall-clock helpers: the current time in milliseconds, date text in either of two fixed patterns,
 * and a simple stopwatch.
 */
package com.obrotix.videoshow.videoslide.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * Shared by all callers; elapsedMillis measures from the last markStart, or from the epoch if
     * markStart was never called.
     */
    private static long t1 = 0;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long curTime, boolean withSpace) {
        String str;
        if (withSpace) {
            str = "yyyy-MM-dd HH:mm:ss";
        } else {
            str = "yyyyMMddHHmmss";
        }
        SimpleDateFormat format = new SimpleDateFormat(str);
        Date date = new Date(curTime);
        return format.format(date);
    }

    public static void markStart() {
        t1 = now();
    }

    public static long elapsedMillis() {
        long t2 = now();
        return t2 - t1;
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

}
