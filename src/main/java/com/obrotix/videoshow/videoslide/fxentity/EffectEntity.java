/*
 * Plain record of an effect: its ID and type, a start and end time, and up to two MediaClipEntity
 * references; toString prints every field except the two clips.
 */
package com.obrotix.videoshow.videoslide.fxentity;

public class EffectEntity {

	public MediaClipEntity primaryClip = null;
	public MediaClipEntity secondaryClip = null;
	public int effectID;
	public float startTime;
	public float endTime;
	public int effectType;
	
	public EffectEntity() {
		primaryClip = null;
		secondaryClip = null;
	}

	public String toString() {
		String info = "EffectEntity Object Info:\n";
		info += "effectID:"+effectID+"\n";
		info += "startTime:"+startTime+"\n";
		info += "endTime:"+endTime+"\n";
		info += "effectType:"+effectType+"\n";
		return info;
	}
}
