/*
 * Orders row maps newest first by their "lastmodified" millisecond value, parsed from the string
 * the export filters store.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;
import java.util.HashMap;

public class LastModifiedComparator implements Comparator {
    final ExportActivity activity;
	public LastModifiedComparator(ExportActivity activity) {
		this.activity = activity;
    }


	@Override
	public int compare(Object object1, Object object2) {
		HashMap<String,String> map1 = (HashMap<String,String>) object1;
		HashMap<String,String> map2 = (HashMap<String,String>) object2;
		// A missing or non-numeric value throws NumberFormatException.
		long timestamp1 = Long.valueOf(map1.get("lastmodified"));
		long timestamp2 = Long.valueOf(map2.get("lastmodified"));
		// Comparing the second against the first gives descending order: 2000 against 1000 puts
		// the 2000 row first.
		int flag = Long.valueOf(timestamp2).compareTo(timestamp1);// newest first
		if (flag == 0) {
			flag = map1.get("lastmodified")
					.compareTo(map2.get("lastmodified"));
		}
		return flag;
	}

}
