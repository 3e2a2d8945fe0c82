/*
 * Runs one video thumbnail request off the caller's thread: a decodable cached thumbnail is
 * reported at once, else the first requester builds it and later ones queue.
 */
package com.obrotix.videoshow.videoslide.imageloader;

class VideoThumbnailThread extends Thread {
	private final ImageLoadListener callback;
	private final String url;

	VideoThumbnailThread(String url, ImageLoadListener callback) {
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
				ImageLoader.createVideoThumbnail(callback, url);
			}
		}
	}
}
