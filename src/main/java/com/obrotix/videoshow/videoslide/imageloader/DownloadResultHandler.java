/*
 * Turns a finished HTTP download into an image-load result. The bytes are probed as an image and
 * saved to a new cache file. The direct listener and all listeners queued for the url then get the
 * outcome.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.graphics.BitmapFactory;

class DownloadResultHandler implements ResponseCallback {
	private final ImageLoadListener listener;
	private final String url;

	DownloadResultHandler(ImageLoadListener listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void onResponse(int responseCode, byte[] data) {
		// Any code from 200 through 300 counts as success; the rest, including the 0 sent for
		// network errors, go to the failure branch.
		if (responseCode >= 200 && responseCode <= 300) {
			String extension;
			try {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, op);

				extension = op.outMimeType;
			} catch (Exception e) {
				listener.onError(responseCode, "图片解析出错");
				ImageLoader.dispatchError(responseCode, data, url, "图片解析出错");
				return;
			}

			String localPath = ImageLoader.saveDownloadedImage(url, data, extension);
			if (localPath != null) {
				listener.onLoaded(localPath);
				ImageLoader.dispatchSuccess(url, localPath);
			} else {
				listener.onError(responseCode, "图片保存失败");
				ImageLoader.dispatchError(responseCode, data, url, "图片保存失败");
			}
		} else {
			listener.onError(responseCode, "图片请求失败");
			ImageLoader.dispatchError(responseCode, data, url, "图片请求失败");
		}
	}
}
