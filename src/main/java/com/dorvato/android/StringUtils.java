/*
 * Null-tolerant string helpers used in this package: extracting text between markers or after a
 * separator, joining arrays, and emptiness and equality tests.
 */
package com.dorvato.android;

class StringUtils {
    private static final String EMPTY = "";

    private StringUtils() {
    }

    /**
     * Returns null if any argument is null or either marker is missing. The close marker is
     * searched only after the end of open, so ("a[b]c", "[", "]") gives "b".
     */
    protected static String substringBetween(String str, String open, String close) {
        String str2 = null;
        if (!(str == null || open == null || close == null)) {
            int start = str.indexOf(open);
            if (start != -1) {
                int end = str.indexOf(close, start + open.length());
                if (end != -1) {
                    str2 = str.substring(start + open.length(), end);
                }
            }
        }
        return str2;
    }

    protected static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        return joinRange(array, separator, 0, array.length);
    }

    /**
     * The buffer capacity is estimated from the first element's length plus the separator, times
     * the item count, using 128 when the first element is null. Null elements add nothing, but
     * their separators remain. An empty or reversed range gives "".
     */
    protected static String joinRange(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        if (separator == null) {
            separator = EMPTY;
        }
        int noOfItems = endIndex - startIndex;
        if (noOfItems <= 0) {
            return EMPTY;
        }
        StringBuilder buf = new StringBuilder((((array[startIndex] == null ? 128 : array[startIndex].toString().length()) + separator.length()) * noOfItems));
        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    protected static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A null first argument gives false, even when both are null.
     */
    protected static boolean isEqualTo(String str, String otherStr) {
        if (str == null) {
            return false;
        }
        return str.equals(otherStr);
    }

    /**
     * Null or empty input is returned as is. A null separator gives "", and a separator that is
     * not found also gives "".
     */
    protected static String substringAfter(String str, String separator) {
        if (!isEmpty(str)) {
            if (separator == null) {
                return EMPTY;
            }
            int pos = str.indexOf(separator);
            str = pos == -1 ? EMPTY : str.substring(pos + separator.length());
        }
        return str;
    }

    /**
     * True for null, for empty, and for strings made only of Character.isWhitespace chars.
     */
    protected static boolean isBlank(String str) {
        if (str != null) {
            int len = str.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    if (!Character.isWhitespace(str.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }
}
