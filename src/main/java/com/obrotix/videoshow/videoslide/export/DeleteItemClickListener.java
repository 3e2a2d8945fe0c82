/*
 * Handles a tap on a draft row's delete icon. The position in the icon's tag selects the draft
 * from the shared adapter, and that draft's path goes to ShotsFragment's delete dialog.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;
import android.widget.ImageView;

import org.dradelor.videoeditor.database.DraftBoxEntity;

public class DeleteItemClickListener implements View.OnClickListener {

    final DraftListAdapter adapter;


    public DeleteItemClickListener(DraftListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        // getView rewrites this tag on every bind, so it holds the row's current position.
        int position = ((Integer) ((ImageView) v).getTag()).intValue();
        DraftBoxEntity dbe = (DraftBoxEntity) ShotsFragment.draftAdapter.getItem(position);
        ShotsFragment.showDeleteDialog(adapter.fragment.activity, position, dbe.getPath());
    }
}
