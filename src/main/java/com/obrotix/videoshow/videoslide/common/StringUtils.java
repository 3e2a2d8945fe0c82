package com.obrotix.videoshow.videoslide.common;

/**
 * String checks of the paint pad.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        // Whitespace-only text such as " " counts as not empty.
        return text == null || text.length() == 0;
    }
}
