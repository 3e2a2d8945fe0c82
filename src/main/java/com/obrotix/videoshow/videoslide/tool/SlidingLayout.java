/*
 * Horizontal strip that creates one child view per adapter item and shows only the selected
 * child's itemImageBack image as a selection marker. setAdapter must run first because it fills
 * itemViews, which selectItem and updateVisibility index. selectItem also needs a listener, which
 * receives an adapter view for the index.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrotix.videoshow.videoslide.R;

public class SlidingLayout extends LinearLayout {

	BaseAdapter menuAdapter;

	private Context context;

	ItemSelectListener selectListener;
	ImageView[] itemViews;
	private int padding = 5;

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void selectItem(int index) {
		View v = menuAdapter.getView(index, null, null);
		// The listener gets a view newly created by the adapter, not the child already in the
		// layout.
		selectListener.onItemSelected(v, index);
		for (int i = 0; i < menuAdapter.getCount(); i++) {
			if (index == i) {
				itemViews[i].setVisibility(View.VISIBLE);
			} else {
				itemViews[i].setVisibility(View.GONE);
			}
		}
		invalidate();
	}

	public void updateVisibility(int index) {
		// Same visibility pass as selectItem, without notifying the listener; an index outside the
		// adapter hides every marker.
		for (int i = 0; i < menuAdapter.getCount(); i++) {
			if (index == i) {
				itemViews[i].setVisibility(View.VISIBLE);
			} else {
				itemViews[i].setVisibility(View.GONE);
			}
		}
		invalidate();
	}

	public void setAdapter(BaseAdapter menuAdapter) {
		this.menuAdapter = menuAdapter;
		// One marker per adapter item. The padding value is read here, so setpadding only affects
		// views made by later setAdapter calls.
		itemViews = new ImageView[this.menuAdapter.getCount()];
		for (int i = 0; i < this.menuAdapter.getCount(); i++) {
			View v = this.menuAdapter.getView(i, null, null);
			v.setPadding(padding, 0, padding, 0);
			itemViews[i] = (ImageView) (v
					.findViewById(R.id.itemImageBack));

			v.setOnClickListener(new TabClickListener2(this, i));

			this.setOrientation(LinearLayout.HORIZONTAL);
			addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

		}
	}

	public void setOnSelectOnclickListener(ItemSelectListener listener) {
		this.selectListener = listener;
	}

	public void setpadding(int padding) {
		this.padding = padding;
	}
}
