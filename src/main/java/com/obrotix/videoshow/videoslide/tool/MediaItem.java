package com.obrotix.videoshow.videoslide.tool;

/**
 * One picture or video of a gallery album as the media scan lists it; duration is in
 * milliseconds and stays "0" for pictures.
 */
public class MediaItem {
	public String id;
	public String path;
	public String timestamp;
	public String dateText;
	public String title;
	/**
	 * Kept as text like every field here; parse it before comparing or adding durations.
	 */
	public String duration;
	public String section;
	public int sectionId;
	public boolean selected;
}
