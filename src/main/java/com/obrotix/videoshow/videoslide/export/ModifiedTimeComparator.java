/*
 * Orders video maps newest first by parsing each "lastmodified" string as a long, the format
 * VideoFileFilter stores. For example, times 200 and 100 give 100.compareTo(200) = -1, so the 200
 * item comes first. A missing or non-numeric value makes Long.valueOf throw.
 */
package com.obrotix.videoshow.videoslide.export;

import java.util.Comparator;
import java.util.HashMap;

public class ModifiedTimeComparator implements Comparator{
    final ExportFragment owner;

    public ModifiedTimeComparator(ExportFragment owner)	{
    	this.owner = owner;
    }
	
	public int compare(Object obj1, Object obj2) {
		
		HashMap<String, String> videoItem1 = (HashMap<String, String>)obj1;
		HashMap<String, String> videoItem2 = (HashMap<String, String>)obj2;
		
		String modified1 = videoItem1.get("lastmodified");
		String modified2 = videoItem2.get("lastmodified");

		Long long1=Long.valueOf(modified1);
		Long long2=Long.valueOf(modified2);
		
		//按时间降序
		int ret = long2.compareTo(long1);
		if(ret == 0)

			ret = (videoItem1.get("lastmodified")).compareTo(videoItem2.get("lastmodified"));
		return ret;
	}
}
