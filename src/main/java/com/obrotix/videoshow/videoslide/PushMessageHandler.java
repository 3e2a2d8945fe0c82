/*
 * Controls how incoming push messages are handled. Custom messages are handed to the main thread
 * for click tracking. Notifications whose builder_id is 1 get a custom RemoteViews layout, and
 * every other builder_id uses the superclass default. The handler keeps the application so the
 * posted ClickTrackRunnable can reach its context.
 */
package com.obrotix.videoshow.videoslide;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

class PushMessageHandler extends UmengMessageHandler {
    final FourVideoApplication app;

    PushMessageHandler(FourVideoApplication fourVideoApplication) {
        app = fourVideoApplication;
    }

    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        // A Handler bound to the main looper runs ClickTrackRunnable on the UI thread, whichever
        // thread delivered the message.
        new Handler(app.getMainLooper()).post(new ClickTrackRunnable(this,msg));
    }
    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        switch (uMessage.builder_id) {
            case 1:
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, uMessage.title);
                myNotificationView.setTextViewText(com.obrotix.videoshow.videoslide.R.id.notification_text, uMessage.text);
                Bitmap icon = getLargeIcon(context, uMessage);

                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, icon);
                // The large icon is a bitmap and the small icon a resource id, both taken from
                // inherited helpers that are given the message.
                myNotificationView.setImageViewResource(R.id.notification_small_icon,
                        getSmallIconId(context, uMessage));
                builder.setContent(myNotificationView);

                Notification mNotification = builder.build();

                // This assignment replaces any flags that build() set, leaving only auto-cancel,
                // so a tap dismisses the notification.
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.contentView = myNotificationView;
                return mNotification;

            default:
                return super.getNotification(context, uMessage);
        }
    }
}
