/*
 * Receives the outcome of an image load: a local file path or an error.
 */
package com.obrotix.videoshow.videoslide.imageloader;

public interface ImageLoadListener {
	public void onLoaded(String localPath);

	public void onError(int responseCode, String error);
}
