/*
 * Plain data for one tutorial overlay item: position, size, hole or content type, and text or
 * bitmap.
 */
package com.obrotix.videoshow.videoslide.tutorial;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class OverlayElement
{
	public String text;
	public Bitmap bitmap;
	public float x, y, width, height;
	// 0 = rectangular hole, 1 = circular hole, 2 = text, 3 = bitmap
	public int type;
	public Paint.Align align;
}
