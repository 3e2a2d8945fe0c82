package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.R;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;

/**
 * Collects .mp3 and .avi files into the list and scans subfolders.
 */
class ExportMusicFilter implements FileFilter {
    final ExportActivity activity;
	private final List<HashMap<String, String>> fileList;

	/**
	 * Matching entries are appended to the given list as a side effect of filtering.
	 */
	ExportMusicFilter(ExportActivity activity, List<HashMap<String, String>> fileList) {
		this.activity = activity;
		this.fileList = fileList;
    }

	@Override
	public boolean accept(File file) {
		String tmp = file.getName();
		// The suffix starts at the last dot, so "a.b.mp3" yields ".mp3".
		int position = tmp.lastIndexOf('.');
		if (position != -1 && !file.isDirectory()) {
			String suffix = tmp.substring(position);
			if (suffix.equalsIgnoreCase(".mp3") || suffix.equalsIgnoreCase(".avi")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("icon", String.valueOf(R.drawable.musicfile));
				map.put("name", file.getName());
				map.put("path", file.getAbsolutePath());
				map.put("size", activity.formatSize(file.length()));
				map.put("lastmodified", String.valueOf(file.lastModified()));
				fileList.add(map);
				return true;
			}
		} else {
			// Folders, with or without dots in their names, are scanned recursively through scanFiles
			// into the same list.
			if (file.isDirectory()) {
				activity.scanFiles(fileList, file);
			}
		}
		return false;
	}
}
