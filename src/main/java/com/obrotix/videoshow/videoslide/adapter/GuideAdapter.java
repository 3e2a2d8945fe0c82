/*
 * Lists guide pages built from four parallel arrays of resource ids: image, title, subtitle and
 * footer. The row count is the length of titles, so the other arrays must be at least that long. A
 * zero id means there is no text: getTitle returns an empty string and getView hides the matching
 * view.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

public class GuideAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	// the image will be shown
	private int[] images;
	// the title of the image
	private int[] titles;
	// the subtitle of the image
	private int[] subtitles;
	// the footer of image
	private int[] footers;

	public GuideAdapter(Context context, int[] images, int[] titles,
			int[] subtitles, int[] footers) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.images = images;
		this.titles = titles;
		this.subtitles = subtitles;
		this.footers = footers;
	}

	/**
	 * Backs getItem, so the adapter's items are title strings.
	 */
	public String getTitle(int position) {
		return titles[position] == 0 ? "" : context
				.getString(titles[position]);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return getTitle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideHolder holder = null;
		// A non-null convertView is cast straight to a GuideHolder tag, with no check of its type.
		if (convertView == null) {

			holder = new GuideHolder(this);

			convertView = inflater.inflate(R.layout.adapter_guide, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.adapter_guide_title);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.adapter_guide_subtitle);
			holder.footerView = (TextView) convertView
					.findViewById(R.id.adapter_guide_footer);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.adapter_guide_iv);
			convertView.setTag(holder);
		} else {
			holder = (GuideHolder) (convertView.getTag());
		}

		holder.imageView.setImageResource(images[position]);

		int titleResId = titles[position];
		int subtitleResId = subtitles[position];
		int footerResId = footers[position];

		// Each text view's visibility and text are set in both branches, so a recycled row never
		// keeps the state of its previous position.
		if (titleResId == 0) {
			holder.titleView.setText("");
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(titleResId);
		}

		if (subtitleResId == 0) {
			holder.subtitleView.setVisibility(View.GONE);
			holder.subtitleView.setText("");
		} else {
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setText(subtitleResId);
		}
		if (footerResId == 0) {
			holder.footerView.setVisibility(View.GONE);
			holder.footerView.setText("");
		} else {
			holder.footerView.setVisibility(View.VISIBLE);
			holder.footerView.setText(footerResId);
		}
		return convertView;
	}
}
