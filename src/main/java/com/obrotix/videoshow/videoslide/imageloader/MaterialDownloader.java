/*
 * Starts the update-info request on a new thread for each call; the result arrives later through
 * the MaterialCallback.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.content.Context;

public class MaterialDownloader {
	
    static int bufferSize = 2 * 1024;
    static int bufferOffset = 0;
    static byte[] buffer = new byte[bufferSize];
    static int bufferMark = -1;
    /**
     * Connect timeout in milliseconds, read by MaterialDownloadTask when each request is built.
     */
    public static int timeoutMillis = 5000;
    

	public static void startMaterialDownload(Context context , MaterialCallback callback){
		MaterialDownloadTask runnable = new MaterialDownloadTask(context , callback);
        Thread thread = new Thread(runnable);
        thread.start();
	}
}
