/*
 * Backs a settings list with a list of string maps, one map per row, where each row shows the
 * map's "text" value and a radio image chosen by its "check" value. setItems has to run before the
 * list asks for a count or a row, because items starts out null. setItems replaces the whole list
 * and then redraws. Page 2 of the settings screen also reads an optional "ispress" key.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivityAdapter extends BaseAdapter {
	private final Context context;
	private List<HashMap<String,String>> items;	

	final SettingActivity activity;
	
	public SettingActivityAdapter(SettingActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public Map<String,String> getItemMap(int position) {	
		return items.get(position);
	}
	
	public void setItems(List<HashMap<String, String>> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getItemMap(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a new row and ignores the recycled view that is passed in, so no state
	 * from an earlier row carries over.
	 */
	public View getView(int position, View view, ViewGroup group) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View viewItem = layoutInflater.inflate(
				R.layout.setting_editor_item, null);
		TextView txItem = (TextView) viewItem.findViewById(R.id.tx_st_item);
		ImageView imgItem = (ImageView) viewItem
				.findViewById(R.id.img_st_item);

		Map<String, String> itemMap = getItemMap(position);
		txItem.setText(itemMap.get("text"));

		// Every map needs a "check" entry. Any value other than "true", for example "false", shows
		// the disabled radio.
		if (itemMap.get("check").equals("true")) {
			imgItem.setImageResource(R.drawable.radio_enable);
		} else {
			imgItem.setImageResource(R.drawable.radio_disable);
		}
		// Only the top row hides its divider, so separator lines appear between rows and not above
		// the first one.
		if (position == 0)
		{
			viewItem.findViewById(R.id.setting_split_line).setVisibility(View.GONE);
		}
		// on setting page 2, items that can't be pressed get no radio button
		if (SettingActivity.settingPage==2) {
			// A row with no "ispress" key keeps its radio. Only an explicit "false" hides it.
			if (itemMap.get("ispress")!=null) {
				if (itemMap.get("ispress").equals("false")) {
					imgItem.setVisibility(View.GONE);
				}
			}
		}
		return viewItem;
	}
}
