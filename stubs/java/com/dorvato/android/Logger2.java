// Stand-in for this package's missing error log that the bridges report failed calls to: writes
// the message and the throwable to the Android log.
package com.dorvato.android;

import android.util.Log;

class Logger2 {

    private Logger2() {
    }

    static void log(String message, Throwable throwable) {
        Log.e(Logger2.class.getName(), message, throwable);
    }
}
