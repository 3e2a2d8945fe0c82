/*
 * Lists fixed time labels and marks one of them as chosen. Rows are recycled through a holder
 * stored as the view tag, and the chosen row's marker is put in the selected state.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

public class TimeClipAdapter extends BaseAdapter{
	 
	private LayoutInflater inflater;
	private String labels[];
	private int selectedIndex;
	
	
	public TimeClipAdapter(Context context,String[] values,int index){
		this.inflater = LayoutInflater.from(context);
		this.labels = values;
		this.selectedIndex = index;
	}
	
	/**
	 * This does not refresh the list by itself, so rows update on their next getView.
	 */
	public void setSelectedIndex(int index){
		this.selectedIndex = index;
	}
	

	@Override
	public int getCount() {
		
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TimeClipViewHolder holder = null;
		if(convertView==null){
			holder = new TimeClipViewHolder();
			convertView = inflater.inflate(R.layout.adapter_time_clip, null);
			holder.label = (TextView)convertView.findViewById(R.id.adapter_time_label);
			holder.marker = (ImageButton)convertView.findViewById(R.id.adapter_time_marker);
			convertView.setTag(holder);
		}else{
			holder = (TimeClipViewHolder)convertView.getTag();
		}
		String labelStr = labels[position];
		holder.label.setText(labelStr);
		
		// Both branches are needed because a recycled row may still carry the selected state from
		// another position.
		if(position==selectedIndex){
			holder.marker.setSelected(true);
		}else{
			holder.marker.setSelected(false);
		}
		return convertView;
	}

}
