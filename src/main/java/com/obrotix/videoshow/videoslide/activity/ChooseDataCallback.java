/*
 * Bridges the album loader to the UI. Rather than touching views itself, onListLoaded posts a
 * ChooseDataRunnable to the activity's handler, carrying the progress dialog to dismiss and the
 * loaded albums.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.imageloader.MaterialListListener;
import com.obrotix.videoshow.videoslide.tool.AlbumInfo;

import java.util.List;

class ChooseDataCallback
    implements MaterialListListener
{

    final EditorChooseActivityNew activity;
    private final android.app.ProgressDialog progressDialog;

    ChooseDataCallback(EditorChooseActivityNew chooseActivity, android.app.ProgressDialog dialog)
    {
        activity = chooseActivity;
        progressDialog = dialog;
    }

    @Override
    public void onListLoaded(List<AlbumInfo> list)
    {
        activity.handler.post(new ChooseDataRunnable(this, progressDialog, list));
    }
}
