/*
 * Used as a FileFilter while a folder is listed, it adds a row map to the shared list for each
 * .jpg or .png file and recurses into subfolders through the activity's scanFiles. Rows are added
 * as a side effect of filtering, and true is returned only for matched image files.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;

/**
 * Collects .jpg and .png files into the list and scans subfolders.
 */
class ExportImageFilter implements FileFilter {
    final ExportActivity activity;
	private final List<HashMap<String,String>> fileList;

	ExportImageFilter(ExportActivity activity, List<HashMap<String,String>> fileList) {
		this.activity = activity;
		this.fileList = fileList;
    }

	@Override
	public boolean accept(File file) {
		String tmp = file.getName();
		// The suffix starts at the last dot, so "a.b.jpg" is matched.
		int position = tmp.lastIndexOf('.');
		// Files without a dot are skipped, and a directory goes to the else branch whether or not
		// its name has a dot.
		if (position != -1 && !file.isDirectory()) {
			String suffix = tmp.substring(position);
			if (suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".png")) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The absolute path fills both "icon" and "path", so the image itself serves as
				// its icon.
				map.put("icon", file.getAbsolutePath());
				map.put("name", file.getName());
				map.put("path", file.getAbsolutePath());
				map.put("size", activity.formatSize(file.length()));
				map.put("lastmodified", String.valueOf(file.lastModified()));
				fileList.add(map);
				return true;
			}
		} else {
			if (file.isDirectory()) {
				activity.scanFiles(fileList, file);
			}
		}
		return false;
	}
}
