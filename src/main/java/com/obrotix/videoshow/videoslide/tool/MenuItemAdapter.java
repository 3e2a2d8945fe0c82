/*
 * List adapter over ListPopupMenu's items list. It reads the list live, so the count and rows
 * follow whatever addItems has appended. Each row is the pomenu_item layout with one TextView.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;

final class MenuItemAdapter extends BaseAdapter
{

	final ListPopupMenu menu;
	MenuItemAdapter(ListPopupMenu menu1){
        super();
        menu = menu1;
    }

    public int getCount()
    {
        return menu.items.size();
    }

    public Object getItem(int i)
    {
        return menu.items.get(i);
    }

    public long getItemId(int i)
    {
        // The position doubles as the row id.
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
    	ViewHolder viewholder;
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if(view == null)
        {
            view = LayoutInflater.from(menu.context).inflate(R.layout.pomenu_item, null);
            viewholder = new ViewHolder(this);
            view.setTag(viewholder);
            viewholder.textView = (TextView)view.findViewById(R.id.textView);
        } else
        {
            viewholder = (ViewHolder)view.getTag();
        }
        viewholder.textView.setText((CharSequence)menu.items.get(i));
        return view;
    }
}
