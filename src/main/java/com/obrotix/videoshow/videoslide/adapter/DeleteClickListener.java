/*
 * Deletes a clip by asking the adapter's list view to remove the position that getView stored in
 * the delete button's tag.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        adapter.listView.deleteItem(position);
    }
    final ClipAdapter adapter;
    DeleteClickListener(ClipAdapter clipAdapter) {
        adapter = clipAdapter;
    }
}
