/*
 * Reacts to two system broadcasts: on each minute tick it scans the running services for
 * MyPushIntentService and logs whether it was found, and after boot completes it starts that
 * service.
 */
package com.obrotix.videoshow.videoslide.umengpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * 监听服务是否在运行
 * 开机启动服务
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    private boolean serviceRunning = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("MyBroadcastReceiver", "onReceive:" + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            // The flag is reset before every scan, so a service that stopped since the last tick
            // is reported as not running.
            serviceRunning = false;
            ActivityManager manager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service; the loop stops at the first entry
            // whose class name equals the push service's fully qualified name.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (MyPushIntentService.class.getName().equals(service.service.getClassName())) {
                    serviceRunning = true;
                    break;
                }
            }
            Logger.log("MyBroadcastReceiver", "isServiceRunning:" + serviceRunning);

        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            context.startService(new Intent(context, MyPushIntentService.class));
        }
    }
}
