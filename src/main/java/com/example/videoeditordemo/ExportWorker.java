package com.example.videoeditordemo;

import android.os.Bundle;
import android.os.Message;

import com.obrotix.videoshow.videoslide.R;

/**
 * Runs one export off the UI thread: the whole project for export type 0, otherwise the trim,
 * split or merge job. The export state is set back to idle afterwards, and the handler is told
 * that the export finished, or that it failed when the job reports an error.
 */
class ExportWorker implements Runnable {
    final MainActivity exporter;

    ExportWorker(MainActivity exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        if (exporter.exportType == 0) {
            exporter.startExport();
        } else {
            // The paths are saved before the job is handed serializeData.
            exporter.saveSerialPaths(exporter.serializeData);
            // Any nonzero result counts as a failure.
            if (MainActivity.trimSplitMerge(exporter.serializeData) != 0) {
                exporter.isOk = false;
                Message error = new Message();
                Bundle data = new Bundle();
                data.putString("errcode", exporter.activity.getResources().getString(R.string.export_output_faild));
                error.setData(data);
                // Sent with what 0; ProgressHandler checks errcode before what.
                exporter.handler.sendMessage(error);
            }
        }
        // Runs on both paths, before the finished message.
        exporter.markIdle();
        // A failure, or continueExport being false, sends no finished message.
        if (exporter.continueExport && exporter.isOk) {
            exporter.handler.sendEmptyMessage(ProgressHandler.MSG_FINISHED);
        }
    }
}
