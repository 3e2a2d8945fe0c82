/*
 * Plain record of a music track: source and destination paths, its length, a trim range, the span
 * it covers on the video timeline, looping settings and two volume levels. toString prints every
 * field except id.
 */
package com.obrotix.videoshow.videoslide.fxentity;

public class MusicEntity {
	public int id;
	public String srcPath;
	public String dstPath;
	public float musicDuration;
	public float trimStartTime;
	public float trimEndTime;
	public float gVideoStartTime;
	public float gVideoEndTime;
	public boolean loop; 
	public int loopTimes;
	public int videoVolume;
	public int musicVolume;

	public MusicEntity() {

	}
	public String toString() {
		String info = "FxMusicEntity Object Info:\n";
		info += "srcPath:"+srcPath+"\n";
		info += "dstPath:"+dstPath+"\n";
		info += "musicDuration:"+musicDuration+"\n";
		info += "trimStartTime:"+trimStartTime+"\n";
		info += "trimEndTime:"+trimEndTime+"\n";
		info += "gVideoStartTime:"+gVideoStartTime+"\n";
		info += "gVideoEndTime:"+gVideoEndTime+"\n";
		info += "loop:"+loop+"\n";
		info += "loopTimes:"+loopTimes+"\n";
		info += "videoVolume:"+videoVolume+"\n";
		info += "musicVolume:"+musicVolume+"\n";
		return info;
	}
}
