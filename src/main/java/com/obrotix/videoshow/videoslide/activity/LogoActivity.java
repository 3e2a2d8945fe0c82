/*
 * Shows the logo layout, reads the device locale name without keeping it, and after a 1500 ms
 * delay runs a LogoFinishRunnable that is given this activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

public class LogoActivity extends Activity { 
	private ImageView logoImage;
	private long delayMillis = 1500L;
	private Handler handler;

	public void scheduleNavigation() {
		// Needs handler to exist first, so onCreate creates it just before calling this method.
		handler.postDelayed(new LogoFinishRunnable(this), delayMillis);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		logoImage = (ImageView) findViewById(R.id.iv_logo_image);
		DeviceInfo.getLocaleName(this);
		// The no-argument Handler binds to the looper of the thread that calls onCreate, so the
		// delayed runnable runs on the UI thread.
		handler = new Handler();
		scheduleNavigation();
	}

	/** 
	 * called when destroy. 
	 * @see android.app.Activity#onDestroy() 
	 */ 
	@Override
	protected void onDestroy() { 
		super.onDestroy(); 

	}
}
