/*
 * Filters a SimpleMapAdapter's rows by word prefix, snapshotting its data on the first run and
 * swapping the matching rows into adapter.data when results are published.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ListFilter extends Filter {
	final SimpleMapAdapter adapter;

	ListFilter(SimpleMapAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults results = new FilterResults();

		// Snapshot taken once, so every later prefix searches the full original rows.
		if (adapter.rowData == null) {
			adapter.rowData = new ArrayList<Map<String, ?>>(adapter.data);
		}

		// An empty or null prefix restores every snapshot row.
		if (prefix == null || prefix.length() == 0) {
			ArrayList<Map<String, ?>> list = adapter.rowData;
			results.values = list;
			results.count = list.size();
		} else {
			final String prefixString = prefix.toString().toLowerCase();

			final ArrayList<Map<String, ?>> values = adapter.rowData;
			final int count = values.size();

			final ArrayList<Map<String, ?>> newValues = new ArrayList<Map<String, ?>>(count);

			for (int i = 0; i < count; i++) {
				final Map<String, ?> item = values.get(i);
				if (item == null)
					continue;

				final int numColumns = adapter.toIds.length;

				columns:
				for (int c = 0; c < numColumns; c++) {
					// Every mapped column must hold a non-null String. A row matches when any
					// space-separated word starts with the lowercased prefix; for example, "ca"
					// matches "big Cat".
					final String[] words = ((String) item.get(adapter.fromKeys[c])).split(" ");

					for (String word : words) {
						if (word.toLowerCase().startsWith(prefixString)) {
							newValues.add(item);
							// Leaves both loops at the first match, so a row is added only once.
							break columns;
						}
					}
				}
			}

			results.values = newValues;
			results.count = newValues.size();
		}

		return results;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, final FilterResults results) {
		adapter.data = (List<? extends Map<String, ?>>) results.values;
		// An empty result invalidates the data set rather than notifying a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
