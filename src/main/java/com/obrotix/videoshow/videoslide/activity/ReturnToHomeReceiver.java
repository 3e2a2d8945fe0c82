/*
 * Broadcast receiver that closes the MainActivity2 instance it holds and then starts MainActivity2
 * again with CLEAR_TOP. Any activities stacked above an existing instance are removed, which
 * returns the app to its home screen.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReturnToHomeReceiver extends BroadcastReceiver {
	ReturnToHomeReceiver(MainActivity2 activity2){
		activity = activity2;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
		Intent i = new Intent();
		i.setClass(context, MainActivity2.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
	
	final MainActivity2 activity;
}
