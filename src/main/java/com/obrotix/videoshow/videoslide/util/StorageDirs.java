package com.obrotix.videoshow.videoslide.util;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The storage volumes: "sdCard" is the primary external storage and "externalSdCard" the first
 * removable card named by the SECONDARY_STORAGE environment variable, when it is mounted.
 */
public class StorageDirs {

	public static Map<String, File> getStorageDirs() {
		Map<String, File> dirs = new HashMap<String, File>();
		File primary = Environment.getExternalStorageDirectory();
		if (primary != null) {
			dirs.put("sdCard", primary);
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			// SECONDARY_STORAGE can list several paths joined by the path separator. Only the
			// first usable one is kept.
			for (String path : secondary.split(File.pathSeparator)) {
				File dir = new File(path);
				// Skips empty entries, unreadable or non-directory paths, and the primary storage
				// itself.
				if (path.length() > 0 && dir.isDirectory() && dir.canRead()
						&& (primary == null || !dir.equals(primary))) {
					dirs.put("externalSdCard", dir);
					break;
				}
			}
		}
		return dirs;
	}
}
