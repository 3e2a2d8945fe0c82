/*
 * Plain data holder for one album: ids, display text, cover and folder paths, item count and item
 * list.
 */
package com.obrotix.videoshow.videoslide.tool;

import java.util.List;

public class AlbumInfo {

	public String albumId;
	
	public String name;
	
	public String label;
	
	public String coverPath;
	
	public int count;
	
	public String path;
	
	public List<MediaItem> items;
	
}
