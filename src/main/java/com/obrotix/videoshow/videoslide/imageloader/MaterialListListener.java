/*
 * Receives a loaded list of albums.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import com.obrotix.videoshow.videoslide.tool.AlbumInfo;

import java.util.List;

public interface MaterialListListener {
	public void onListLoaded(List<AlbumInfo> albumList);
}
