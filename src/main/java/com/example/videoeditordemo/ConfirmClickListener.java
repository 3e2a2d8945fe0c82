package com.example.videoeditordemo;

import android.view.View;

import com.obrotix.videoshow.videoslide.imageloader.ExportNotifier;

import java.io.File;

/**
 * The export dialog's background button: the export goes on with its progress in a notification
 * named after the output file, and the app moves to the background.
 */
class ConfirmClickListener implements View.OnClickListener {
    final MainActivity exporter;

    ConfirmClickListener(MainActivity exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onClick(View v) {
        exporter.showProgress = true;
        // Only export type 0 has a result file; other types, or a null path, fall back to the
        // screen title.
        String output = exporter.exportType == 0 ? exporter.mediaDatabase.getResultFilePath() : null;
        exporter.exportTitle = output != null ? new File(output).getName() : exporter.activity.getTitle().toString();
        // The low 31 bits of the clock keep the id non-negative.
        exporter.progressId = (int) (System.currentTimeMillis() & 0x7FFFFFFF);
        ExportNotifier.showNotification(exporter.exportTitle, exporter.progressId, exporter.ownerActivity);
        exporter.exportDialog.dismiss();
        // true moves the task back even when this activity is not its root.
        exporter.ownerActivity.moveTaskToBack(true);
    }
}
