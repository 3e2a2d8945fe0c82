/*
 * Keeps a map from picture ids to picture URLs in one SQLite table, through a static helper and a
 * static database handle shared by all callers. Each save, lookup or delete opens the handle, runs
 * one statement and closes it again, so the handle is null between calls. The operations are
 * static synchronized on the class, and save, delete and closeHelper also take the lock object.
 * initStorage separately creates the image cache directory.
 */
package com.obrotix.videoshow.videoslide.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.util.FileUtils;

public class PictureUrlCache {
    /**
     * Created on the first openDatabase and never reset in this class.
     */
    private static PictureCacheHelper helper;
    private static SQLiteDatabase database;
    public static final byte[] lock = new byte[0];
    /**
     * Stays empty until initStorage finds external storage mounted.
     */
    public static String cachePath = "";

    /**
     * Returns -1 for null or empty input or on any failure, and otherwise the new row id. Both
     * columns are unique, so REPLACE first removes any row with the same id or the same URL;
     * saving a known URL under a new id therefore drops the old id's entry.
     */
    public synchronized static long savePicture(String pic_id, String pic_url) {
        long result = -1;
        if (pic_id == null || pic_url == null || "".equals(pic_id) || "".equals(pic_url)) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("picture_id", pic_id);
        values.put("picture_url", pic_url);
        try {
            synchronized (lock) {
                openDatabase();
                result = database.replaceOrThrow("pictureurl", null, values);
            }
        } catch (Exception e) {
        }
        closeDatabase();
        return result;
    }

    public synchronized static String getPictureUrl(String pic_id) {
        if (pic_id == null || "".equals(pic_id)) {
            return null;
        }
        String selection = "picture_id =? ";
        String[] selectionArgs = new String[] { pic_id };
        Cursor mCursor = null;
        String downloadUrlString = null;
        try {
            openDatabase();
            mCursor = database.query("pictureurl", new String[] { "picture_url" },
                    selection,
                    selectionArgs, null, null, null);
            if (mCursor.isClosed()) {
                return null;
            } else if (mCursor != null && mCursor.getCount() > 0) {
                // picture_id is the primary key, so the first row is the only match.
                mCursor.moveToFirst();
                downloadUrlString = mCursor.getString(mCursor.getColumnIndex("picture_url"));
            }

        } catch (Exception e) {

            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            closeDatabase();
        }
        return downloadUrlString;
    }

    /**
     * Reuses the handle if one is open; otherwise it creates the helper on first use with the
     * application context and opens the database writable.
     */
    public static void openDatabase() {
        if (database == null) {
            if (helper == null) {
                helper = new PictureCacheHelper(FourVideoApplication.appContext, "xvideocache");
                database = helper.getWritableDatabase();
            } else {
                database = helper.getWritableDatabase();
            }
        }
    }

    /**
     * Leaves cachePath unchanged when external storage is not mounted.
     */
    public static void initStorage(Context context) {
        String storageState = android.os.Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            cachePath = MediaPaths.getImageCachePath();

            FileUtils.makeDirs(cachePath);
        }
    }

    public static void createTable(SQLiteDatabase database2) {
        // Uniqueness on picture_url as well as picture_id keeps the mapping one to one.
        database2.execSQL("CREATE TABLE pictureurl ( picture_id TEXT PRIMARY KEY UNIQUE NOT NULL, picture_url TEXT UNIQUE NOT NULL ); ");
    }

    /**
     * Setting the handle to null makes the next openDatabase open a fresh one.
     */
    public static void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }

    }

    /**
     * Ignores null or empty ids; unlike savePicture, an SQL error here propagates to the caller.
     */
    public synchronized static void deletePicture(String pic_id) {
        if (pic_id == null || "".equals(pic_id)) {
            return;
        }
        synchronized (lock) {
            openDatabase();
            database.execSQL("delete from pictureurl where picture_id = ?", new Object[] { pic_id });
            closeDatabase();
        }

    }

    /**
     * Errors from close are ignored, and helper is not cleared, so openDatabase keeps using the
     * same helper object.
     */
    public static void closeHelper() {
        synchronized (lock) {
            if (helper != null) {
                try {
                    helper.close();
                } catch (Exception e) {
                }

            }
        }

    }

}
