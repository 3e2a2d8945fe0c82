// Stand-in for the ad SDK's application entry point. The ad service is not rebuilt: init
// starts nothing.
package com.dorvato.android;

import android.app.Application;

public class InsideApplication {

    public static void init(Application application) {
    }
}
