/*
 * Opens the picture URL cache database at schema version 3 and creates the pictureurl table
 * through PictureUrlCache on first creation.
 */
package com.obrotix.videoshow.videoslide.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PictureCacheHelper extends SQLiteOpenHelper {

    public PictureCacheHelper(Context context, String name) {
        super(context, name, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        PictureUrlCache.createTable(database);
    }

    /**
     * Empty, so a version change leaves the existing table and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
