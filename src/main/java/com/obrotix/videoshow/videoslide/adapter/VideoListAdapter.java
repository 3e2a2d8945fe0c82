/*
 * Lists saved media files, each a map with path, name, lastmodified and size strings, in one of
 * two row layouts chosen by ViewMode. In Normal mode each row shows a thumbnail, title and time,
 * with tap-to-play, share and delete icons whose listeners read the path and position from view
 * tags that getView refreshes on every call; deletion goes through showDeleteDialog and
 * DeleteConfirmListener, which removes the file and the row. In ClientShare mode rows alternate
 * background colors and a tap returns the file to the calling activity. Thumbnails come from the
 * loader package's ImageLoader, and cancelImageLoads calls its cancelAll.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.export.ExportFragment;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

 public class VideoListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, String>> items;
	/**
	 * Read by the click listeners; in ClientShare mode it must be an Activity, since
	 * ItemClickListener casts it to set a result and finish.
	 */
	Context context;
	/**
	 * Set only by the four-argument constructor; ShareClickListener launches the share screen
	 * through it.
	 */
	ExportFragment navigator;
	public ImageLoader imageLoader;
	ViewMode viewMode;
	/**
	 * Formats lastmodified, read as epoch milliseconds, to minute precision in the default time
	 * zone.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public VideoListAdapter(Context context,
			List<HashMap<String, String>> items, ViewMode viewmode) {
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		this.items = items;
		this.context = context;
		this.viewMode = viewmode;
	}

	public VideoListAdapter(Context context,
			List<HashMap<String, String>> items, ExportFragment navigator,
			ViewMode viewmode) {
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		this.items = items;
		this.context = context;
		this.navigator = navigator;
		this.viewMode = viewmode;
	}
    public void  cancelImageLoads(){
    	if(imageLoader!=null)
    		imageLoader.cancelAll();
    }
    /**
     * Removes by index from the list passed to the constructor, which is held without copying, so
     * the caller's list changes too; notifyDataSetChanged then redraws.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }
    /**
     * Builds a dialog from the dialog_exit layout with the delete prompt texts, wiring OK to
     * DeleteConfirmListener and cancel to DialogCancelListener. The adapter argument, not
     * necessarily this, is the one whose row is removed.
     */
    public void showDeleteDialog(Context context,final int position ,final String path,final VideoListAdapter adapter){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		final View dialog_Layout = inflater.inflate(R.layout.dialog_exit, null);
 		final Dialog alertDialog = new Dialog(context, R.style.Transparent);
 		alertDialog.setContentView(dialog_Layout);
 		
 		TextView content_TextView = (TextView) alertDialog.findViewById(R.id.textView1);
 		TextView content_TextView2 = (TextView) alertDialog.findViewById(R.id.textView2);
 		content_TextView.setText(R.string.sure_delete);
 		content_TextView2.setText(R.string.sure_delete_file);

 		ImageButton bt_ok = (ImageButton) alertDialog.findViewById(R.id.bt_dialog_ok);
 		bt_ok.setOnClickListener(new DeleteConfirmListener(this,alertDialog,path,adapter,position,context));
 		ImageButton bt_cancel = (ImageButton) alertDialog.findViewById(R.id.bt_dialog_cancel);
 		bt_cancel.setOnClickListener(new DialogCancelListener(this,alertDialog));
 		alertDialog.show();//显示对话框
    }
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Normal and ClientShare rows use different layouts and holders; a recycled convertView is
	 * taken to carry the holder type for the current mode, and viewMode is set only in the
	 * constructors here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = items.get(position);
		String path = map.get("path");
		String name = map.get("name");
		String lastModified = map.get("lastmodified");
		String size = map.get("size");
		NormalViewHolder viewholder = null;
		ShareViewHolder shareholder = null;
		// A new Normal row looks up its views once, stores per-row tags and attaches listeners.
		// View ids double as tag keys: thumb and state icon hold the path under iv_state_icon,
		// delete holds the path under iv_delete and the position under iv_share, and share holds
		// the reverse pairing.
		if (convertView == null && viewMode == ViewMode.Normal) {
			convertView = inflater.inflate(R.layout.mystudio_listview_item, null);
			viewholder = new NormalViewHolder(this);
			viewholder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			viewholder.thumb.setTag(R.id.iv_state_icon,path);
			viewholder.thumb.setOnClickListener(new ItemClickListener(this));
			viewholder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state_icon);
			viewholder.stateIcon.setTag(R.id.iv_state_icon, path);
			viewholder.stateIcon.setOnClickListener(new ItemClickListener(this));
			viewholder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
			viewholder.deleteButton.setTag(R.id.iv_delete, path);
			viewholder.deleteButton.setTag(R.id.iv_share, position);
			viewholder.deleteButton.setOnClickListener(new DeleteClickListener2(this));
			viewholder.shareButton = (ImageView) convertView.findViewById(R.id.iv_share);
			viewholder.shareButton.setVisibility(View.VISIBLE);
			viewholder.shareButton.setTag(R.id.iv_share, path);
			viewholder.shareButton.setTag(R.id.iv_state_icon, position);
			viewholder.shareButton.setOnClickListener(new ShareClickListener(this));
			viewholder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			viewholder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewholder);
		} else if(convertView != null && viewMode == ViewMode.Normal){
			viewholder = (NormalViewHolder) convertView.getTag();
			viewholder.thumb.setTag(R.id.iv_state_icon, path);
			viewholder.stateIcon.setTag(R.id.iv_state_icon, path);
			viewholder.deleteButton.setTag(R.id.iv_delete, path);
			viewholder.deleteButton.setTag(R.id.iv_share, position);
			viewholder.shareButton.setVisibility(View.VISIBLE);
			viewholder.shareButton.setTag(R.id.iv_share, path);
			viewholder.shareButton.setTag(R.id.iv_state_icon, position);
		}
		
		if(convertView == null && viewMode == ViewMode.ClientShare){
			convertView = inflater.inflate(R.layout.share_tutorail_item, null);
			shareholder = new ShareViewHolder(this);
			// The whole row is clickable, and ItemClickListener reads the path from the holder
			// stored as the row's tag.
			convertView.setOnClickListener(new ItemClickListener(this));
			shareholder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb_Content);
			shareholder.nameView = (TextView) convertView.findViewById(R.id.sharevideo_name);
			shareholder.sizeView = (TextView) convertView.findViewById(R.id.sharevideo_Size);
			shareholder.dateView = (TextView) convertView.findViewById(R.id.sharevideo_CreateTime);
			shareholder.path = path;
			convertView.setTag(shareholder);
		}else if(convertView != null && viewMode == ViewMode.ClientShare){
			shareholder = (ShareViewHolder) convertView.getTag();
			// Only the path is updated here; the text and thumbnail are refilled below for both
			// new and recycled rows.
			shareholder.path = path;
		}
		
		if (viewMode == ViewMode.Normal) {
			imageLoader.displayImage(path, viewholder.thumb, "hsview_big");
			// lastmodified must be a decimal epoch-millisecond string, or Long.parseLong throws
			// NumberFormatException.
			long time = Long.parseLong(lastModified);
			Date date = new Date(time);
			viewholder.timeView.setText(dateFormat.format(date));
			viewholder.titleView.setText(name);
		} else if (viewMode == ViewMode.ClientShare) {
			// Odd and even positions alternate between the two opaque colors, striping the list.
			if (position % 2 != 0) {
				// 设置颜色
				convertView.setBackgroundColor(0xFFF9F9F9);
			} else {
				convertView.setBackgroundColor(0xFFFFFFFF);
			}
			imageLoader.displayImage(path, shareholder.thumb, "video");
			shareholder.nameView.setText(name);
			shareholder.sizeView.setText(size);
			long time = Long.parseLong(lastModified);
			Date date = new Date(time);
			shareholder.dateView.setText(dateFormat.format(date));
		}
		return convertView;
	}
}
