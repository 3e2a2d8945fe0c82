/*
 * Serializable record of a filter with a start and end time; index and filterId start at -1, and
 * toString leaves out index.
 */
package com.obrotix.videoshow.videoslide.fxentity;

import java.io.Serializable;

public class FxFilterEntity implements Serializable{

	private static final long serialVersionUID = 1L;
    public int index = -1;
	public int filterId = -1;
	public float startTime;
	public float endTime;
	
	public FxFilterEntity() {
		
	}
	
	public String toString() {
		String info = "FxFilterEntity Object Info:\n";
		info += "filterId:"+filterId+"\n";
		info += "startTime:"+startTime+"\n";
		info += "endTime:"+endTime+"\n";
		return info;
	}
	
}
