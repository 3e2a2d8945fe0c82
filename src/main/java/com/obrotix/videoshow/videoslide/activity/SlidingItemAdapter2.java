/*
 * List adapter over a list of string maps, one map per row. Each row is inflated from the sliding
 * item layout. The map's "drawable" value is parsed as a resource id for the image background, and
 * its "text" value becomes the label. setItems swaps the list and refreshes attached views, while
 * getItem returns the row's map and getItemId its position.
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

public class SlidingItemAdapter2 extends BaseAdapter {
    private final Context context;
    /**
     * Set only through setItems; getCount and getView read it directly, so it must be set before
     * the adapter is attached.
     */
    private List<HashMap<String, String>> items;

    final FxActivity activity;

    /**
     * 获取滑动的每个item的map信息
     * @param position 位置
     */
    public Map<String, String> getMap(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return items.get(position);
    }

    /**
     * 设置滑动填充的数据
     * @param items 数据的集合
     */
    public void setItems(List<HashMap<String, String>> items) {
        this.items = items;
        // Without this call, attached views would keep showing the old rows.
        notifyDataSetChanged();
    }

    public SlidingItemAdapter2(FxActivity fxActivity, Context context) {
        this.activity = fxActivity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMap(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_slidingview_item, null);//获得xml布局
        ImageView item_image = (ImageView) view.findViewById(R.id.itemImage);//图片
        TextView item_text = (TextView) view.findViewById(R.id.itemText);//文本
        Map<String, String> listItem = getMap(position);//获得数据

        //填充数据
        item_image.setBackgroundResource(Integer.valueOf(listItem.get("drawable")));
        item_text.setText(listItem.get("text"));

        return view;
    }

}
