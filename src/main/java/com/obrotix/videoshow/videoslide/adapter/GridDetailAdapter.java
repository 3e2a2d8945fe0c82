/*
 * Feeds a sticky-header grid of media items and groups them under headers by their section text.
 * The constructor clears selections listed in the caller's map and numbers the sections in one
 * pass, so getHeaderId can return each item's sectionId directly. getView shows a thumbnail
 * through ImageLoader, adds a duration label for videos, rotates images by their EXIF orientation
 * and marks the select button from item.selected. toggleSelection and deselectPath change that
 * flag and redraw the grid; clearCache empties the loader's cache.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.MediaLibrary;
import com.obrotix.videoshow.videoslide.graphics.GraphicUtil;
import com.obrotix.videoshow.videoslide.loader.ImageLoader;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.MediaItem;
import com.obrotix.videoshow.videoslide.util.Md5Util;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.melvetor.danmaku.helper.SystemUtility;

/**
 * 图库
 */
public class GridDetailAdapter extends BaseAdapter implements
		com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {

	private final Context context;
	public ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List<MediaItem> items;

	/**
	 * hashtag_selected is keyed by the MD5 hex of an item path and is changed in place. Each
	 * selected item whose key is found is deselected, and its key is removed.
	 */
	public GridDetailAdapter(Context context, List<MediaItem> items,
			HashMap<String, Integer> hashtag_selected) {
		this.context = context;
		imageLoader = new ImageLoader(this.context);
		inflater = LayoutInflater.from(context);
		int selected_ = 0;
		// 还有数据需要 判断
		boolean hasSelcetMore = (hashtag_selected.size() > selected_ ? true
				: false);
		for (ListIterator<MediaItem> it = items.listIterator(); it.hasNext();) {

			MediaItem value = it.next();
			if (hasSelcetMore && value.selected) {
				String key = Md5Util.md5Hex(value.path);
				if (hashtag_selected.containsKey(key)) {
					value.selected = false;
					hashtag_selected.remove(key);
					hasSelcetMore = (hashtag_selected.size() > selected_ ? true
							: false);
				}
			}

			// Each item without a positive sectionId gets one id per distinct section text, in
			// order of first appearance, starting at sectionCounter. With sections A, A, B and the
			// counter at 1, the items get 1, 1 and 2.
			if (value.sectionId <= 0) {
				String section_text = value.section;

				if (!sectionIds.containsKey(section_text)) {
					value.sectionId = sectionCounter;

					sectionIds.put(section_text, sectionCounter);
					sectionCounter++;
				} else {
					value.sectionId = sectionIds.get(section_text);
				}

			} else {// 不用在循环了 因为他只需要循环一次就OK了
				// Once no keys remain in hashtag_selected, the loop stops at the first item that
				// already has a sectionId, so later items keep their earlier ids and selections.
				if (!hasSelcetMore) {
					break;
				}
			}
		}

		// sectionIds was created by its field initializer before the constructor body ran. It is
		// dropped here, and the shared counter is reset so the next adapter starts numbering at 1.
		this.items = items;
		this.sectionIds = null;
		this.sectionCounter = 1;
	}

	/**
	 * Static, so one counter is shared by all instances until a constructor resets it.
	 */
	private static int sectionCounter = 1;
	private int itemCount = 0;
	private Map<String, Integer> sectionIds = new HashMap<String, Integer>();

	/**
	 * Deselects only the first item whose path equals the given path and returns whether one was
	 * found. A null path matches a null argument.
	 */
	public boolean deselectPath(String path) {
		boolean found = false;
		for (MediaItem media : this.items) {

			if (!TextUtils.equals(media.path, path)) {
				continue;
			}
			found = true;
			media.selected = false;
			notifyDataSetChanged();
			break;
		}

		return found;
	}

	private void cleanImageCache() {
		Logger.info("cleanCacheTest",
				"GridViewDetailAdapter (EditorChoose 第二个选择页面)  clean");
		if (this.imageLoader != null) {
			this.imageLoader.clearCache();
		}
	}

	public void clearCache() {
		cleanImageCache();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 分组头的 id
	 */
	@Override
	public long getHeaderId(int position) {

		MediaItem mediaItem = this.items.get(position);

		// Items with equal sectionId share one header, so the numbering done in the constructor
		// decides the grouping.
		return mediaItem.sectionId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder localViewHolder;
		// A recycled view is reused only if its tag is an ItemHolder; any other view is replaced
		// by a new inflation.
		if ((convertView == null)
				|| ((convertView != null) && (!(convertView.getTag() instanceof ItemHolder)))) {
			convertView = inflater.inflate(
					R.layout.editorchoose_activity_detail_item, null);
			localViewHolder = new ItemHolder();

			localViewHolder.imageView = ((ImageView) convertView
					.findViewById(R.id.itemImage));

			localViewHolder.timeView = ((TextView) convertView
					.findViewById(R.id.itemTime));

			localViewHolder.containerLayout = ((LinearLayout) convertView
					.findViewById(R.id.itemLn));

			localViewHolder.selectButton = ((Button) convertView
					.findViewById(R.id.itemSelect));

			convertView.setTag(localViewHolder);
		} else {
			localViewHolder = (ItemHolder) convertView.getTag();
		}

		MediaItem localItem = this.items.get(position);

		// Videos are shown unrotated with the duration overlay. Images are rotated by their EXIF
		// orientation and the overlay is hidden, which matters because cells are recycled.
		if (MediaLibrary.isVideoFile(localItem.path)) {
			GraphicUtil.setImageRotation(0, localViewHolder.imageView);
			imageLoader.displayImage(localItem.path, localViewHolder.imageView,
					"editor_choose_detail_video");

			localViewHolder.containerLayout.setVisibility(View.VISIBLE);
			localViewHolder.timeView.setVisibility(View.VISIBLE);

			localViewHolder.timeView.setText(SystemUtility
					.getTimeString(Integer.valueOf(localItem.duration).intValue()));

		} else {

			int orientation = GraphicUtil.getExifOrientation(localItem.path);
			// ask the GraphicUtil to get the rotation angle and then set the
			// rotation for the image view
			GraphicUtil.setImageRotation(orientation, localViewHolder.imageView);

			imageLoader.displayImage(localItem.path, localViewHolder.imageView,
					"editor_choose_detail_image");

			localViewHolder.containerLayout.setVisibility(View.GONE);
			localViewHolder.timeView.setVisibility(View.GONE);

		}

		if (localItem.selected) {
			localViewHolder.selectButton.setSelected(true);
		} else {
			localViewHolder.selectButton.setSelected(false);
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderHolder holder = null;
		// Same recycling rule as getView, checked against HeaderHolder.
		if (convertView == null
				|| (convertView != null && (!(convertView.getTag() instanceof HeaderHolder)))) {

			holder = new HeaderHolder();
			convertView = inflater.inflate(
					R.layout.editorchoose_activity_detail_header, parent, false);

			holder.headerView = (TextView) convertView
					.findViewById(R.id.header);

			convertView.setTag(holder);
		} else {

			holder = (HeaderHolder) convertView.getTag();
		}

		MediaItem item = this.items.get(position);

		holder.headerView.setText(item.section);

		return convertView;
	}

	/**
	 * Flips the selection of the item at position and redraws. clipCount is not used.
	 */
	public MediaItem toggleSelection(int position, int clipCount) {
		MediaItem item = this.items.get(position);
		if (item.selected) {
			item.selected = false;
		} else {
			item.selected = true;
		}
		notifyDataSetChanged();

		return item;
	}

}
