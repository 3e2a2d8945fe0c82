/*
 * Sets up the tutorial pager: bind finds the indicator, pager and close button in a root view,
 * then installs an adapter over the fixed page images and a listener that records the current
 * page. updateIndicator redraws one dot per page with the current one focused, and needs bind to
 * have set indicatorView first.
 */
package com.obrotix.videoshow.videoslide.tutorial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrotix.videoshow.videoslide.R;

public class TutorialController
{
	private Context context;
	private View.OnClickListener closeListener;
	/**
	 * Written by TutorialPageListener on each page selection.
	 */
	int currentPage;
	private int[] dotImages =
			{R.drawable.svp__dot_normal, R.drawable.svp__dot_focused};
	private LinearLayout indicatorView;
	private int[] pageImages =
			{R.drawable.qqzone_share_1, R.drawable.qqzone_share_2, R.drawable.qqzone_share_3,
					R.drawable.qqzone_share_4, R.drawable.qqzone_share_5};

	public TutorialController(Context context, View.OnClickListener listener) {
		this.context = context;
		closeListener = listener;
	}

	final void updateIndicator() {
		if ((this.pageImages != null) && (this.pageImages.length != 0)) {
			// All dots are removed and recreated on every update, sharing one layout params with a
			// 30-pixel right margin.
			this.indicatorView.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 30, 0);

			for (int i = 0; i < pageImages.length; i++) {
				ImageView imageView = new ImageView(context);
				// The modulo keeps the focus in range; with five pages, currentPage 7 focuses dot
				// 2.
				if (i == (currentPage % pageImages.length)) {
					imageView.setImageResource(dotImages[1]);
				} else {
					imageView.setImageResource(dotImages[0]);
				}
				imageView.setLayoutParams(layoutParams);
				indicatorView.addView(imageView);
			}
		}
	}

	public void bind(View rootView) {
		indicatorView = ((LinearLayout) rootView.findViewById(R.id.IndicatorView));
		ViewPager viewPager = ((ViewPager) rootView.findViewById(R.id.viewpager));
		rootView.findViewById(R.id.CloseTutorial).setOnClickListener(closeListener);
		updateIndicator();
		viewPager.setAdapter(new TutorialPagerAdapter(context, pageImages));
		viewPager.setOnPageChangeListener(new TutorialPageListener(this));
	}
}
