/*
 * Accepts only file names that contain a dot and a locale-specific marker string, for zh-CN or
 * zh-TW only, and records each accepted name in DeviceInfo.localVideoFiles, so listing a folder
 * with it also fills that list.
 */
package com.obrotix.videoshow.videoslide.util;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

class LocaleFileFilter implements FileFilter {
	private final Context context;

	LocaleFileFilter(Context context) {
		this.context = context;
	}

	@Override
	public boolean accept(File pathname) {
		String fileName = pathname.getName();
		if (fileName.indexOf('.') != -1) {
			if (DeviceInfo.getLocaleName(context).equals("zh-CN")) {
				if (fileName.contains("乐七")) {
					DeviceInfo.localVideoFiles.add(fileName);
					return true;
				}
			}
			if (DeviceInfo.getLocaleName(context).equals("zh-TW")) {
				if (fileName.contains("樂七")) {
					DeviceInfo.localVideoFiles.add(fileName);
					return true;
				}
			}
		}
		return false;
	}
}
