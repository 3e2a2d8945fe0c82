/*
 * A timer task that scheduleMemoryLog runs every five seconds: it logs the RAM and storage summary
 * from getMemoryInfo under tag LogcatHelper, then has RuntimeInfo log runtime details, using the
 * static appContext.
 */
package com.bramerel.logging;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.RuntimeInfo;

import java.util.TimerTask;

class MemInfoTask extends TimerTask {
    final LogcatHelper helper;

    MemInfoTask(LogcatHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        String strMemInfo = "\n\n";
        strMemInfo += "Memory Info:\n";
        strMemInfo += LogcatHelper.getMemoryInfo(LogcatHelper.appContext);
        strMemInfo += "\n\n";
        Logger.log("LogcatHelper", strMemInfo);
        RuntimeInfo.logRuntimeInfo("LogcatHelper printMemInfo:");
    }
}
