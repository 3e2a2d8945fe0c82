package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.ImageLoadListener;
import com.obrotix.videoshow.videoslide.imageloader.ImageLoader;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleMapAdapter<T extends Map<String, ?>> extends BaseAdapter
		implements OnScrollListener, Filterable {
	ArrayList<Map<String, ?>> rowData;
	final int layoutResId;
	/**
	 * Parallel to toIds: fromKeys[i] names the map key whose value is bound into the view with id
	 * toIds[i].
	 */
	final String[] fromKeys;
	final int[] toIds;
	private ViewBinder binder;
	/**
	 * Every ListItemHolder that buildRowView creates, searched by view when rebinding and by
	 * position when applying loaded images; entries are only ever added here.
	 */
	final List holders;
	/**
	 * When loadImages is true, bindRow shows the placeholder and local images are applied later by
	 * reloadVisibleImages; when false, bindRow applies the value as a path at once.
	 */
	private boolean loadImages, footerVisible;
	/**
	 * A value of 0 means no placeholder.
	 */
	private int placeholderRes;
	ViewRecycler itemClickListener;
	ImageQueue itemLongClickListener;
	ThumbnailCache itemTouchListener;
	final LayoutInflater inflater;
	private ListFilter filter;
	/**
	 * Local image paths are displayed only when they start with this external storage root and the
	 * file exists.
	 */
	private final String externalPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	List<T> data;
	private int dropDownLayout;
	private ItemBindCallback viewBindListener;
	/**
	 * Created on the constructing thread, so posted runnables, including loaded-image results, run
	 * on that thread's looper.
	 */
	Handler handler = new Handler();
	private int screenWidth = 0;
	private float density = 0;
	private Context context;
	/**
	 * Holds -1 at start and then either a state from onScrollStateChanged or the countdown kept by
	 * updateImagesOnScroll: -1 to -2 to -3, then idle, so the first three onScroll calls before
	 * any state change start remote loads.
	 */
	private int scrollState = -1;
	int[] viewIdsFirst;
	int[] viewIdsSecond;
	int[] viewIdsThird;
	private int firstVisible = 0;
	/**
	 * Starts at 15 so reloadVisibleImages covers the first 15 rows before any scroll has been
	 * reported.
	 */
	private int visibleCount = 15;
	private int headerCount = 0;

	/**
	 * Rows and drop-down views share one layout, the placeholder starts as R.drawable.photo with
	 * deferred local loading off, and screen width and density are kept for sizing the footer.
	 */
	public SimpleMapAdapter(Context context, List<T> data, int layoutResID,
			String[] from, int[] to) {
		this.data = data;
		dropDownLayout = layoutResID;
		layoutResId = layoutResID;
		fromKeys = from;
		toIds = to;
		inflater = LayoutInflater.from(context);
		holders = new ArrayList();
		setPlaceholder(R.drawable.photo, false);
		DisplayMetrics ds = context.getResources().getDisplayMetrics();
		screenWidth = ds.widthPixels;
		density = ds.density;
		this.context = context;
	}

	private View buildRowView(int position, View convertView, ViewGroup parent,
			int layout) {
		logMessage(new StringBuilder("start ").append(position).toString());
		if (convertView == null) {
			final ListItemHolder holder = new ListItemHolder(this, position,
					parent, data.get(position));
			convertView = holder.view;
			holders.add(holder);
			bindRow(position, convertView);
			notifyRowBound(convertView, position);
		}
		// Finds the holder that owns this view by comparing views with equals and moves it to the
		// new position, so position-keyed image results reach this row.
		ListItemHolder holder = null;
		Iterator iterator = holders.iterator();
		while (iterator.hasNext()) {
			ListItemHolder candidate = (ListItemHolder) iterator.next();
			if (candidate.view.equals(convertView)) {
				candidate.position = position;
				holder = candidate;
				break;
			}
		}
		bindRow(position, convertView);
		notifyRowBound(convertView, position);
		// holder.data is repointed to the map of the row now shown.
		holder.data = data.get(position);
		if (footerVisible) {
			LinearLayout linearlayout = (LinearLayout) convertView
					.findViewById(R.id.footer);
			// For a 1080 px screen at density 3 the footer is measured 1050 px wide; the height
			// spec 0 is UNSPECIFIED mode with no size.
			linearlayout.measure(MeasureSpec.makeMeasureSpec(
					(int) (screenWidth - (10 * density)),
					MeasureSpec.EXACTLY), 0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearlayout
					.getLayoutParams();
			layoutParams.bottomMargin = -linearlayout.getMeasuredHeight();
			// A type of "false" keeps the footer pulled out of view by a negative margin equal to
			// its height; any other value shows it.
			if (holder.data.get("type").equals("false")) {
				layoutParams.bottomMargin = -linearlayout.getMeasuredHeight();
			} else {
				layoutParams.bottomMargin = 0;
			}
		}
		return convertView;
	}

	/**
	 * Maps a view id back to its key through the parallel arrays and returns that key's value for
	 * the row; ImageLoadCallback uses it to skip a path already applied.
	 */
	String lookupValue(int viewId, int position) {
		String key = null;
		for (int i = 0; i < toIds.length; i++) {
			if (toIds[i] == viewId) {
				key = fromKeys[i];
				break;
			}
		}
		return (String) data.get(position).get(key);
	}

	final void reloadVisibleImages() {
		for (int i = firstVisible; i < (visibleCount + firstVisible)
				&& i < data.size(); i++) {
			for (ListItemHolder holder : (List<ListItemHolder>) holders) {
				if (holder.position != i) {
					continue;
				}
				for (int j = 0; j < toIds.length; j++) {
					View child = holder.view.findViewById(toIds[j]);
					if ((child instanceof ImageView)
							&& (data.get(i).get(fromKeys[j]) != null)) {
						String key = data.get(i).get(fromKeys[j]).toString();
						if (key.startsWith("http://")) {
							logMessage("setViewImage");
							loadRemoteImage((ImageView) child, key, i);
						} else if (loadImages) {
							setImageFromPath((ImageView) child, key, i);
						}
					}
				}
			}
		}
	}

	private void updateImagesOnScroll(int firstVisible, int visibleCount,
			int totalCount) {
		if (scrollState == -3) {
			scrollState = OnScrollListener.SCROLL_STATE_IDLE;
		} else {
			scrollState--;
		}
		for (int i = firstVisible; i < (visibleCount + firstVisible); i++) {
			for (ListItemHolder holder : (List<ListItemHolder>) holders) {
				if (holder.position != i) {
					continue;
				}
				for (int j = 0; j < toIds.length; j++) {
					View child = holder.view.findViewById(toIds[j]);
					if ((child instanceof ImageView)
							&& (data.get(i).get(fromKeys[j]) != null)) {
						String key = data.get(i).get(fromKeys[j]).toString();
						if (key.startsWith("http://")) {
							logMessage("setViewImage");
							loadRemoteImage((ImageView) child, key, i);
						}
					}
				}
			}
		}
	}

	/**
	 * Reverse of lookupValue: writes the value into the row map under the key bound to viewId,
	 * replacing for example a URL with the loaded path.
	 */
	void storeValue(int viewId, int position, Object object) {
		String key = null;
		for (int i = 0; i < toIds.length; i++) {
			if (toIds[i] == viewId) {
				key = fromKeys[i];
				break;
			}
		}
		((Map) data.get(position)).put(key, object);
	}

	/**
	 * For each key and view pair whose view exists in the row, turns the value into text (null
	 * becomes empty) and, unless the ViewBinder handles it, binds by view type: Checkable takes a
	 * Boolean or text, TextView takes text, ImageView takes an Integer resource, the placeholder
	 * when loadImages is on, or else the value as a path. Any other view type throws
	 * IllegalStateException.
	 */
	private void bindRow(int position, View view) {
		Map<String, ?> dataRow = data.get(position);
		if (dataRow != null) {
			ViewBinder vb = binder;
			String[] from = fromKeys;
			int[] to = toIds;
			int count = to.length;
			for (int i = 0; i < count; i++) {
				View target = view.findViewById(to[i]);
				if (target != null) {
					Object data = dataRow.get(from[i]);
					CharSequence bindText;
					if (data == null) {
						bindText = "";
					} else if (data instanceof CharSequence) {
						bindText = (CharSequence) data;
					} else {
						bindText = data.toString();
					}
					// An object whose toString returns null is still bound as empty text.
					if (bindText == null)
						bindText = "";
					// bind here unless a binder is set and handled the view itself
					boolean needsBinding = vb != null ? !vb.bindValue(
							target, data, bindText.toString()) : true;
					if (needsBinding) {
						// Checkable is tested first, so a view that is both Checkable and a
						// TextView takes a Boolean as its checked state and any other value as its
						// text.
						if ((target instanceof Checkable)) {
							if (data instanceof Boolean) {
								((Checkable) target)
										.setChecked(((Boolean) data)
												.booleanValue());
							} else if ((target instanceof TextView)) {
								setTextValue((TextView) target, bindText);
							} else {
								throw new IllegalStateException(
										target.getClass()
												.getName()
												+ " should be bound to a Boolean, not a "
												+ (data == null ? "<unknown type>"
														: data.getClass()));
							}
						} else if ((target instanceof TextView)) {
							setTextValue((TextView) target, bindText);
						} else if ((target instanceof ImageView)) {
							// Integer values are taken as drawable resource ids.
							if ((data instanceof Integer)) {
								setImageResourceId((ImageView) target,
										((Integer) data).intValue());
							} else {
								if (loadImages && (placeholderRes != 0)) {
									setImageResourceId((ImageView) target,
											placeholderRes);
								} else {
									setImageFromPath((ImageView) target,
											bindText.toString(), position);
								}
							}
						} else {
							throw new IllegalStateException(
									target.getClass().getName()
											+ " is not a "
											+ " view that can be bounds by this SimpleAdapter");
						}
					}
				}
			}
		}
	}

	/**
	 * Lets the ItemBindCallback set through setViewBinder adjust a row after the adapter's own
	 * binding.
	 */
	private void notifyRowBound(View view, int position) {
		if (viewBindListener != null) {
			viewBindListener.onItemBound(view, position);
		}
	}

	void logMessage(String message) {
		Logger.log(SimpleMapAdapter.class.getSimpleName(), message);
	}

	private void loadRemoteImage(final ImageView child, String url,
			final int position) {
		String path = null;
		if ((path != null) && (new File(path).exists())) {
			child.setImageURI(Uri.parse(path));
			storeValue(child.getId(), position, path);
		}

		else {
			// The placeholder shows while the load runs; ImageLoadCallback later posts the result
			// back for the row at this position.
			if (placeholderRes > 0) {
				child.setImageResource(placeholderRes);
			}
			ImageLoadListener listener = new ImageLoadCallback(this, child,
					position);
			ImageLoader.loadImage(url, listener);

		}
	}

	public void setPlaceholder(int res, boolean load) {
		placeholderRes = res;
		loadImages = load;
	}

	public void setImageResourceId(ImageView child, int resourceId) {
		child.setImageResource(resourceId);
	}

	public void setImageFromPath(ImageView child, String key, int position) {
		try {
			child.setImageResource(Integer.parseInt(key));
		} catch (NumberFormatException nfe) {
			if (key.startsWith("http://")) {
				if (placeholderRes != 0) {
					child.setImageResource(placeholderRes);
				}
			} else if (key.startsWith(externalPath)) {
				if (new File(key).exists()) {
					child.setImageURI(Uri.parse(key));
				} else {
					if (placeholderRes != 0) {
						child.setImageResource(placeholderRes);
					}
				}
			} else if (placeholderRes != 0) {
				child.setImageResource(placeholderRes);
			} else {
				child.setImageDrawable(null);
			}

		}
	}

	public void setTextValue(TextView target, CharSequence text) {
		target.setText(text);
	}

	public void setViewBinder(ItemBindCallback binder) {
		viewBindListener = binder;
	}

	public void setFooterVisible(boolean enable) {
		footerVisible = enable;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getDropDownView(int location, View reuseView, ViewGroup parent) {
		return buildRowView(location, reuseView, parent, dropDownLayout);
	}

	/**
	 * Created on first request and reused afterwards.
	 */
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ListFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int location) {
		return data.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		return buildRowView(pos, convertView, parent, layoutResId);
	}

	/**
	 * After the list is told to redraw, image reloading for the visible range is queued on the
	 * handler instead of running inline.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		handler.post(new NotifyRefreshRunnable(this));
	}

	/**
	 * Shifts the reported range past header rows, runs updateImagesOnScroll only while scrollState
	 * is in its -1 to -3 countdown, then saves the range for reloadVisibleImages. For example,
	 * with 2 headers, first item 1 and 10 visible, one header is still on screen, so the range
	 * becomes first 0, count 9.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		logMessage(new StringBuilder("onScroll first:")
				.append(firstVisibleItem).append("  visible:")
				.append(visibleItemCount).append("  total:")
				.append(totalItemCount).toString());
		if (firstVisibleItem < headerCount) {
			visibleItemCount -= headerCount - firstVisibleItem;
			firstVisibleItem = 0;
		} else {
			firstVisibleItem -= headerCount;
		}
		if (scrollState == -1) {
			updateImagesOnScroll(firstVisibleItem, visibleItemCount,
					totalItemCount);
		} else if (scrollState == -2) {
			updateImagesOnScroll(firstVisibleItem, visibleItemCount,
					totalItemCount);
		} else if (scrollState == -3) {
			updateImagesOnScroll(firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
	}

	/**
	 * Any reported state ends the startup countdown because onScroll then sees a non-negative
	 * value; reaching idle reloads the visible rows' images so they update once scrolling stops.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		logMessage("onScrollStateChanged");
		if (state == OnScrollListener.SCROLL_STATE_IDLE) {
			reloadVisibleImages();
		}
	}
}
