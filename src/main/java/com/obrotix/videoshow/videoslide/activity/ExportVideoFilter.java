package com.obrotix.videoshow.videoslide.activity;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;

/**
 * Collects non-empty .mp4, .3gp and .m4v files into the list and scans subfolders.
 */
class ExportVideoFilter implements FileFilter {
    final ExportActivity activity;
	private final List<HashMap<String,String>> fileList;

	ExportVideoFilter(ExportActivity activity, List<HashMap<String,String>> fileList) {
		this.activity = activity;
		this.fileList = fileList;
    }

	@Override
	public boolean accept(File file) {
		String tmp = file.getName();
		// The suffix starts at the last dot, so "clip.v2.mp4" yields ".mp4".
		int position = tmp.lastIndexOf('.');
		if (position != -1 && !file.isDirectory()) {
			String suffix = tmp.substring(position);
			if (suffix.equalsIgnoreCase(".mp4")
					|| suffix.equalsIgnoreCase(".3gp")
					|| suffix.equalsIgnoreCase(".m4v")) {
				// Zero-length videos are skipped but still reported as accepted.
				if (file.length() != 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("icon", file.getAbsolutePath());
					map.put("name", file.getName());
					map.put("path", file.getAbsolutePath());
					map.put("size", activity.formatSize(file.length()));
					map.put("lastmodified", String.valueOf(file.lastModified()));
					fileList.add(map);
				}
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
