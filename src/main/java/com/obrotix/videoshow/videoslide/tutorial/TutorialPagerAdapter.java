/*
 * Pager adapter showing one image per page: each page is inflated from a layout, given its image,
 * and returned as its own key.
 */
package com.obrotix.videoshow.videoslide.tutorial;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrotix.videoshow.videoslide.R;

public class TutorialPagerAdapter
		extends PagerAdapter
{
	Context context;
	private ImageView imageView;
	private LayoutInflater inflater;
	private int[] images;
	private View pageView;

	TutorialPagerAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The inflater is fetched on the first call, while pageView is still null, and reused
		// afterwards.
		if ((this.inflater == null) || (this.pageView == null)) {
			this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
		}
		this.pageView = this.inflater.inflate(R.layout.qqzone_myfragment_layout, null);
		this.imageView = ((ImageView) this.pageView.findViewById(R.id.step));
		this.imageView.setImageResource(this.images[position]);
		((ViewPager) container).addView(pageView, 0);
		// Returning the view itself as the key lets isViewFromObject match by identity; the
		// pageView and imageView fields hold only the most recently created page.
		return this.pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object pageView) {
		((ViewPager) container).removeView((RelativeLayout) pageView);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The casts here and in destroyItem require the layout's root to be a RelativeLayout.
		return view == (RelativeLayout) object;
	}

	@Override
	public int getCount() {
		return this.images.length;
	}
}
