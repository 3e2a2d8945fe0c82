/*
 * Push-message service built on the Umeng base intent service; its lifecycle callbacks only
 * delegate to the base class and its two message hooks have empty bodies. A private helper builds
 * an auto-cancelling notification with the launcher icon whose tap launches the given intent once.
 * Sound and lights are added only in daytime hours and only when more than a second has passed
 * since the last such notification, tracked in lastNotifyTime per service instance.
 */
package com.obrotix.videoshow.videoslide.umengpush;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obrotix.videoshow.videoslide.R;
import com.umeng.message.UmengBaseIntentService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MyPushIntentService extends UmengBaseIntentService {
    private static final String TAG = MyPushIntentService.class.getName();
    /**
     * Maps push tag names to integer categories; "material" and "emoji" share category 1, so a
     * lookup cannot tell them apart.
     */
    private static Map<String, Integer> tagTypes = new HashMap<String, Integer>();

    static {
        tagTypes.put("main", 0);
        tagTypes.put("material", 1);
        tagTypes.put("emoji", 1);
        tagTypes.put("url", 2);
        tagTypes.put("activity", 3);
    }

    private int notificationId = 1001;
    private long lastNotifyTime = 0;

    public MyPushIntentService() {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    }

    public void handleMessage(Intent intent, String ticker, String title) {
    }

    private Notification buildNotification(Context context, Intent intent, String ticker, String title) {
        // A null title becomes an empty string before it is handed to the Notification.
        if (title == null) {
            title = "";
        }
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.ic_launcher, title, when);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = ticker;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // Hours 9 through 20 inclusive qualify, so 20:59 gets sound but 21:00 does not.
        // lastNotifyTime moves only when sound is added: builds at 10:00:00.200 and 10:00:00.900
        // give sound only to the first.
        if (hour >= 9 && hour <= 20 && when - lastNotifyTime > 1000) {
            lastNotifyTime = when;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification built here shares one
        // PendingIntent whose extras are replaced by the latest intent; FLAG_ONE_SHOT lets it fire
        // only once.
        notification.setLatestEventInfo(context, ticker, title, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


}
