package com.example.videoeditordemo;

import android.view.View;

/**
 * The export dialog's stop button: stops the export (after a second press within two seconds).
 */
class CancelClickListener implements View.OnClickListener {
    final MainActivity exporter;

    CancelClickListener(MainActivity exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onClick(View v) {
        // Same call as Back on the dialog, with no key or repeat filtering.
        exporter.stopExport();
    }
}
