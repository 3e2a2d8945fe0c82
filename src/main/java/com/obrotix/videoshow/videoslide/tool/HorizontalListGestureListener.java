/*
 * Gesture listener that turns touch gestures into list behaviour for a HorizontalListView. Down
 * and fling are passed to the list's own handlers. Scrolls are added to the list's shared
 * scrollOffset under the list's lock, and a layout pass then applies them. A confirmed single tap
 * is matched to a visible child and reported to the item click and selection listeners.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {

  final HorizontalListView listView;

  HorizontalListGestureListener(HorizontalListView layout) {
	this.listView = layout;
  }

  @Override
  public boolean onDown(MotionEvent e) {
	return listView.onDown(e);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	  float velocityY) {
	return listView.onFling(e1, e2, velocityX, velocityY);
  }

  /**
   * distanceX is the previous x minus the current x, so dragging the finger left adds a positive
   * amount. The lock is the same one the data observer takes. requestLayout comes after the lock
   * is released.
   */
  public boolean onScroll(MotionEvent e1, MotionEvent e2,
	  float distanceX, float distanceY) {
	synchronized (listView)
	{
	  listView.scrollOffset += (int) distanceX;
	}
	listView.requestLayout();

	return true;
  }

  /**
   * Adapter positions are firstIndex + 1 + i, so firstIndex is the index just before the first
   * visible child. For example, with firstIndex -1, child 0 maps to position 0. Only the first
   * child hit is reported. The tap is consumed even when it hits nothing.
   */
  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
	for (int i = 0; i < listView.getChildCount(); i++)
	{
	  View child = listView.getChildAt(i);
	  if (listView.isTouchInView(e, child))
	  {
		if (listView.onItemClickListener != null)
		{
		  listView.onItemClickListener.onItemClick(listView, child, listView.firstIndex + 1 + i,
			  listView.adapter.getItemId(listView.firstIndex + 1 + i));
		}

		if (listView.onItemSelectedListener != null)
		{
		  listView.onItemSelectedListener.onItemSelected(listView, child, listView.firstIndex + 1 + i,
			  listView.adapter.getItemId(listView.firstIndex + 1 + i));
		}

		break;
	  }
	}
	return true;
  }

}
