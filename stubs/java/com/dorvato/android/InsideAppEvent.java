// Stand-in for the ad SDK's main-activity event. The ad service is not rebuilt: the event
// is not reported.
package com.dorvato.android;

import android.app.Activity;

public class InsideAppEvent {

    public static void onCreateMainActivity(Activity activity) {
    }
}
