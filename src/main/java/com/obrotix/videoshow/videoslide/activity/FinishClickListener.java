/*
 * Click handler that finishes the TrimFileManager screen it holds, without setting any result
 * first.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final TrimFileManager fileManager;

    FinishClickListener(TrimFileManager trimfilemanager) {
        fileManager = trimfilemanager;
    }

    @Override
    public void onClick(View view) {
    	fileManager.finish();
    }
}
