package com.example.videoeditordemo;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the export dialog stops the export (after a second press within two seconds).
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity exporter;

    BackKeyListener(MainActivity exporter) {
        this.exporter = exporter;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of a first, unrepeated Back press counts.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            // Only the key release gets here, so one press reaches stopExport once however long
            // Back is held.
            exporter.stopExport();
        }
        // false lets the dialog handle the key too.
        return false;
    }
}
