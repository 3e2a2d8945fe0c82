/*
 * Plain record of one text item: its content, time span, size, color as an int, position,
 * rotation, font type, spacing and alpha. toString prints everything except textSpacing and
 * textAlpha.
 */
package com.obrotix.videoshow.videoslide.fxentity;

public class TextEntity2 {

	public String content;
	public float startTime;
	public float endTime;
	public float textSize;
	public int textColor;
	public float textPosX;
	public float textPosY;
	public int textRotation;
	public int textFontType;
	public float textSpacing;
	public float textAlpha;
	
	public TextEntity2() {
		
	}

	public String toString() {
		String info = "TextEntity Object Info:\n";
		info += "content:"+content+"\n";
		info += "startTime:"+startTime+"\n";
		info += "endTime:"+endTime+"\n";
		info += "textSize:"+textSize+"\n";
		info += "textColor:"+textColor+"\n";
		info += "textPosX:"+textPosX+"\n";
		info += "textPosY:"+textPosY+"\n";
		info += "textRotation:"+textRotation+"\n";
		info += "textFontType:"+textFontType+"\n";
		return info;
	}
}
