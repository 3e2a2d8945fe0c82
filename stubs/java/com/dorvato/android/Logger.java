// Stand-in for this package's missing logger (made by LogConfig.getLogger): writes to the Android
// log under its tag, at the priority that LogLevelOrdinalMap gives the level.
package com.dorvato.android;

import android.util.Log;

class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    void log(String message, LogLevel level) {
        log(message, level, null);
    }

    void log(String message, LogLevel level, Throwable throwable) {
        int priority;
        switch (LogLevelOrdinalMap.ordinalMap[level.ordinal()]) {
            case 1:
                priority = Log.DEBUG;
                break;
            case 2:
                priority = Log.INFO;
                break;
            case 3:
                priority = Log.WARN;
                break;
            default:
                priority = Log.ERROR;
                break;
        }
        Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
