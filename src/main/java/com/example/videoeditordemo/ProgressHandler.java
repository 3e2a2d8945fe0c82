package com.example.videoeditordemo;

import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.imageloader.ExportNotifier;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

/**
 * Shows the exporter's state on the UI thread. A message carrying an "errcode" text is a failure:
 * the text is shown, the export is stopped and the screen closed. Message 1 sets the progress
 * (arg1, in percent) on the dialog and, once the export went to the background, on its
 * notification. Message 2 finishes the export.
 */
class ProgressHandler extends Handler {
    /**
     * 1 comes from ProgressTimerTask and 2 from ExportWorker; error messages use what 0, so
     * neither value may be 0.
     */
    static final int MSG_PROGRESS = 1;
    static final int MSG_FINISHED = 2;

    final MainActivity exporter;

    ProgressHandler(MainActivity exporter) {
        this.exporter = exporter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Checked before what, so any message carrying errcode is a failure whatever its what.
        String error = msg.getData().getString("errcode");
        if (error != null) {
            ToastUtil.show(error, -1, 1);
            exporter.cancelTimers();
            exporter.abortExport();
            exporter.stopProgressDisplay();
            // The dialog or the owner may already be gone, hence the checks.
            if (exporter.exportDialog != null && exporter.exportDialog.isShowing()) {
                exporter.exportDialog.dismiss();
            }
            if (exporter.ownerActivity != null) {
                exporter.ownerActivity.finish();
            }
            return;
        }
        switch (msg.what) {
            case MSG_PROGRESS:
                if (exporter.progressBar != null) exporter.progressBar.setProgress(msg.arg1);
                if (exporter.percentView != null) exporter.percentView.setText(msg.arg1 + "%");
                // showProgress and the notification are both set up by the background button.
                if (exporter.showProgress) {
                    ExportNotifier.updateProgress(exporter.exportTitle, exporter.progressId, msg.arg1);
                }
                break;
            case MSG_FINISHED:
                exporter.onExportFinished();
                break;
        }
    }
}
