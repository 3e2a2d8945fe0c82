package com.obrotix.videoshow.videoslide.activity;

import android.app.ProgressDialog;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;

import java.util.List;

/**
 * Runs on the handler thread and installs the loaded album list as shared state.
 */
class ChooseDataRunnable
    implements Runnable
{

    final ChooseDataCallback callback;
    private final ProgressDialog progressDialog;
    private final List items;

    ChooseDataRunnable(ChooseDataCallback dataCallback, ProgressDialog dialog, List list)
    {
        callback = dataCallback;
        progressDialog = dialog;
        items = list;
    }

    @Override
    public void run()
    {
        // The dialog is dismissed only while the activity is alive. The code after this still uses
        // the activity without a null check.
        if(callback.activity != null && !callback.activity.isFinishing() && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        // RefreshState.clipList is shared with the sort listeners, which re-sort this same list.
        RefreshState.clipList = items;
        callback.activity.sortItems(AppPreferences.getSortType(callback.activity), RefreshState.clipList);
        callback.activity.folderAdapter.setItems(RefreshState.clipList);
    }
}
