/*
 * Reads media rows from a cursor and groups them by album name. Each row becomes one string
 * "id&path&modified&duration&title". Rows are appended to their album's list in cursor order. The
 * method also closes the cursor, so callers must not use it afterwards.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.database.Cursor;

import java.util.HashMap;
import java.util.LinkedList;

public class MediaQueryHelper {

	/**
	 * id 0 selects the column names "path" and "albums"; any other id uses the MediaStore names
	 * "_data" and "bucket_display_name". An empty cursor yields an empty map. A mediaType other
	 * than "image" also needs a "duration" column, or getColumnIndexOrThrow throws
	 * IllegalArgumentException.
	 */
	public static HashMap<String, LinkedList<String>> groupMediaByAlbum(int id, Cursor cursor, String mediaType) {
		HashMap<String, LinkedList<String>> albumList = new HashMap<String, LinkedList<String>>();
		String dataName = "_data";
		String albumName = "bucket_display_name";
		if (id == 0) {
			dataName = "path";
			albumName = "albums";
		}

		if (cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex("_id");
			int pathColumn = cursor.getColumnIndex(dataName);
			int albumsColumn = cursor.getColumnIndex(albumName);
			int nameColumn = cursor.getColumnIndex("_display_name");
			int durationIndex = 0;
			int modifyIndex = 0;


			// Example: image row id 5, path /a.jpg, modified 100, name a.jpg becomes
			// "5&/a.jpg&100&0&a.jpg". Images always have duration 0.
			do {
				int mediaId = cursor.getInt(idColumn);
				String path = cursor.getString(pathColumn);
				String albums = cursor.getString(albumsColumn);
				String title = cursor.getString(nameColumn);
				long modify = 0;
				long duration = 0;

				if (mediaType.equals("image")) {
					modifyIndex = cursor
							.getColumnIndexOrThrow("date_modified");
					modify = cursor.getLong(modifyIndex);

				} else {
					modifyIndex = cursor
							.getColumnIndexOrThrow("date_modified");
					modify = cursor.getLong(modifyIndex);

					durationIndex = cursor.getColumnIndexOrThrow("duration");
					duration = cursor.getLong(durationIndex);

				}

				// The list is removed and put back under the same key, so the map keeps one list
				// per album. A null album name is a valid HashMap key and groups those rows
				// together.
				if (albumList.containsKey(albums)) {
					LinkedList<String> list = albumList.remove(albums);
					String item = mediaId + "&" +path+"&"+modify+"&"+duration+"&"+title;
					list.add(item);
					albumList.put(albums, list);
				} else {
					LinkedList<String> list = new LinkedList<String>();
					String item = mediaId + "&" +path+"&"+modify+"&"+duration+"&"+title;
					list.add(item);
					albumList.put(albums, list);
				}

			} while (cursor.moveToNext());
		}

		if(!cursor.isClosed()){
			cursor.close();
		}
		

		return albumList;

	}

}
