/*
 * Routes taps on push notifications that carry a custom action to a screen chosen by the message's
 * "customType" extra. Messages without that key are ignored. Type 1 opens the material screen with
 * the message's custom text and all extras as a bundle. Any other number opens the home screen and
 * shows the custom text as a long toast.
 */
package com.obrotix.videoshow.videoslide;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obrotix.videoshow.videoslide.activity.MainActivity2;
import com.obrotix.videoshow.videoslide.activity.MaterialActivity;
import com.obrotix.videoshow.videoslide.umengpush.PushMessageUtil;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

class NotificationClickHandler extends UmengNotificationClickHandler {
    final FourVideoApplication app;
    NotificationClickHandler(FourVideoApplication fourVideoApplication) {
        app = fourVideoApplication;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        Map<String,String> usermsgMap = msg.extra;
        if(!usermsgMap.containsKey("customType")){
            return;
        }
        String customType = usermsgMap.get("customType");
        // customType must parse as a decimal integer, since Integer.valueOf throws
        // NumberFormatException otherwise. For example, "1" picks the material branch and "7"
        // falls to the default.
        switch (Integer.valueOf(customType)){
            case 1:
                Intent materialIntent = new Intent(context, MaterialActivity.class);
                // The flag is required because the activity is started from the application
                // context, which has no task of its own.
                materialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                materialIntent.putExtra("custom", msg.custom);
                materialIntent.putExtra("extraMsg", PushMessageUtil.toBundle(usermsgMap));
                app.startActivity(materialIntent);
                break;
            default:
                Intent homeIntent = new Intent(context, MainActivity2.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(homeIntent);
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                break;
        }

    }
}
