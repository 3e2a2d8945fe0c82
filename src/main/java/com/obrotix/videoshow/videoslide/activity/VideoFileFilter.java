/*
 * Acts as a FileFilter while a folder is listed. Each non-empty mp4, 3gp or m4v file becomes a map
 * of icon, name, path, size and lastmodified, which is appended to the shared result list. Each
 * directory without a dot in its name is handed to activity.scanDirectory with that same list.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.List;

/**
 * 取得搜索符合的视频条件的列表，加入到HashMap中
 */
class VideoFileFilter implements FileFilter {
	final SelectVideoByShareActivity activity;
	private final List resultList;
	
	VideoFileFilter(SelectVideoByShareActivity activity,final List list) {
		this.activity = activity;
		resultList = list;
	}
	
	@Override
	public boolean accept(File f) {
        String name = f.getName();
        // Any name containing a dot is treated as a file candidate, so a directory such as "a.b"
        // is never passed to scanDirectory.
        int dotIndex = name.indexOf('.');
        if (dotIndex != -1)
        {
            String ext = VideoEditUtils.getFileExtension(name);
            if (ext.equalsIgnoreCase("mp4")
            		|| ext.equalsIgnoreCase("3gp")
            		|| ext.equalsIgnoreCase("m4v")) {
                // Zero-length video files are left out of the list but are still accepted below.
                if (f.length() == 0) {

                } else {
                    HashMap map = new HashMap();
                    map.put("icon", f.getAbsolutePath());
                    map.put("name", f.getName());
                    map.put("path", f.getAbsolutePath());
                    map.put("size", activity.formatSize(f.length()));
                    // Stored as a decimal string because LastModifiedComparator2 parses it back
                    // with Long.valueOf.
                    map.put("lastmodified", String.valueOf(f.lastModified()));
                    resultList.add(map);
                }
                return true;
            }
        } else
        if (f.isDirectory())
        {
        	activity.scanDirectory(resultList, f);
        }
        // Directories and non-video files return false; only the video extensions return true.
        return false;
	}

}
