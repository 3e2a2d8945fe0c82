/*
 * Lists guide page strings. Each row shows its one-based number followed by the text, and getItem
 * returns the string itself.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

import java.util.ArrayList;

public class GuidePageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String>  items;
	private LayoutInflater inflater;
	
	public GuidePageAdapter(Context context,ArrayList<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}
	
	/**
	 * A position outside items throws IndexOutOfBoundsException, as ArrayList.get does.
	 */
	public String getPageText(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getPageText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuidePageHolder holder = null;
		// Rows are recycled by reading the GuidePageHolder tag set when the view was inflated.
		if (convertView == null) {

			holder = new GuidePageHolder(this);

			convertView = inflater.inflate(R.layout.adapter_guide_page, null);
			holder.indexView = (TextView) convertView
					.findViewById(R.id.tv_index);
			holder.descView = (TextView) convertView
					.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (GuidePageHolder) (convertView.getTag());
		}

		// Positions start at 0, so the first row reads "1.".
		holder.indexView.setText((position + 1) + ".");
		holder.descView.setText(items.get(position));
		
		return convertView;
	}
}
