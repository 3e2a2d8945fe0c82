/*
 * Works as a FileFilter but mainly collects entries into the shared list. Directories with no dot
 * in their name are passed to the owner's collectFiles. Files ending in mp4, 3gp or m4v, in any
 * case, become maps with the absolute path as both icon and path, the name, a formatted size and
 * lastModified as a decimal string.
 */
package com.obrotix.videoshow.videoslide.export;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;

import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;

class VideoFileFilter implements FileFilter {
    final ExportFragment owner;
    private final List entries;

    VideoFileFilter(ExportFragment owner, List list) {
        this.owner = owner;
        entries = list;
    }

	@Override
	public boolean accept(File pathname) {
		String filename = pathname.getName();
		// A directory whose name contains a dot goes to the extension branch instead and is never
		// searched.
		if (filename.indexOf('.') == -1) {
			if (pathname.isDirectory()) {
				owner.collectFiles(entries, pathname);
			}
		} else {
			String fileExt = VideoEditUtils.getFileExtension(filename);
			if (fileExt.equalsIgnoreCase("mp4")
					|| fileExt.equalsIgnoreCase("3gp")
					|| fileExt.equalsIgnoreCase("m4v")) {
				if (pathname.length() != 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("icon", pathname.getAbsolutePath());
					map.put("name", pathname.getName());
					map.put("path", pathname.getAbsolutePath());
					map.put("size", owner.formatSize(pathname.length()));
					map.put("lastmodified", String.valueOf(pathname.lastModified()));
					entries.add(map);
				}
				// Zero-length video files are accepted by the filter but not added to the list.
				return true;
			}
		}
		return false;
	}

}
