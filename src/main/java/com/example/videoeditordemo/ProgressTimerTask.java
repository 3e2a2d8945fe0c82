package com.example.videoeditordemo;

import android.os.Message;

/**
 * Polls the native side once a second for how far the running pass is ({done, total} in
 * scratchSize) and posts the export's overall progress, at most 99 %, to the handler. The clip
 * passes (stage 0) share the first 90 %, the merge (stage 1) and the background music (stage 2)
 * take 5 % each, and a single clip (stage 3) takes it all. While the native side gives no total,
 * the seconds elapsed stand in for it.
 */
class ProgressTimerTask extends java.util.TimerTask {
    final MainActivity exporter;

    ProgressTimerTask(MainActivity exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        exporter.tickCount++;
        exporter.nativeGetTranscodingRunningInfo(exporter.scratchSize);
        int done = exporter.scratchSize[0];
        int total = exporter.scratchSize[1];
        // done above total is capped at 1; with no total, 30 ticks give 0.30, and it never goes
        // above 0.99.
        double pass = total > 0 ? Math.min(1.0, (double) done / total) : Math.min(0.99, exporter.tickCount / 100.0);
        int clips = exporter.mediaDatabase != null ? exporter.mediaDatabase.getClipArray().size() : 0;
        double overall;
        switch (exporter.exportStage) {
            case 0:
                // clipIndex counts from 1. With 4 clips, clipIndex 2 and pass 0.5, this gives 0.9
                // * (1 + 0.5) / 4 = 0.3375, shown as 33 %.
                overall = clips > 0 ? 0.9 * (Math.max(0, exporter.clipIndex - 1) + pass) / clips : pass;
                break;
            case 1:
                overall = 0.9 + 0.05 * pass;
                break;
            case 2:
                overall = 0.95 + 0.05 * pass;
                break;
            default:
                overall = pass;
                break;
        }
        exporter.progressRatio = overall;
        Message msg = new Message();
        msg.what = ProgressHandler.MSG_PROGRESS;
        // Capped at 99, so this timer never reports 100.
        msg.arg1 = Math.min(99, (int) (overall * 100));
        // Runs on the timer thread, so the UI is reached only through the handler.
        if (exporter.handler != null) exporter.handler.sendMessage(msg);
    }
}
