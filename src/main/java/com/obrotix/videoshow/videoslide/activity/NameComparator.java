/*
 * Orders row maps by "name" ignoring case, as ExportNameComparator does; SortConfirmListener
 * builds it, passing itself in, and a row without a name throws NullPointerException.
 */
package com.obrotix.videoshow.videoslide.activity;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Compares list items by name, ignoring case.
 */
class NameComparator implements Comparator {
    final SortConfirmListener sortConfirm;
	NameComparator(SortConfirmListener sortConfirm) {
		this.sortConfirm = sortConfirm;
    }
	public int compareNames(HashMap<String,String> map1, HashMap<String,String> map2) {
		return map1.get("name")
				.compareToIgnoreCase(map2.get("name"));
	}
	@Override
	public int compare(Object object1, Object object2) {
		return compareNames((HashMap<String,String>) object1, (HashMap<String,String>) object2);
	}
}
