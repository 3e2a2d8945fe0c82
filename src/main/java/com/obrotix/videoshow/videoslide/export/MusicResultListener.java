/*
 * Lets the music fragments pass a chosen song, as an Intent, to the host activity.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Intent;

public abstract interface MusicResultListener {
	public abstract void onMusicResult(int resultCode, int requestCode,
			Intent data);
}
