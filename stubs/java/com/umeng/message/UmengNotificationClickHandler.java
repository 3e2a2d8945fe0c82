// Stand-in for Umeng push's notification click handler base class. The stand-in push service
// delivers no clicks.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
