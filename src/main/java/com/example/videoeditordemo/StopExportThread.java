package com.example.videoeditordemo;

/**
 * Allows stopping the export for two seconds after the first stop request, so a second press
 * within that time stops it.
 */
class StopExportThread extends Thread {
    final MainActivity exporter;

    StopExportThread(MainActivity exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        exporter.canStop = true;
        try {
            // Length of the stop window in ms.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // the window ends early
        }
        // Also reached after an interrupt, so the window always closes.
        exporter.canStop = false;
    }
}
