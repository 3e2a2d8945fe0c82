/*
 * Handles a choice in the ExportFragment's output-path popup. The title becomes menuItems at the
 * clicked position. Positions 0, 1 and 2 then check videoFiles, savedFiles and sharedFiles in
 * turn, and each shows its own empty-list message only when that list has no entries, otherwise it
 * hides the message. The popup is dismissed after every click; positions above 2 only change the
 * title.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.R;

class OutputPathItemClickListener implements AdapterView.OnItemClickListener {
    final ExportFragment owner;

    OutputPathItemClickListener(ExportFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // menuItems is an array, so a position with no entry throws ArrayIndexOutOfBoundsException
        // before the popup is dismissed.
        owner.titleView.setText(owner.menuItems[position]);
        switch (position) {
        case 0:
            if (owner.videoFiles.size() == 0) {
                owner.infoView.setVisibility(View.VISIBLE);
                owner.infoView.setText(owner.getResources().getString(R.string.outputpath_info1));
            } else
                owner.infoView.setVisibility(View.GONE);
            break;
        case 1:
            if (owner.savedFiles.size() == 0) {
                owner.infoView.setVisibility(View.VISIBLE);
                owner.infoView.setText(owner.getResources().getString(R.string.outputpath_info3));

            } else
                owner.infoView.setVisibility(View.GONE);
            break;
        case 2:
            if (owner.sharedFiles.size() == 0) {
                owner.infoView.setVisibility(View.VISIBLE);
                owner.infoView.setText(owner.getResources().getString(R.string.outputpath_info2));

            } else
                owner.infoView.setVisibility(View.GONE);
            break;
        }
        owner.popupMenu.dismiss();

    }

}
