package com.obrotix.videoshow.videoslide.util;

import android.os.Process;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * Ends the app after a crash of its main thread, once the crash report had time to go out; the
 * main looper is dead by then, so the process can't go on.
 */
class MainCrashThread extends Thread {
    final CrashHandler crashHandler;
    private final Thread crashThread;

    MainCrashThread(CrashHandler crashHandler, Thread crashThread) {
        this.crashHandler = crashHandler;
        this.crashThread = crashThread;
    }

    @Override
    public void run() {
        Logger.e("UnExceptionManager", "Thread " + crashThread.getName() + " died, closing the app");
        try {
            // The two seconds give the crash report time to go out. An interrupt only cuts the
            // wait short.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // killProcess normally ends everything here. System.exit(1) runs if it returns.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
