/*
 * Plain record of a logo: an image path or an in-memory Bitmap, a start and end time, and X/Y
 * position, width, height and integer rotation; path and bitmap start null, and toString lists
 * every field.
 */
package com.obrotix.videoshow.videoslide.fxentity;

import android.graphics.Bitmap;

public class LogoEntity {
	
	public String path = null;
	public Bitmap bitmap = null; 
	public float startTime;
	public float endTime;
	public float logoPosX;
	public float logoPosY;
	public float logoWidth;
	public float logoHeight;
	public int logoRotation;
	
	public LogoEntity() {
		
	}
	
	public String toString() {
		String info = "LogoEntity Object Info:\n";
		info += "path:"+path+"\n";
		info += "bitmap:"+bitmap+"\n";
		info += "startTime:"+startTime+"\n";
		info += "endTime:"+endTime+"\n";
		info += "logoPosX:"+logoPosX+"\n";
		info += "logoPosY:"+logoPosY+"\n";
		info += "logoWidth:"+logoWidth+"\n";
		info += "logoHeight:"+logoHeight+"\n";
		info += "logoRotation:"+logoRotation+"\n";
		return info;
	}
}
