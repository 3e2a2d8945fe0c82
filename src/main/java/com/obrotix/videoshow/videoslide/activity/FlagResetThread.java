/*
 * Background thread that sets the activity's isExporting flag for two seconds and then clears it;
 * if the sleep is interrupted, the flag stays true.
 */
package com.obrotix.videoshow.videoslide.activity;

class FlagResetThread extends Thread {
    final EditorActivity activity;

    FlagResetThread(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void run() {
        this.activity.isExporting = true;
        try {
            Thread.sleep(2000);
            this.activity.isExporting = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
