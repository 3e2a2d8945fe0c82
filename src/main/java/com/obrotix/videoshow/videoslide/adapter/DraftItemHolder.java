/*
 * Inflates one row of a DraftAdapter and attaches shared click, long-click and touch listeners to
 * the listed child ids. position and data are updated by getRowView on each reuse, so the
 * listeners report the row currently shown.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

class DraftItemHolder {

	final DraftAdapter adapter;

	View view;
	int position;
	Map<String, ?> data;
	View.OnClickListener clickListener = new DraftClickListener(this);
	View.OnLongClickListener longClickListener = new DraftLongClickListener(this);
	View.OnTouchListener touchListener = new DraftTouchListener(this);

	DraftItemHolder(DraftAdapter adapter, int position, ViewGroup root, Map<String, ?> data) {
		this.adapter = adapter;

		view = adapter.inflater.inflate(adapter.layoutResId, root, false);
		this.position = position;
		this.data = data;

		// All wiring sits under the click-listener check, so long-click and touch are attached
		// only when a click listener is also set. Each listed id must exist in the inflated
		// layout.
		if (adapter.clickListener != null) {

			if (adapter.clickListener != null && adapter.viewIdsFirst != null
					&& adapter.viewIdsFirst.length > 0) {
				for (int id : adapter.viewIdsFirst) {
					view.findViewById(id).setOnClickListener(clickListener);
				}
			}

			if (adapter.longClickListener != null && adapter.viewIdsSecond != null
					&& adapter.viewIdsSecond.length > 0) {
				for (int id : adapter.viewIdsSecond) {
					view.findViewById(id).setOnLongClickListener(longClickListener);
				}
			}
			if (adapter.touchListener != null && adapter.viewIdsThird != null
					&& adapter.viewIdsThird.length > 0) {
				for (int id : adapter.viewIdsThird) {
					view.findViewById(id).setOnTouchListener(touchListener);
				}
			}
		}

	}
}
