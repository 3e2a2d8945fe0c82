/*
 * Orders row maps by their "name" value alphabetically, ignoring case, so "b.jpg" sorts after
 * "A.jpg"; compare casts both objects to maps and delegates to compareNames, and a row without a
 * name throws NullPointerException.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Compares export items by name, ignoring case.
 */
class ExportNameComparator implements Comparator {
    final ExportActivity activity;
    ExportNameComparator(ExportActivity activity) {
        this.activity = activity;
    }
	public int compareNames(HashMap<String, String> map1, HashMap<String, String> map2) {
		return map1.get("name").compareToIgnoreCase(map2.get("name"));
	}
	@Override
	public int compare(Object object1, Object object2) {
		return compareNames((HashMap<String,String>) object1, (HashMap<String,String>) object2);
	}
}
