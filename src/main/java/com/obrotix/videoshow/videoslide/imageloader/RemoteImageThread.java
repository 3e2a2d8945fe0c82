/*
 * Runs one remote image request off the caller's thread: a decodable cached file is reported at
 * once, else the first requester downloads it and later ones queue.
 */
package com.obrotix.videoshow.videoslide.imageloader;

class RemoteImageThread extends Thread {
	private final ImageLoadListener callback;
	private final String url;

	RemoteImageThread(String url, ImageLoadListener callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		String localPath = ImageLoader.getLocalPath(url);
		if (localPath != null) {
			callback.onLoaded(localPath);
		} else {
			if (!ImageLoader.enqueueIfPending(url, callback)) {
				ImageLoader.downloadAndCache(callback, url);
			}
		}
	}
}
