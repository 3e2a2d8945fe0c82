package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

/**
 * Shows toasts on the application context from any thread; the toast itself is always made and
 * shown on the main thread. A gravity of -1 keeps the default position; a duration of 0 is short
 * and any other value long.
 */
public class ToastUtil {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(String text) {
		show(text, -1, 0);
	}

	public static void show(int resId) {
		show(resId, -1, 0);
	}

	public static void show(int resId, int gravity, int duration) {
		// Nothing shows before appContext is set; an unknown id throws
		// Resources.NotFoundException.
		Context context = FourVideoApplication.appContext;
		if (context != null) {
			show(context.getResources().getString(resId), gravity, duration);
		}
	}

	public static void show(final String text, final int gravity, final int duration) {
		final Context context = FourVideoApplication.appContext;
		if (context == null || text == null) {
			return;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, text,
						duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
				if (gravity != -1) {
					toast.setGravity(gravity, 0, 0);
				}
				toast.show();
			}
		};
		// On the main thread the toast is shown at once; from other threads it is posted to the
		// main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mainHandler.post(task);
		}
	}

	public static void showToast(String text, int gravity, int duration) {
		show(text, gravity, duration);
	}

	public static void showToast(int resId, int gravity, int duration) {
		show(resId, gravity, duration);
	}
}
