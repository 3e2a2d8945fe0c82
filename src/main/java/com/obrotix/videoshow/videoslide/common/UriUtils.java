package com.obrotix.videoshow.videoslide.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked content or file Uri into a file path.
 */
public class UriUtils {

    /**
     * The path of a file Uri (or one without a scheme); null for any other Uri.
     */
    public static String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A null scheme is treated as a plain path, so "/sdcard/a.png" parsed as a Uri gives
        // itself.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Reads the DATA column of a content Uri through the content resolver; null when the provider
     * has no such column or the query fails.
     */
    public static String queryFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and only the first row is read.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider lacks the column, leaving path null.
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Failures such as a SecurityException are swallowed and give null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed on every path, including after an exception.
                cursor.close();
            }
        }
        return path;
    }
}
