/*
 * Stand-in for the device's media store: the system provider behind MediaStore's authority
 * "media", which the device fills by scanning its storage. MediaStoreApplication installs it on
 * this host. Each query looks at the files on the emulated external storage as they are at that
 * moment: pictures, videos and audio files by their extension, outside hidden folders, each with
 * an id that stays the same for its path, its folder as the album (bucket) and, for videos and
 * audio, the length that MediaMetadataRetriever reads from the file. Selection, arguments and
 * sort order are SQL over these columns, as on the device. One row (.../media/<id>) can be read,
 * typed and opened as a file (thumbnails, or written as the camera writes its picture); inserting
 * or scanning a file that is on the storage answers its row.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    /** The columns that the program reads; "media" tells the three tables apart. */
    static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "mime_type",
            "bucket_display_name", "date_modified", "duration", "artist", "album_id"};

    /** Extension → mime type, per table. */
    static final Map<String, String> IMAGES = types("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
            "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp");
    static final Map<String, String> VIDEO = types("mp4", "video/mp4", "3gp", "video/3gpp", "m4v", "video/x-m4v",
            "mov", "video/quicktime", "mkv", "video/x-matroska", "avi", "video/avi", "flv", "video/x-flv");
    static final Map<String, String> AUDIO = types("mp3", "audio/mpeg", "aac", "audio/aac", "m4a", "audio/mp4",
            "wav", "audio/x-wav", "ogg", "audio/ogg", "amr", "audio/amr", "flac", "audio/flac");

    private final Map<String, Long> ids = new HashMap<String, Long>();
    private SQLiteDatabase db;

    static Map<String, String> types(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media TEXT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, bucket_display_name TEXT, date_modified INTEGER, duration INTEGER,"
                + " artist TEXT, album_id INTEGER)");
        return true;
    }

    /** "images", "video" or "audio" for content://media/<volume>/<table>/media[/<id>], else null. */
    static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2))) return null;
        String table = segments.get(1);
        return "images".equals(table) || "video".equals(table) || "audio".equals(table) ? table : null;
    }

    static Map<String, String> typesOf(String table) {
        return "images".equals(table) ? IMAGES : "video".equals(table) ? VIDEO : AUDIO;
    }

    static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** Fills the table again from the files on the storage now. */
    private void scan() {
        db.delete("files", null, null);
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String ext = extension(file);
            String table = IMAGES.containsKey(ext) ? "images" : VIDEO.containsKey(ext) ? "video"
                    : AUDIO.containsKey(ext) ? "audio" : null;
            if (table != null) db.insert("files", null, row(file, table, typesOf(table).get(ext)));
        }
    }

    private ContentValues row(File file, String table, String mime) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("media", table);
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("mime_type", mime);
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("date_modified", file.lastModified() / 1000);
        if (!"images".equals(table)) values.put("duration", duration(path));
        if ("audio".equals(table)) {
            values.put("artist", "<unknown>");
            values.put("album_id", file.getParentFile().getAbsolutePath().hashCode() & 0x7fffffff);
        }
        return values;
    }

    static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // Only the images, video and audio tables answer here. The Files collection and other
        // paths give null, while the device's store answers them too.
        String table = table(uri);
        if (table == null) return null;
        scan();
        List<String> args = new ArrayList<String>();
        args.add(table);
        StringBuilder where = new StringBuilder("media = ?");
        if (selection != null && selection.length() > 0) {
            where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        }
        if (uri.getPathSegments().size() > 3) {
            where.append(" AND _id = ?");
            args.add(uri.getLastPathSegment());
        }
        String[] columns = projection != null ? projection : COLUMNS;
        Cursor rows = db.query("files", columns, where.toString(), args.toArray(new String[0]), null, null, sortOrder);
        try {
            // A copy, so that the next scan does not change rows a caller still reads.
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames(), rows.getCount());
            while (rows.moveToNext()) {
                Object[] values = new Object[rows.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    int type = rows.getType(i);
                    values[i] = type == Cursor.FIELD_TYPE_NULL ? null
                            : type == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                }
                copy.addRow(values);
            }
            return copy;
        } finally {
            rows.close();
        }
    }

    /** The file of one row, or null. */
    private String pathOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 3 && "file".equals(segments.get(1))) {
            for (Map.Entry<String, Long> entry : ids.entrySet()) {
                if (entry.getValue().toString().equals(segments.get(2))) return entry.getKey();
            }
            return null;
        }
        if (table(uri) == null || uri.getPathSegments().size() < 4) return null;
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) c.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        if (table == null) return null;
        if (uri.getPathSegments().size() < 4) {
            return "vnd.android.cursor.dir/" + ("images".equals(table) ? "image" : table);
        }
        String path = pathOf(uri);
        return path == null ? null : typesOf(table).get(extension(new File(path)));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Only _data is read and no row is made: a path not yet on the storage gives null, unlike the
     * device's media store, which creates the row from the given values.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        String path = values == null ? null : values.getAsString("_data");
        if (table == null || path == null || !new File(path).isFile()) return null;
        scan();
        Long id = ids.get(new File(path).getAbsolutePath());
        return id == null ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * MediaStore.scanFile (method "scan_file", the path in arg), which the platform calls when an
     * Intent hands a file Uri to another app, e.g. the camera's output: under Intent.EXTRA_STREAM
     * the file's row, or for a file that no table lists (another type, a hidden folder) its entry
     * among all files, as the device's store keeps every file.
     */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if (!"scan_file".equals(method) || arg == null) return out;
        File file = new File(arg);
        String ext = extension(file);
        scan();
        Long id = ids.get(file.getAbsolutePath());
        Uri table = IMAGES.containsKey(ext) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : VIDEO.containsKey(ext) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(file.getAbsolutePath(), id);
            table = MediaStore.Files.getContentUri("external");
        }
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(table, id));
        return out;
    }

    /**
     * Deleting changes nothing and answers 0 in this stub, unlike the device's media store, which
     * removes the matching rows and returns their count.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Updating changes nothing and answers 0 here, unlike the device's store, which writes the
     * values into the matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
