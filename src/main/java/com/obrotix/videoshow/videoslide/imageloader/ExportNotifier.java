/*
 * Shows and updates one progress notification for an export. showNotification must run first,
 * because it stores the context, the notification manager and a single Notification object in
 * static fields that updateProgress and cancelNotification then reuse. Each call posts under the
 * given appId, so a later post with the same id replaces the one shown. A second showNotification
 * replaces the shared object.
 */
package com.obrotix.videoshow.videoslide.imageloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;

public class ExportNotifier {

	private static Context context;
	private static NotificationManager notificationManager;
	private static Notification notification;

	public static void cancelNotification(int appId) {
		notificationManager.cancel(appId);
	}

	/**
	 * Builds a fresh RemoteViews each time, so the name and the bar are set again rather than kept
	 * from the previous layout. Progress at or above 100 shows the success text and icon, -1 shows
	 * the failure text, and any other value shows as a percent, e.g. 37 gives "37%".
	 */
	public static void updateProgress(String name, int appId, int progress) {

		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.export_notification_layout);

		remoteView.setProgressBar(R.id.notification_progress, 100, progress,
				false);

		remoteView.setTextViewText(R.id.notification_app_name, name);
		if (progress >= 100) {
			remoteView.setTextViewText(R.id.notification_textview,
					context.getResources().getString(
							R.string.export_output_success));
			notification.icon = R.drawable.main_title_save;
		} else if (progress == -1) {
			remoteView.setTextViewText(R.id.notification_textview, context
					.getResources().getString(R.string.export_output_faild));
		} else {
			remoteView.setTextViewText(R.id.notification_textview,progress+"%");
			Logger.log("cxs", "progress update=" + progress);
		}

		notification.contentView = remoteView;

		notificationManager.notify(appId, notification);
	}

	public static void showNotification(String name, int appId,
			Context newContext) {

		context = newContext;
		notificationManager = (NotificationManager) newContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification();
		notification.icon = R.drawable.main_title_save;
		// Auto-cancel removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		RemoteViews remoteView = new RemoteViews(newContext.getPackageName(),
				R.layout.export_notification_layout);

		remoteView.setProgressBar(R.id.notification_progress, 100, 0, false);
		remoteView.setTextViewText(R.id.notification_textview, context
				.getResources().getString(R.string.export_output_init));
		remoteView.setTextViewText(R.id.notification_app_name, name);

		notification.contentView = remoteView;
		Logger.log("cxs", "class name = " + newContext.getClass());
		// Tapping relaunches the class of the passed context as a launcher entry, with the appId
		// carried as a string extra.
		Intent intent = new Intent(ExportNotifier.context, newContext.getClass());
		intent.setData(Uri.parse("package:"));
		intent.putExtra("app_id", appId + "");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
	
		// The appId doubles as the request code, so with FLAG_UPDATE_CURRENT a later call for the
		// same id updates the extras of the existing pending intent.
		notification.contentIntent = PendingIntent.getActivity(newContext,
				appId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notificationManager.notify(appId, notification);
	}
}
