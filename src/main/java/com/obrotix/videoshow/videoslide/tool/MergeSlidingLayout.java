/*
 * Builds a horizontal row with one child per adapter item, all made up front without recycling.
 * Each item gets a click listener carrying its index. Calling setAdapter again appends another
 * full set of children.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrotix.videoshow.videoslide.R;

public class MergeSlidingLayout extends LinearLayout {
	private BaseAdapter adapter;
	private Context context;
	ItemActionListener listener;

	public MergeSlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		ImageView[] leftSelectItems = new ImageView[adapter.getCount()];
		final ImageView[] deleteItems = new ImageView[adapter.getCount()];
		ImageView[] rightSelectItems = new ImageView[adapter.getCount()];

		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView and parent make the adapter build a new view for each item. The
			// 10px side padding spaces the items apart.
			View item = adapter.getView(i, null, null);
			item.setPadding(10, 0, 10, 0);
			leftSelectItems[i] = (ImageView) item
					.findViewById(R.id.merge_item_left);
			deleteItems[i] = (ImageView) item
					.findViewById(R.id.merge_item_delete);
			rightSelectItems[i] = (ImageView) item
					.findViewById(R.id.merge_item_right);

			// The listener is given this layout, the item's index and the adapter.
			item.setOnClickListener(new ItemClickListener(this, i, adapter));
			setOrientation(LinearLayout.HORIZONTAL);

			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(item, params);
		}

	}

	public void setOnSelectOnclickListener(ItemActionListener listener) {
		this.listener = listener;
	}
}
