package com.obrotix.videoshow.videoslide.imageloader;

import android.content.Context;

class MaterialDownloadTask implements Runnable {
	
	private final Context context;
	private final MaterialCallback callback;
	
	MaterialDownloadTask(Context context ,  MaterialCallback callback){
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
	}

}
