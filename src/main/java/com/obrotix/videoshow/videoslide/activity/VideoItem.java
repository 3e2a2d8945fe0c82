/*
 * Serializable record for one video that holds file identity, display fields and cached details;
 * ThumbnailLoader copies thumbnailPath, codeRate, frameRate, scale and time into it from its
 * store.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public long lasttime = 0;

	public Long id = null;
	public String path = "";
	public String title = "";
	public long size = 0;
	public String mimeType = "";

	public Bitmap thumbnail = null;
	public String time;

	public boolean isMp4 = false;

	public String codeRate = "";
	public String frameRate = "";
	public String scale = "";
	public String thumbnailPath = "";
	public String filePath = "";
}
