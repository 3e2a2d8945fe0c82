/*
 * Supplies share option labels to a list widget, one row per string. Each label is shown in the
 * share_item_name text of the export_share_dialog_item layout.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

public class ShareItemAdapter
  extends BaseAdapter
{
  private final Context context;
  private final String[] items;
   
  public ShareItemAdapter(String[] itemArray, Context context)
  {
    this.context = context;

    items = itemArray;
  }
   
  @Override
  public final int getCount()
  {
	    return items.length;
  }
   
  @Override
  public final Object getItem(int index)
  {
	    return items[index];
  }
   
  @Override
  public final long getItemId(int index)
  {
	    // The row id is simply the index.
	    return index;
  }
   
  @Override
  public View getView(int index, View view, ViewGroup parent)
  {
    ShareItemViewHolder holder;
    
    // Recycles rows. A new row is inflated and its TextView is cached in a ShareItemViewHolder
    // stored as the view's tag, so a reused view skips findViewById.
    if (view == null)
    {
      holder = new ShareItemViewHolder(this);
       
      view = View.inflate(context, R.layout.export_share_dialog_item, null);
       
      holder.nameView = ((TextView)view.findViewById(R.id.share_item_name));
      
      view.setTag(holder);
    } else {
      holder = (ShareItemViewHolder)view.getTag();
    }
    String item = items[index];
     
    holder.nameView.setText(item);
     
    return view;
  }
}
