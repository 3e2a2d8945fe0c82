/*
 * Opens VideoShowUserDB.db at schema version 1 and defines its single filedownlog table, which
 * FileDownloadDb reads and writes through DatabaseHolder.
 */
package com.obrotix.videoshow.videoslide.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    public UserDbHelper(Context context) {
        super(context, "VideoShowUserDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The fragments are joined with no separator, so each must end on a comma or space
        // boundary. material_id is the primary key, which lets FileDownloadDb's replace overwrite
        // the one row per material.
        String parts[] = {
                        "CREATE TABLE IF NOT EXISTS filedownlog (material_id INTEGER PRIMARY KEY not null, downpath VARCHAR(256), savepath VARCHAR(256), icon VARCHAR(256),",
                        "savename VARCHAR(256), material_name VARCHAR(256), material_type INTEGER,",
                        "material_vercode INTEGER,material_price DOUBLE,material_paper VARCHAR(256),",
                        "material_detail VARCHAR(2000),material_pub_time VARCHAR(100),material_is_new INTEGER,",
                        "material_pic VARCHAR(256),material_sort INTEGER,",
                        "item_list VARCHAR(3000),is_first_url INTEGER,",
                        "filesize INTEGER, downlength INTEGER, downstate INTEGER,downstateheader INTEGER)"
        };

        StringBuilder sql = new StringBuilder();
        for (String part : parts) {
            sql.append(part);
        }
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, discarding all saved download
        // records.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        onCreate(db);

    }

}
