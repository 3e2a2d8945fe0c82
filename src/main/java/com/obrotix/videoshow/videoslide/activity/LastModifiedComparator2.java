/*
 * Orders the file-info maps built by VideoFileFilter newest first, by reading their lastmodified
 * strings as long millisecond values.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 根据日期排序
 */
public class LastModifiedComparator2 implements Comparator {
	
	final SelectVideoByShareActivity activity;

	public LastModifiedComparator2(SelectVideoByShareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		HashMap map = (HashMap) obj;
		HashMap map1 = (HashMap) obj1;
		String time1 = (String) map.get("lastmodified");
		String time2 = (String) map1.get("lastmodified");
		// The arguments are swapped so that larger timestamps sort first. For example, 2000
		// against 1000 gives a negative result, which places the 2000 map earlier. A missing or
		// non-numeric value makes Long.valueOf throw NumberFormatException.
		int res = Long.valueOf(time2).compareTo(Long.valueOf(time1));
		if (res == 0) {
			res = ((String) map.get("lastmodified"))
					.compareTo((String) map1.get("lastmodified"));
		}
		return res;
	}
}
