/*
 * Adapter that shows media clip thumbnails in a HorizontalListView and wires each thumbnail for
 * deletion, selection highlighting and drag reordering. Mode 0 inflates an item layout with a
 * delete button; any other mode inflates one with a selection background shown at selectedIndex.
 * The touch and long-click listeners share state through the adapter's package fields. A press
 * records the position and event and sets dragging, and a long click on that same still-pressed
 * item asks the list view to start a drag. Each listener reads the item's position from the view
 * tag set in getView.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;
import com.obrotix.videoshow.videoslide.graphics.GraphicUtil;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.VideoEditData;

public class ClipAdapter extends BaseAdapter {
    public final Context context;
    public ImageLoader cache;
    public ArrayList<MediaClip> clips;
    public int itemLayout;
    /**
     * A value of -1 means no item is highlighted, and the index only has an effect outside mode 0.
     */
    public int selectedIndex = -1;
    // Mode 0 shows a delete button on each item; other modes highlight the selected item
    public int mode;
    private View.OnClickListener deleteListener = new DeleteClickListener(this);
    /**
     * ClipTouchListener writes this on press, and ClipLongClickListener reads it to confirm the
     * long-clicked item is the pressed one.
     */
    int pressedPosition = 0;
    /**
     * Holds the most recent press event, which is passed to the list view to find the touched
     * child and start the drag.
     */
    MotionEvent lastTouchEvent = null;
    boolean dragging = false;
    HorizontalListView listView;
    private View.OnTouchListener touchListener = new ClipTouchListener(this);
    private View.OnLongClickListener longClickListener = new ClipLongClickListener(this);

    public ClipAdapter(Context context, int mode,HorizontalListView horizontalListView) {
        this.context = context;
        this.cache = new ImageLoader(context);
        this.mode = mode;
        listView = horizontalListView;
        if (mode == 0) {
            this.itemLayout = R.layout.img_editor_slidingview_item;
        } else {
            this.itemLayout = R.layout.img_editor_slidingview_itemto;
        }
    }

    private void doClearCache() {
        Logger.debug("cleanCacheTest", "HsViewBaseAdapter (Editor EditorChoose PaintPad这三个使用HorizontalListView的地方)  clean");
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    /**
     * There is no bounds check: an index outside the list throws IndexOutOfBoundsException, and a
     * null list throws NullPointerException.
     */
    public MediaClip getClip(int index) {
        return this.clips.get(index);
    }

    public void clearCache() {
        doClearCache();
    }

    public void setClips(ArrayList<MediaClip> clipList) {
        this.clips = clipList;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // Notifies only on a real change, so repeated calls with the same index cause no redraw.
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.clips != null ? this.clips.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getClip(position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClipViewHolder viewHolder;
        View view;
        // Recycled views reuse the holder stored in their tag. The delete button is looked up only
        // in mode 0 and stays null otherwise.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(this.itemLayout, null);
            viewHolder = new ClipViewHolder();
            viewHolder.image = (ImageView) view.findViewById(R.id.itemImage);
            viewHolder.selectionBack = (ImageView) view.findViewById(R.id.itemImageBack);
            if (this.mode == 0) {
                viewHolder.deleteButton = (ImageView) view.findViewById(R.id.itemDetele);
            }

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ClipViewHolder) convertView.getTag();
        }
        MediaClip clip = getClip(position);
        String path = clip.path;

        if (!(this.mode == 0)) {
            if (position == this.selectedIndex) {
                viewHolder.selectionBack.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectionBack.setVisibility(View.GONE);
            }
        }
        // For image clips, an explicit rotation set by the user overrides the file's EXIF
        // orientation.
        if (clip.mediaType == VideoEditData.IMAGE_TYPE && !clip.rotate_changed) {
            GraphicUtil.setImageRotation(GraphicUtil.getExifOrientation(path), viewHolder.image);
        } else if (clip.mediaType == VideoEditData.IMAGE_TYPE && clip.rotate_changed) {
            GraphicUtil.setImageRotation(clip.video_rotate, viewHolder.image);
        } else {
            // Video clips are always shown unrotated.
            GraphicUtil.setImageRotation(0, viewHolder.image);
        }
        this.cache.displayImage(path, viewHolder.image, "hsview");
        if (this.mode == 0) {
            // Tags and listeners are reset on every bind because a recycled view may now stand for
            // a different position.
            viewHolder.deleteButton.setTag(Integer.valueOf(position));
            viewHolder.deleteButton.setOnClickListener(deleteListener);
        }
        viewHolder.image.setTag(Integer.valueOf(position));
        viewHolder.image.setOnTouchListener(touchListener);
        viewHolder.image.setOnLongClickListener(longClickListener);
        return view;
    }

}
