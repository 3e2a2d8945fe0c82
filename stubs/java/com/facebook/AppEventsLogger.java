// Stand-in for the Facebook SDK's AppEventsLogger (an outside analytics service, served only as an
// AAR). Activation reports nothing.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
