/*
 * Keeps a small SQLite store for the editor: cached details for each video keyed by a hash of its
 * path, a private video list, like states per user, and one installation string. The read and save
 * methods open the shared handle through openWritableDatabase and close it through closeDatabase
 * when done, so the database field is normally null between calls and no caller should keep it.
 * onCreate builds all four tables when the file is first made, and onUpgrade runs when a file on
 * the device carries a version below 2.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 *主要保存视频缩略图信息到数据库
 **/
public class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared handle, set by openWritableDatabase and reset to null by closeDatabase; methods reuse
     * it instead of opening a second one.
     */
    public SQLiteDatabase database = null;
    /**
     * Holds one row per video URL, user and owner, each with a likestate.
     */
    public final String likesTableName = "table_likes";
    public final String installationTableName = "installation";
    Context context = null;

    public AppDatabaseHelper(Context context) {
        // Raising the version number here makes SQLiteOpenHelper call onUpgrade on devices that
        // already have an older file.
        super(context, "uniplayer", null, 2);//如果要修改数据库存储路径， 在这里修改
        this.context = context;
    }

    /**
     * Used only by onUpgrade to discard every like record.
     */
    private String dropLikesTableSql() {
        return "drop table if exists " + likesTableName;
    }

    private String createLikesTableSql() {
        return "create table "
                + likesTableName
                + "(id integer primary key autoincrement,videourl text,likestate integer,userid text,videoowner text" + ")";
    }

    /**
     * Used by saveInstallation to wipe the table so that only the newest value remains.
     */
    private String dropInstallationTableSql() {
        return "drop table if exists " + installationTableName;
    }

    private String createInstallationTableSql() {
        return "create table "
                + installationTableName
                + "(id integer primary key autoincrement,installation text" + ")";
    }

    /**
     * Returns the stored likestate for the exact URL, user and owner, or 0 when no row matches or
     * the query throws; if several rows match, the first row returned wins.
     */
    public int getLikeState(String videoUrl, String userId, String videoOwner) {
        int likestate = 0;
        openWritableDatabase();
        final String QUERY_CACHE_SQL = "videourl=? AND userid=? AND videoowner=?";
        final String[] STRING_ARR = {videoUrl, userId, videoOwner};
        try {
            Cursor C = database.query(likesTableName, null, QUERY_CACHE_SQL, STRING_ARR, null, null, null);
            if (null == C) {
                return 0;
            }
            // No matching row means no state was ever saved for this video and user, which is
            // reported as 0.
            if (C.getCount() <= 0) {
                return 0;
            }
            C.moveToFirst();
            int state_index = C.getColumnIndex("likestate");
            likestate = C.getInt(state_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the handle even on the early returns above.
            closeDatabase();
        }
        return likestate;
    }

    /**
     * Looks up cached details by the path hash that saveVideoInfo wrote to video_name, and returns
     * the first matching row as a VideoItem, or null when nothing matches or reading a column
     * throws.
     */
    public VideoItem getVideoInfo(int videoName) {
        VideoItem item = null;
        openWritableDatabase();
        // The int is put straight into the selection, so it matches what saveVideoInfo stored,
        // e.g. a path hash of -12345 gives the condition video_name==-12345.
        Cursor cursor = database.query("videoInfoCache", null, "video_name==" + videoName, null, null, null, null);
        if (null == cursor) {
            closeDatabase();
            return item;
        }
        try {
            // Returns from inside the loop, so only the first row is read; the finally block still
            // closes the cursor and the database.
            while (cursor.moveToNext()) {
                item = new VideoItem();
                item.size = cursor.getInt(cursor.getColumnIndex("video_size"));
                item.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
                item.scale = cursor.getString(cursor.getColumnIndex("video_scale"));
                item.frameRate = cursor.getString(cursor.getColumnIndex("video_framerate"));
                item.codeRate = cursor.getString(cursor.getColumnIndex("video_bitrate"));
                item.time = cursor.getString(cursor.getColumnIndex("video_duration"));
                return item;
            }

        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
            closeDatabase();
        }
        return item;
    }

    /**
     * Opens lazily: a call made while the handle is still open reuses it.
     */
    public void openWritableDatabase() {
        if (database == null) {
            database = this.getWritableDatabase();
        }
    }

    /**
     * Inserts a new cache row keyed by path.hashCode() without looking for an existing one, so
     * saving the same path twice adds a second row.
     */
    public void saveVideoInfo(VideoItem videoItem) {
        openWritableDatabase();
        int name = videoItem.path.hashCode();
        ContentValues values = new ContentValues();
        values.put("video_name", name);
        // The int cast matches getVideoInfo, which reads this column back with getInt.
        values.put("video_size", (int) videoItem.size);
        values.put("thumbnail_url", videoItem.thumbnailPath);
        values.put("video_scale", videoItem.scale);
        values.put("video_framerate", videoItem.frameRate);
        values.put("video_bitrate", videoItem.codeRate);
        values.put("video_duration", videoItem.time);

        database.insert("videoInfoCache", null, values);
        closeDatabase();
    }

    /**
     * Replaces the stored installation value by dropping and recreating the table and then
     * inserting one row, so getInstallation sees only the latest value; a null argument returns at
     * once and keeps the old value.
     */
    public void saveInstallation(String installation) {
        if (null == installation) return;
        openWritableDatabase();
        try {
            String sql = dropInstallationTableSql();
            database.execSQL(sql);
            sql = createInstallationTableSql();
            database.execSQL(sql);
            ContentValues values = new ContentValues();
            values.put("installation", installation);
            database.insert(installationTableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Writes the like state for a URL, user and owner, updating or inserting depending on the
     * lookup below.
     */
    public void saveLikeState(String videoUrl, int state, String userId, String videoOwner) {
        openWritableDatabase();
        final String QUERY_CACHE_SQL = "videourl=? AND likestate=? AND userid=? AND videoowner=?";
        // Selection arguments must be strings, so the int state is turned into text, e.g. 1
        // becomes "1".
        final String[] STRING_ARR = {videoUrl, state + "", userId, videoOwner};
        try {
            Cursor C = database.query(likesTableName, null, QUERY_CACHE_SQL, STRING_ARR, null, null, null);
            if (null == C) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("videourl", videoUrl);
            values.put("likestate", state);
            values.put("userid", userId);
            values.put("videoowner", videoOwner);

            // A row is found only when it already holds this same state; the update then targets
            // every row for the URL, user and owner, with likestate left out of the condition, and
            // when nothing is found a new row is inserted.
            if (C.getCount() > 0) {
                final String CONDITION_TARGRT_RECORD_UPDATED = "videourl=?  AND userid=? AND videoowner=?";
                final String[] STRING_ARR1 = {videoUrl, userId, videoOwner};
                database.update(likesTableName, values, CONDITION_TARGRT_RECORD_UPDATED, STRING_ARR1);
            } else {
                database.insert(likesTableName, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Appends every row of privateList to the given list without clearing it first, so calling
     * twice adds each entry twice; an exception while reading ends the loop and keeps the items
     * already added.
     */
    public void loadPrivateList(ArrayList<VideoItem> privateList) {
        openWritableDatabase();
        Cursor C = database.query(
                "privateList", null,
                null, null, null, null, null);
        if (null == C) {
            closeDatabase();
            return;
        }
        try {
            while (C.moveToNext()) {
                VideoItem item = new VideoItem();
                item.thumbnailPath = C.getString(C.getColumnIndex("thumbnail_url"));
                // BitmapFactory.decodeFile returns null when the file is missing or can't be
                // decoded, which leaves thumbnail null for that item.
                item.thumbnail = BitmapFactory.decodeFile(item.thumbnailPath);
                item.title = C.getString(C.getColumnIndex("video_namereal"));
                item.mimeType = C.getString(C.getColumnIndex("mime_type"));
                item.path = C.getString(C.getColumnIndex("video_path"));
                item.size = C.getLong(C.getColumnIndex("video_size"));
                privateList.add(item);
            }
            if (privateList.size() > 0) {
                C.close();
                closeDatabase();
            } else {
                C.close();
                closeDatabase();
            }
        } catch (Exception e) {
        } finally {
            C.close();
            closeDatabase();
        }
    }

    /**
     * Does nothing when no handle is open, so a second call in a row has no further effect.
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Returns the installation value from the first row, or null when the table is empty or the
     * query throws; the cursor and the handle are closed in the finally block.
     */
    public String getInstallation() {
        openWritableDatabase();
        Cursor c = null;
        try {
            c = database.query(installationTableName, null, null, null, null, null, null);
            while (c.moveToNext()) return c.getString(c.getColumnIndex("installation"));
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
            closeDatabase();
        }
    }

    /**
     * Runs once, when the database file is first created, and builds all four tables:
     * videoInfoCache and privateList from inline SQL, the likes and installation tables from the
     * shared builders above.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        //新建一个数据表，存贮视频信息
        sql.append("CREATE TABLE  IF NOT EXISTS videoInfoCache(");
        sql.append("_id INTEGER PRIMARY KEY autoincrement,");
        sql.append("video_name INTEGER,");//name=path.hashCode
        sql.append("video_size INTEGER,");//视频文件大小
        sql.append("video_duration TEXT,");//视频文件时长
        sql.append("video_scale TEXT,");//视频分辨率
        sql.append("thumbnail_url TEXT,");//缩略图地址
        sql.append("video_framerate TEXT,");//视频帧率
        sql.append("video_bitrate TEXT");//视频编码率
        sql.append(")");
        db.execSQL(sql.toString());
        sql = new StringBuffer();
        sql.append("CREATE TABLE  IF NOT EXISTS privateList(");
        sql.append("_id INTEGER PRIMARY KEY autoincrement,");
        sql.append("video_name INTEGER,");
        sql.append("video_size INTEGER,");
        sql.append("video_namereal TEXT,");
        sql.append("video_path TEXT,");
        sql.append("thumbnail_url TEXT,");//缩略图地址
        sql.append("mime_type TEXT");
        sql.append(")");
        db.execSQL(sql.toString());
        db.execSQL(createLikesTableSql());
        db.execSQL(createInstallationTableSql());
    }

    /**
     * Called when the file's version is older than the one given to the constructor; it drops
     * videoInfoCache, privateList and the likes table, then runs the installation table's create
     * statement.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本升级时，先删除旧表
        String sql = "drop table if exists videoInfoCache";
        db.execSQL(sql.toString());
        sql = "drop table if exists privateList";
        db.execSQL(sql.toString());
        //clean likes record
        db.execSQL(dropLikesTableSql());
        db.execSQL(createInstallationTableSql());
    }
}
