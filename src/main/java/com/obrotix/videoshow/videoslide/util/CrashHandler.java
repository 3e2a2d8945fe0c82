/*
 * Installs one process-wide handler for uncaught exceptions. It hands each crash to a new
 * reporting thread, which uses the Context stored by init, and a main-thread crash is passed back
 * through reportOnMainThread to a further thread.
 */
package com.obrotix.videoshow.videoslide.util;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    Context context;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private void handleUncaught(Thread thread, Throwable throwable) {
        new CrashReportThread(this, thread, throwable).start();
    }

    final void reportOnMainThread(Thread crashThread, Throwable crashError)
    {
        new MainCrashThread(this, crashThread).start();
    }

    /**
     * 初始化化异常捕获，注册应用context用于上传信息。
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        // init must run before any crash, since the reporting thread reads context for its
        // analytics event.
        Thread.setDefaultUncaughtExceptionHandler(getInstance());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleUncaught(thread, ex);
    }
}
