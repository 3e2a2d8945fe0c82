/*
 * Feeds the editor's color swatch strip. Each item is a string map whose drawable entry is either
 * a packed color or a drawable resource id, chosen by its type entry. getView paints that value
 * onto an ImageView kept in a ViewHolder, reusing recycled item views.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.BaseAdapter;

import com.obrotix.videoshow.videoslide.R;

import java.util.HashMap;

public class ColorSwatchAdapter extends BaseAdapter
{

    private java.util.List<HashMap<String, String>> items;
    final EditorActivity activity;
    private final android.content.Context context;

    public ColorSwatchAdapter(com.obrotix.videoshow.videoslide.activity.EditorActivity editorActivity, android.content.Context itemContext)
    {
        activity = editorActivity;
        context = itemContext;
    }

    public java.util.Map<String, String> getItemMap(int i)
    {
        return items.get(i);
    }

    /**
     * The list must be set before the adapter is asked for its count, since getCount reads items
     * directly.
     */
    public void setItems(java.util.List<HashMap<String, String>> list)
    {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return getItemMap(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public android.view.View getView(int i, android.view.View view, android.view.ViewGroup viewGroup)
    {
	ViewHolder holder;
	// A new view is inflated only when none is recycled; the swatch is bound for every position.
	if(view == null){
		view = android.view.LayoutInflater.from(context).inflate(R.layout.editor_color_slidingview_item, null);
		holder = new ViewHolder(activity);
		holder.image = (android.widget.ImageView)view.findViewById(R.id.itemImage);
		view.setTag(holder);
	} else{
		holder = (ViewHolder)view.getTag();
	}
	java.util.Map<String, String> map = getItemMap(i);
	// A missing type counts as 0, the resource case; only type 1 treats drawable as a color.
	int type = 0;
	if (map.get("type")!=null) {
		type = Integer.valueOf(map.get("type"));
	}
	// drawable must be present and parse as an int, or Integer.valueOf throws.
	int color = Integer.valueOf(map.get("drawable"));
	if(type == 1){
		holder.image.setBackgroundColor(color);
	} else{
		holder.image.setBackgroundResource(color);
	}
	
        return view;
    }
}
