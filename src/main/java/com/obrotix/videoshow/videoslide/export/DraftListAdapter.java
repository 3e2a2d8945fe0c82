/*
 * Binds the list of saved drafts to rows showing a thumbnail, an edit icon, a delete button and a
 * formatted save time. A row is inflated once and then reused through a ViewHolder kept in its
 * tag. Each bind rewrites the position tags on the three clickable images, and
 * DraftItemClickListener and DeleteItemClickListener read those tags to find the draft. removeItem
 * changes the list without notifying, so the caller must call notifyDataSetChanged itself.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dradelor.videoeditor.database.DraftBoxEntity;

public class DraftListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Null until setDrafts is called. getCount reports 0 in that state, but getItem, removeItem
     * and getView need setDrafts to have been called first.
     */
    List<DraftBoxEntity> drafts;
    private final Context context;
    private int position = 0;
    public ImageLoader imageLoader;
    final ShotsFragment fragment;
    /**
     * Uses the default locale and time zone. SimpleDateFormat is not thread-safe, and here it is
     * used only from getView.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Keys are positions that have been clicked once, and each value repeats its key. Entries are
     * not shifted when removeItem removes a row.
     */
    Map<Integer, Integer> clickedPositions = new HashMap<Integer, Integer>();

    public DraftListAdapter(ShotsFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;

        imageLoader = new ImageLoader(context);

        inflater = LayoutInflater.from(context);
    }

    public void recycle() {
        if (null != imageLoader) {
            imageLoader.clearCache();
        }
    }

    public void setDrafts(List<DraftBoxEntity> drafts) {
        // The list is stored by reference and the view is refreshed straight away.
        this.drafts = drafts;
        this.notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored. No notify is sent here; DeleteDraftClickListener
     * sends it after the call.
     */
    public void removeItem(int position) {
        if (position < drafts.size()) {
            drafts.remove(position);
        }
    }

    @Override
    public int getCount() {
        return drafts != null ? drafts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return drafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is built only when there is none to reuse. Listeners are attached once here and
        // find their draft through the tag on each tap.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mystudio_listview_item, null);
            holder = new ViewHolder(this);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.thumbView.setOnClickListener(new DraftItemClickListener(this));
            holder.thumbView.setTag(Integer.valueOf(position));
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state_icon);
            holder.stateIcon.setOnClickListener(new DraftItemClickListener(this));
            holder.stateIcon.setTag(Integer.valueOf(position));
            holder.stateIcon.setBackgroundResource(R.drawable.my_studio_edit_icon);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.deleteButton.setOnClickListener(new DeleteItemClickListener(this));
            holder.deleteButton.setTag(Integer.valueOf(position));
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may have been bound to another position. Without these tags, a tap
            // would open or delete the wrong draft.
            holder.thumbView.setTag(Integer.valueOf(position));
            holder.stateIcon.setTag(Integer.valueOf(position));
            holder.deleteButton.setTag(Integer.valueOf(position));
        }
        DraftBoxEntity entity = drafts.get(position);
        // The thumbnail comes from the first clip's path. For a draft with no project or no clips,
        // the thumbnail is left unchanged.
        if ((entity != null) && (entity.getPreviewProjectDatabase() != null)
                && (entity.getPreviewProjectDatabase().getClipArray() != null)
                && (entity.getPreviewProjectDatabase().getClipArray().size() > 0)) {
            String imagePath = entity.getPreviewProjectDatabase().getClipArray().get(0).path;
            imageLoader.displayImage(imagePath, holder.thumbView, "hsview_big");
        }
        // getShowtime is taken as milliseconds since the epoch and shown to the minute.
        holder.timeView.setText(dateFormat.format(new Date(entity.getShowtime())));
        return convertView;

    }

}
