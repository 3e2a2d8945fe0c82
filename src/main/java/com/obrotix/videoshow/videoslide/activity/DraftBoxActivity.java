/*
 * Shows the draft box screen: a ViewPager filled by DraftBoxPagerAdapter with a depth transition,
 * a tab strip bound to that pager, and a back button handled by DraftCloseListener. The page
 * change callbacks are registered but have empty bodies.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.transformer.DepthPageTransformer;
import com.obrotix.videoshow.videoslide.tool.PagerSlidingTabStrip;

public class DraftBoxActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager contentPager;
	private PagerSlidingTabStrip tabs;

	private DraftBoxPagerAdapter pagerAdapter;
	private Button backButton;

	private void initPager() {

		// The adapter is set on the pager before the tab strip is attached to it at the end of
		// this method.
		this.contentPager = (ViewPager) findViewById(R.id.content_pager);
		this.contentPager.setOnPageChangeListener(this);
		this.pagerAdapter = new DraftBoxPagerAdapter(this, getSupportFragmentManager());

		this.contentPager.setAdapter(this.pagerAdapter);

		// Keeps one page on each side of the current page alive.
		this.contentPager.setOffscreenPageLimit(1);

		// Passing true makes the pager draw its pages in reverse order for this transformer.
		this.contentPager.setPageTransformer(true,
				new DepthPageTransformer());

		this.tabs = ((PagerSlidingTabStrip) findViewById(R.id.tabs));
		this.tabs.setViewPager(this.contentPager);
	}

	private void setupPlaceholder() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draftbox_activity);
		this.initPager();
		setupPlaceholder();
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(new DraftCloseListener(this));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
