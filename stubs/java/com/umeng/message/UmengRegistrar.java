// Stand-in for Umeng push registration (UmengRegistrar). The device is never registered with the
// push service, so the registration id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
