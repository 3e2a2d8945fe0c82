/*
 * Applies a loaded album list on the handler's thread. It dismisses the progress dialog if it is
 * still showing, then publishes the list as MainActivity2.clipList. It then sorts the list with
 * the saved sort type and hands it to the folder adapter.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.ProgressDialog;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;

import java.util.List;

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
        if(callback.activity != null && !callback.activity.isFinishing() && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        // MainActivity2.clipList is shared with the sort listeners, which re-sort this same list.
        MainActivity2.clipList = items;
        // Sorting comes before setItems, so the adapter's first view of the list is already
        // ordered.
        callback.activity.sortItems(AppPreferences.getSortType(callback.activity), MainActivity2.clipList);
        callback.activity.folderAdapter.setItems(MainActivity2.clipList);
    }
}
