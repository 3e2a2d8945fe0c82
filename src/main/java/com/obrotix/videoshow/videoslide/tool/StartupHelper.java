package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;

import com.obrotix.videoshow.videoslide.util.AppConfig;

/**
 * One-time set-up run by the home screen once the environment checks passed: hands the
 * application context to the shared configuration.
 */
public class StartupHelper {

	public static void init(Context context) {
		// A null context leaves the stored context as it was.
		if (context != null) {
			// The application context is stored, not the caller's, so the static field does not
			// hold an activity.
			AppConfig.appContext = context.getApplicationContext();
		}
	}
}
