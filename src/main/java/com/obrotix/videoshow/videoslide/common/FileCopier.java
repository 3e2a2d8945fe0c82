package com.obrotix.videoshow.videoslide.common;

import com.obrotix.videoshow.videoslide.util.FileUtils;

/**
 * File copy and name helpers of the paint pad.
 */
public class FileCopier {

    /**
     * Copies src to dst, replacing dst; false when the copy fails.
     */
    public static boolean copy(String srcPath, String dstPath) {
        return FileUtils.copyFile(srcPath, dstPath);
    }

    /**
     * The lower-case text after the last dot of the file name, e.g. "png" for "/a/b.PNG"; an empty
     * string when the name has no dot or the path is null.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        // Without a slash lastIndexOf gives -1, so the whole path is the name; a dot only in a
        // folder name is not counted.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
