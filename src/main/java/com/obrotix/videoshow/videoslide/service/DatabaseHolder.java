/*
 * Holds one UserDbHelper, created from the given context, that subclasses open the download
 * database through.
 */
package com.obrotix.videoshow.videoslide.service;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHolder {
	public SQLiteOpenHelper helper = null;

	public DatabaseHolder(Context context) {
		helper = new UserDbHelper(context);
	}
}
