/*
 * Supplies font-type icons to the editor's sliding list. It inflates a fresh item view for every
 * position instead of reusing the recycled one.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.BaseAdapter;

import com.obrotix.videoshow.videoslide.R;

import java.util.HashMap;

/**
 * Adapter for font-type icons. The list sets the count, but icons come from activity.fontImageIds
 * by position.
 */
public class FontTypeAdapter extends BaseAdapter
{

    private java.util.List<HashMap<String, String>> items;
    final EditorActivity activity;
    private final android.content.Context context;

    public FontTypeAdapter(com.obrotix.videoshow.videoslide.activity.EditorActivity editorActivity, android.content.Context itemContext)
    {
        activity = editorActivity;
        context = itemContext;
    }

    public java.util.Map<String, String> getItemMap(int i)
    {
        return items.get(i);
    }

    /**
     * Must be called before use, because getCount reads items and would fail on null. getView
     * never reads the maps' contents.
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
        view = android.view.LayoutInflater.from(context).inflate(R.layout.editor_fonttype_slidingview_item, null);
        ((android.widget.ImageView)view.findViewById(R.id.itemType)).setImageResource(activity.fontImageIds[i]);
        return view;
    }
}
