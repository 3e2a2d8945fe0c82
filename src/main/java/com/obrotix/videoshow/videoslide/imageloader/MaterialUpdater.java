/*
 * Starts a material version check on a new thread; timeoutMillis here sets that request's connect
 * timeout.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.content.Context;

public class MaterialUpdater {
	public static int timeoutMillis = 5000;
    
	public static void checkMaterialUpdate(Context context , MaterialCallback callback){
		 MaterialVersionTask runnable = new MaterialVersionTask(callback);
	        Thread thread = new Thread(runnable);
	        thread.start();
	}
}
