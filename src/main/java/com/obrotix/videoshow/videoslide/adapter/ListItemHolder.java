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

	ListItemHolder(SimpleMapAdapter adapter, int res, ViewGroup root, Map<String, ?> data) {
		this.adapter = adapter;

		view = adapter.inflater.inflate(adapter.layoutResId, root, false);
		position = res;
		this.data = data;

		// Listeners attach only when a recycler is set. Long-click and touch also need their own
		// callback and a non-empty id list, and every listed id must exist in the layout.
		if (adapter.recycler != null) {

			if (adapter.recycler != null && adapter.viewIdsFirst != null && adapter.viewIdsFirst.length > 0) {
				for (int id : adapter.viewIdsFirst) {
					view.findViewById(id).setOnClickListener(clickListener);
				}
			}

			if (adapter.queue != null && adapter.viewIdsSecond != null && adapter.viewIdsSecond.length > 0) {
				for (int id : adapter.viewIdsSecond) {
					view.findViewById(id).setOnLongClickListener(longClickListener);
				}
			}
			if (adapter.cache != null && adapter.viewIdsThird != null && adapter.viewIdsThird.length > 0) {
				for (int id : adapter.viewIdsThird) {
					view.findViewById(id).setOnTouchListener(touchListener);
				}
			}
		}

	}
}
