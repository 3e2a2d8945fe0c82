/*
 * Backs the editor's icon-and-label sliding menu. Each item is a string map holding a drawable
 * resource id and a text label. getView inflates a new item view for each position and ignores any
 * recycled view.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.BaseAdapter;

import com.obrotix.videoshow.videoslide.R;

import java.util.HashMap;

public class SlidingItemAdapter extends BaseAdapter
{

    private java.util.List<HashMap<String, String>> items;
    final EditorActivity activity;
    private final android.content.Context context;

    public SlidingItemAdapter(com.obrotix.videoshow.videoslide.activity.EditorActivity editorActivity, android.content.Context itemContext)
    {
        activity = editorActivity;
        context = itemContext;
    }

    public java.util.Map<String, String> getItemMap(int i)
    {
        return items.get(i);
    }

    public void setItems(java.util.List<HashMap<String, String>> list)
    {
        // Must run before the adapter is used, because getCount reads items and fails while it is
        // null.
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
        view = android.view.LayoutInflater.from(context).inflate(R.layout.editor_slidingview_item, null);
        android.widget.ImageView imageView = (android.widget.ImageView)view.findViewById(R.id.itemImage);
        android.widget.TextView textView = (android.widget.TextView)view.findViewById(R.id.itemText);
        java.util.Map<String, String> map = getItemMap(i);
        // drawable must be a decimal resource id string, or Integer.valueOf throws
        // NumberFormatException; a missing text entry passes null to setText.
        imageView.setBackgroundResource(Integer.valueOf(map.get("drawable")).intValue());
        textView.setText(map.get("text"));
        return view;
    }
}
