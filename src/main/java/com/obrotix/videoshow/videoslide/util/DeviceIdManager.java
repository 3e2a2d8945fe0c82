/*
 * Keeps one identifier per installation, mirrored between a file and a database store, and caches
 * it in memory after the first successful read. getDeviceId picks the source: an existing file
 * wins and is copied to the database; otherwise a database value is written to the file; otherwise
 * a new random UUID is written to both.
 */
package com.obrotix.videoshow.videoslide.util;

import android.content.Context;

import com.obrotix.videoshow.videoslide.activity.AppDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdManager {
	private static String cachedId = null;
	private static AppDatabaseHelper idStore = null;
	private static Context appContext = null;

	/**
	 * Created lazily with the Context from the first getDeviceId call; later calls replace
	 * appContext but not this store.
	 */
	private static AppDatabaseHelper getIdStore() {
		if (idStore == null) {
			idStore = new AppDatabaseHelper(appContext);
		}
		return idStore;
	}

	public synchronized static String getDeviceId(Context context) {
		appContext = context;
		if (cachedId == null) {
			File installation = new File(FileUtils.deviceIdFile);
			try {
				if (!installation.exists()) {
					cachedId = getIdStore().getInstallation();
					if (cachedId != null) {
						writeIdFile(installation, cachedId);
						return cachedId;
					}
					writeIdFile(installation, null);
					cachedId = readIdFile(installation);
				} else {
					cachedId = readIdFile(installation);
					// store the id read from the file in the database as well
					getIdStore().saveInstallation(cachedId);
				}
			} catch (Exception ex) {
				// On failure cachedId may stay null, so the next call starts over.
				ex.printStackTrace();
			}
		}
		return cachedId;
	}

	private static String readIdFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeIdFile(File installation, String savedId)
			throws IOException {
		FileUtils.prepareDir();
		FileOutputStream out = new FileOutputStream(installation);
		String id;
		if (savedId != null) {
			id = savedId;
		} else {
			id = UUID.randomUUID().toString();
		}
		out.write(id.getBytes());
		out.close();

		if (savedId == null) {
			getIdStore().saveInstallation(id);
		}
	}
}
