/*
 * Second step of the scheduled export: calls onPlayPauseClick when the GL view is playing, sets
 * outputQuality to 1 and then opens the export dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.Logger;

class AutoExportTask implements Runnable {
    final AutoExportScheduler parent;

    AutoExportTask(AutoExportScheduler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.glView.isPlaying()) {
            parent.activity.onPlayPauseClick(parent.activity.glView.isPlaying(), true);
        }

        // Assigned before showExportDialog is called; 1 is the same value
        // ExportCompressQualityListener assigns.
        parent.activity.outputQuality = 1;
        Logger.debug("showExportDialog", "showExportDialog---99999");

        parent.activity.showExportDialog();
    }
}
