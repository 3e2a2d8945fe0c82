/*
 * Fills one emoji page's grid from a page data map whose "type" picks the source. Type 0 draws
 * built-in emoji from drawables named "emoji" plus each name, type 1 loads material sticker files
 * through the image loader, type 2 mixes both for the recent list, and type 3 shows nothing. Each
 * cell is a square ImageView one fifth of the screen width. getView tags the ImageView with a
 * small map of type and emoji code, which the item click listeners read back to report the
 * selection.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.ItemGList;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EmojiGridAdapter extends BaseAdapter {
    final EmojiView emojiView;

    private String[] emojiNames;
    private Map<String, Object> data;
    /**
     * Cached from the map's "type"; getCount and getView branch on it, so it must match the kind
     * of list held in emojiNames or items.
     */
    private int itemType;
    private LayoutInflater inflater;
    private List<ItemGList> items;

    /**
     * The map must hold an Integer "type" and an "itemList" of the matching kind; a missing "type"
     * makes the int unboxing throw. Type 3 ignores itemList and uses an empty array.
     */
    public EmojiGridAdapter(EmojiView emojiView, Context context, Map data) {
        this.emojiView = emojiView;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.itemType = (int) this.data.get("type");
        if ((int) this.data.get("type") == 0) {
            this.emojiNames = (String[]) this.data.get("itemList");

        } else if((int) this.data.get("type") == 1) {
            this.items = (List<ItemGList>) this.data.get("itemList");

        } else if ((int) this.data.get("type") == 2) {
            this.emojiNames = (String[]) this.data.get("itemList");

        } else if ((int) this.data.get("type") == 3) {
            this.emojiNames = new String[0];
        }
    }

    /**
     * Swaps in a new page map the same way as the constructor; callers follow it with
     * notifyDataSetChanged to redraw. A type outside 0 to 3 keeps the previous list but still
     * changes itemType, so getCount then returns 0.
     */
    public void setData(Map<String, Object>data) {
        this.data = data;

        this.itemType = (int) this.data.get("type");
        if ((int) this.data.get("type") == 0) {
            this.emojiNames = (String[]) this.data.get("itemList");

        } else if((int) this.data.get("type") == 1) {
            this.items = (List<ItemGList>) this.data.get("itemList");

        } else if ((int) this.data.get("type") == 2) {
            this.emojiNames = (String[]) this.data.get("itemList");

        } else if ((int) this.data.get("type") == 3) {
            this.emojiNames = new String[0];
        }
    }

    @Override
    public int getCount() {
        // Type 3 and any unknown type give an empty grid.
        if(itemType == 0){
            return emojiNames.length;
        }else if(itemType == 1){
            return items.size();
        }else if(itemType == 2){
            return emojiNames.length;
        }else{
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return data.get("itemList");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        EmojiViewHolder holder = null;
        // Only new cells are inflated and sized; recycled cells keep their holder in the view tag
        // and are just rebound below.
        if (view == null) {
            view = inflater.inflate(R.layout.emoji_cell, null);
            // The emoji_cell root is cast straight to ImageView, so the holder, the size and the
            // tag set below all sit on the same view the grid reports as clicked.
            holder = new EmojiViewHolder((ImageView) view);
            view.setLayoutParams(new AbsListView.LayoutParams(emojiView.screenWidth/5, emojiView.screenWidth/5));

            view.setTag(holder);
        }
        holder = (EmojiViewHolder) view.getTag();
        // A fresh map on every bind, so a recycled cell never keeps the code of the position it
        // showed before.
        Map<String,Object> viewData = new HashMap<String, Object>();
        viewData.put("type", itemType);

        if(itemType == 0){
            // getIdentifier returns 0 when no drawable of that name exists; a name "abc" looks up
            // drawable emojiabc.
            int iconId = emojiView.getResources().getIdentifier("emoji" + emojiNames[position], "drawable",
                    emojiView.getContext().getPackageName());
            holder.imageView.setImageResource(iconId);
            viewData.put("emoji",emojiNames[position]);

        }else if(itemType == 1){
            String icon = items.get(position).getItem_url();
            // Builds the sticker file path: materialId 12 and item_url "a.png" give the material
            // dir + "/12material/a.png", and that full path becomes the emoji code.
            String fullIcon = MediaPaths.getMaterialDirPath() + File.separator + data.get("materialId")
                    + "material" + File.separator + icon;
            emojiView.imageLoader.displayImage(fullIcon, holder.imageView, "hsview_big");
            viewData.put("emoji",fullIcon);

        }else if(itemType == 2){

            // Entries stored with the "t0" marker are built-in emoji, so "t0abc" loads drawable
            // emojiabc; any other entry is a full sticker file path. Every entry needs at least
            // two characters or substring throws.
            boolean fromEmoji = emojiNames[position].substring(0, 2).equals("t0"); //截取emojiCode前两位 判断是否是表情

            if (fromEmoji) {
                int iconId = emojiView.getResources().getIdentifier("emoji" + emojiNames[position].substring(2), "drawable",
                        emojiView.getContext().getPackageName());
                holder.imageView.setImageResource(iconId);
                viewData.put("emoji",emojiNames[position]);

            } else {

                String icon = emojiNames[position];

                String fullIcon = emojiNames[position];
                emojiView.imageLoader.displayImage(fullIcon, holder.imageView, "hsview_big");
                viewData.put("emoji",fullIcon);

            }

        }

        // Keyed by the ImageView's own id; EmojiItemClickListener and RecentItemClickListener read
        // it back with itemView.getTag(itemView.getId()).
        holder.imageView.setTag(holder.imageView.getId(), viewData);

        return view;
    }

}
