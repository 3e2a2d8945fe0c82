/*
 * Adapter that lists albums, each with a thumbnail, a trimmed path label and an item count in
 * parentheses. getView recycles rows through a view holder and picks the thumbnail source by
 * whether albumId is a video file. It then loads the thumbnail through the adapter's ImageLoader,
 * using separate keys for videos and images. Setting new items refreshes the list, and clearCache
 * empties the loader.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;
import com.obrotix.videoshow.videoslide.graphics.GraphicUtil;
import com.obrotix.videoshow.videoslide.imageloader.MediaLibrary;
import com.obrotix.videoshow.videoslide.tool.AlbumInfo;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.List;

public class EditListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AlbumInfo> items;

    public ImageLoader cache;
    private byte[] lock = new byte[]{};

    public EditListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.cache = new ImageLoader(context);
    }

    private void doClearCache() {
        Logger.info("cleanCacheTest", "EditListAdapter(EditorChoose)  clean");
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    public void clearCache() {
        doClearCache();
    }

    public void setItems(List<AlbumInfo> itemList) {
        this.items = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before setItems is called.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, this does not check bounds, so callers must pass a position below
        // getCount.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        EditViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new EditViewHolder(this);
            view = this.inflater.inflate(R.layout.adapter_edit_list_item, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.adapter_edit_image);
            viewHolder.label = (TextView) view.findViewById(R.id.adapter_edit_label);
            viewHolder.labelCount = (TextView) view.findViewById(R.id.adapter_edit_label_count);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (EditViewHolder) convertView.getTag();
        }
        // Guards against a position beyond the current list; such a row keeps whatever content the
        // recycled view already held.
        if (this.items != null && this.items.size() > position) {
            AlbumInfo albumInfo = this.items.get(position);
            if (MediaLibrary.isVideoFile(albumInfo.albumId)) {
                // Video thumbnails are shown unrotated and loaded by albumId. Images take their
                // EXIF rotation from coverPath but are loaded by name.
                GraphicUtil.setImageRotation(0, viewHolder.image);
                this.cache.displayImage(albumInfo.albumId, viewHolder.image, "editor_choose_video");
            } else {
                GraphicUtil.setImageRotation(GraphicUtil.getExifOrientation(albumInfo.coverPath), viewHolder.image);
                this.cache.displayImage(albumInfo.name, viewHolder.image, "editor_choose_image");
            }
            viewHolder.label.setText(String.format("%s", new Object[]{albumInfo.path.trim()}));
            // A null items list shows as "(0)", and three items show as "(3)".
            viewHolder.labelCount.setText(String.format("(%s)", new Object[]{Integer.valueOf(albumInfo.items == null ? 0 : albumInfo.items.size())}));
        }
        return view;
    }
}
