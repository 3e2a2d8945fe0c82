/*
 * Stand-in for the "danmaku" library's helper class: the three formatters the app calls. Unlike
 * the library's class it loads no native code.
 */
package org.melvetor.danmaku.helper;

import java.text.DecimalFormat;
import java.util.Locale;

public class SystemUtility {

    /** Milliseconds as hours:minutes:seconds, e.g. 3723000 gives "01:02:03"; negative gives "--:--:--". */
    public static String getTimeString(int ms) {
        if (ms < 0) return "--:--:--";
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** Milliseconds as minutes:seconds, e.g. 60000 gives "01:00"; negative gives "--:--". */
    public static String getTimeMinSecFormt(int ms) {
        if (ms < 0) return "--:--";
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A price with the given DecimalFormat pattern, e.g. 1.5 with "#0.00" gives "1.50". */
    public static String formatDoublePrice(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}
