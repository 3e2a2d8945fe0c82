package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Holds one inflated row of a SimpleMapAdapter, its position and row map, plus the listeners that
 * forward row events to the adapter's callbacks.
 */
class ListItemHolder {

	final SimpleMapAdapter adapter;

	View view;
	int position;
	Map<String, ?> data;
	View.OnClickListener clickListener = new ListItemClickListener(this);
	View.OnLongClickListener longClickListener = new ListItemLongClickListener(this);
	View.OnTouchListener touchListener = new ListItemTouchListener(this);

	ListItemHolder(SimpleMapAdapter adapter, int position, ViewGroup root, Map<String, ?> data) {
		this.adapter = adapter;

		view = adapter.inflater.inflate(adapter.layoutResId, root, false);
		this.position = position;
		this.data = data;

		// Listeners attach only when an item click listener is set. Long-click and touch also need
		// their own callback and a non-empty id list, and every listed id must exist in the layout.
		if (adapter.itemClickListener != null) {

			if (adapter.itemClickListener != null && adapter.viewIdsFirst != null && adapter.viewIdsFirst.length > 0) {
				for (int id : adapter.viewIdsFirst) {
					view.findViewById(id).setOnClickListener(clickListener);
				}
			}

			if (adapter.itemLongClickListener != null && adapter.viewIdsSecond != null && adapter.viewIdsSecond.length > 0) {
				for (int id : adapter.viewIdsSecond) {
					view.findViewById(id).setOnLongClickListener(longClickListener);
				}
			}
			if (adapter.itemTouchListener != null && adapter.viewIdsThird != null && adapter.viewIdsThird.length > 0) {
				for (int id : adapter.viewIdsThird) {
					view.findViewById(id).setOnTouchListener(touchListener);
				}
			}
		}

	}
}
