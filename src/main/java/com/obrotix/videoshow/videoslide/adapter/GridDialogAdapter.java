/*
 * Supplies the cells of a grid inside a GridChoiceDialog from a list of TabItem objects, one cell
 * per item in list order. Each cell is inflated once from gridview_dialog_grid_item. Its icon and
 * label views are cached in an ItemViewHolder stored as the view's tag, and recycled cells reuse
 * that holder. The item id is simply the position.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.GridChoiceDialog;
import com.obrotix.videoshow.videoslide.tool.ItemViewHolder;
import com.obrotix.videoshow.videoslide.tool.TabItem;

import java.util.ArrayList;

public class GridDialogAdapter extends BaseAdapter {

    private GridChoiceDialog context;
    private ArrayList<TabItem> items;
    private LayoutInflater inflater;

    /**
     * The inflater comes from the dialog's context; the adapter keeps the caller's list itself, so
     * later changes to it appear when the grid redraws.
     */
    public GridDialogAdapter(GridChoiceDialog context,
                             ArrayList<TabItem> items) {
        this.inflater = LayoutInflater.from(context.getContext());
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;

        TabItem item = items.get(position);

        // Recycled cells already carry their holder in the tag, so inflation and findViewById run
        // only for new cells.
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.gridview_dialog_grid_item, null);

            viewHolder = new ItemViewHolder(context);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.img_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.txt_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        if (item != null) {
            // A resourceId of -1 means the item carries a drawable object instead; any other value
            // is loaded as a resource id.
            if (-1 == item.resourceId) {
                viewHolder.icon.setImageDrawable(item.drawable);
            } else {
                viewHolder.icon.setImageResource(item.resourceId);
            }
        }
        viewHolder.label.setText(item.text);
        return convertView;
    }

}
