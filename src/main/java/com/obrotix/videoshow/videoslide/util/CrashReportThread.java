/*
 * Runs after an uncaught exception and builds a text report of the crashed thread's name, the
 * exception message and its stack trace. It records the report as an analytics event and in the
 * error log, then chooses what follows by the crashed thread's name.
 */
package com.obrotix.videoshow.videoslide.util;

import android.os.Looper;

import com.obrotix.videoshow.videoslide.tool.Logger;

class CrashReportThread extends Thread {
    final CrashHandler crashHandler;

    private final Thread crashThread;
    private final Throwable crashError;

    CrashReportThread (CrashHandler crashHandler, Thread crashThread, Throwable crashError) {
        this.crashHandler = crashHandler;
        this.crashThread = crashThread;
        this.crashError = crashError;
    }

    @Override
    public void run() {
        // Gives this thread a message queue; Looper.loop at the end then blocks and keeps the
        // thread processing it.
        Looper.prepare();

        StringBuilder sb = new StringBuilder();
        sb.append("At thread:" + crashThread.getName() + "\n");
        sb.append("Exception cause:" + crashError.getMessage());
        sb.append("\nStack callback trace: \n");
        sb.append(Logger.getStackTrace(crashError));
        com.umeng.analytics.MobclickAgent.onEvent(crashHandler.context, "UNEXCEPTIONMANAGER",
                sb.toString());
        Logger.e("UnExceptionManager", sb.toString());

        // Only a thread named exactly "main" goes back to the handler; other crashes are just
        // logged under a tag chosen by name prefix.
        if (crashThread.getName().equals("main")) {
            crashHandler.reportOnMainThread(crashThread, crashError);
        } else {
            if (crashThread.getName().startsWith("AdWorker")) {
                Logger.e("Admob",
                        "Admob Error");
            } else {
                Logger.e("Unkown", "Unknow Error");
            }
        }

        Looper.loop();
    }
}
