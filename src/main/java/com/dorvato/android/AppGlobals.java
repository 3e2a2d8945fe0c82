/*
 * Static holder for the Application and Resources shared across this package; both start as null.
 */
package com.dorvato.android;

import android.app.Application;
import android.content.res.Resources;

class AppGlobals {
    protected static Application application = null;
    protected static Resources resources = null;

    private AppGlobals() {
    }
}
