/*
 * Receives either loaded data or a text message from a background request.
 */
package com.obrotix.videoshow.videoslide.imageloader;

public interface MaterialCallback {
	void onDataLoaded(Object obj);
	
	void onMessage(String message);
}
