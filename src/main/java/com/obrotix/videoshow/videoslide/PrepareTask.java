/*
 * Background task whose doInBackground passes its parameters to runTask, which returns null, so
 * the task always completes with a null result.
 */
package com.obrotix.videoshow.videoslide;

import android.os.AsyncTask;

class PrepareTask extends AsyncTask {

    final FourVideoApplication app;

    PrepareTask(FourVideoApplication fourVideoApplication) {
        app = fourVideoApplication;
    }

    protected Integer runTask(Object... params) {
        return null;
    }


    @Override
    protected Object doInBackground(Object... params) {
        return runTask(params);
    }
}
