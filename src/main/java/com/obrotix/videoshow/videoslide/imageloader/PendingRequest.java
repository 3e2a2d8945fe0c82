/*
 * Pairs a url with a listener waiting for that url's result.
 */
package com.obrotix.videoshow.videoslide.imageloader;

class PendingRequest {
	String url;
	ImageLoadListener callback;

	PendingRequest(String url, ImageLoadListener callback) {
		this.url = url;
		this.callback = callback;
	}
}
