/*
 * Callbacks for download start, finish and error; FileDownloaderService implements them.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

public interface DownloadListener
{
	void onError(Exception exception, String message, Object object);

	void onFinish(Object object);

	void onStart2(Object object);
}
