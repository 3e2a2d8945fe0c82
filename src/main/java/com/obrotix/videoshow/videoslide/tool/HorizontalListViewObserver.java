/*
 * Data-set observer that connects adapter changes to a HorizontalListView's layout.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.database.DataSetObserver;

class HorizontalListViewObserver extends DataSetObserver {

  final HorizontalListView listView;

  HorizontalListViewObserver(HorizontalListView layout) {
	this.listView = layout;
  }

  /**
   * The reset is only flagged, under the list's lock, so the next layout pass can rebuild the
   * children.
   */
  @Override
  public void onChanged() {

	synchronized (listView)
	{
	  listView.needsReset = true;

	}

	listView.invalidate();
	listView.requestLayout();
  }

  /**
   * Invalidation resets the list at once rather than waiting for layout.
   */
  @Override
  public void onInvalidated() {

	listView.resetList();
	listView.invalidate();
	listView.requestLayout();
  }



}
