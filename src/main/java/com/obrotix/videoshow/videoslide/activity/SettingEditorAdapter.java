/*
 * Backs the export-type option list with a list of string maps, one map per row, where each row
 * shows the map's "text" value and an enabled or disabled radio image depending on whether "check"
 * is "true". setItems must be called before the list asks for rows, because items starts out null.
 * Click handling lives in the activity's item listener, which edits these same maps and then asks
 * for a redraw.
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

public class SettingEditorAdapter extends BaseAdapter {
	private final Context context;
	private List<HashMap<String,String>> items;	

	final SettingEditorActivity activity;
	
	public SettingEditorAdapter(SettingEditorActivity activity, Context context) {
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
	 * Inflates a new row on every call instead of reusing the view passed in. Each map must
	 * contain a "check" key, or the equals call below fails.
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

		if (itemMap.get("check").equals("true")) {
			imgItem.setImageResource(R.drawable.radio_enable);
		} else {
			imgItem.setImageResource(R.drawable.radio_disable);
		}
		return viewItem;
	}
}
