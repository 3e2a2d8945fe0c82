/*
 * Binds a list of string-keyed maps to row views and fetches video thumbnails for the image views
 * in the visible rows. Each value under a from-key is copied into the view whose id sits at the
 * same index in the to-ids. getRowView creates rows through DraftItemHolder, keeps every holder in
 * the shared holders list, and re-tags a holder's position whenever its view is reused. Scroll
 * callbacks keep the visible window in firstVisible and visibleCount, and reloadVisibleImages
 * walks that window to request thumbnails. Filtering swaps the items list through DraftFilter, and
 * every notifyDataSetChanged posts a reload of the visible images.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.ImageLoader;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DraftAdapter<T extends Map<String, ?>> extends BaseAdapter implements AbsListView.OnScrollListener,
		Filterable {

	/**
	 * Root of external storage; setImageFromPath loads a local file only when its path starts with
	 * this prefix.
	 */
	private final String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	private Context context;

	List<T> items;
	final int layoutResId;
	/**
	 * fromKeys[i] pairs with toIds[i]; loops run over toIds.length and index fromKeys with the
	 * same i, so fromKeys must be at least as long.
	 */
	String[] fromKeys;
	int[] toIds;
	private int dropDownLayout;
	private int placeholderRes;
	/**
	 * Every holder getRowView creates; nothing in this file removes one, and lookups scan the list
	 * by view or by position.
	 */
	List holders;
	LayoutInflater inflater;
	private DraftViewBinder viewBinder;

	DraftItemClickListener clickListener;
	/**
	 * Ids of the row children that receive the click, long-click and touch listeners paired with
	 * them; DraftItemHolder wires any of them only when clickListener is set.
	 */
	int[] viewIdsFirst;
	DraftItemLongClickListener longClickListener;
	int[] viewIdsSecond;
	DraftItemTouchListener touchListener;
	int[] viewIdsThird;
	private ItemClickCallback itemClickCallback;

	/**
	 * Unfiltered snapshot of items, taken by DraftFilter on the first filter run and searched on
	 * every later run.
	 */
	ArrayList<Map<String, ?>> rowData;
	private DraftFilter filter;
	/**
	 * Created with the constructing thread's looper, so posted image updates run on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * When true, bindRow shows the placeholder for non-Integer image values and
	 * reloadVisibleImages also sets the image from its path.
	 */
	private boolean loadImages;
	private int screenWidth = 0;
	private float density = 0;
	/**
	 * Starts at -1; onScroll requests thumbnails only while this is -1, -2 or -3, and
	 * onScrollStateChanged overwrites it with the platform's scroll state.
	 */
	private int scrollState = -1;
	private int firstVisible = 0;
	/**
	 * Visible window in data positions; the default of 15 lets the first reload cover rows 0 to 14
	 * before any scroll event arrives.
	 */
	private int visibleCount = 15;
	private boolean footerVisible;

	/**
	 * Count of list header views; onScroll subtracts it to turn list positions into data
	 * positions.
	 */
	private int headerCount = 0;

	public DraftAdapter(Context context, List<T> items, int resource, String[] from, int[] to) {
		this.items = items;
		dropDownLayout = resource;
		layoutResId = resource;
		fromKeys = from;
		toIds = to;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		holders = new ArrayList<Object>();
		// Begins with loadImages off, so bindRow routes non-Integer image values through
		// setImageFromPath.
		setPlaceholder(R.drawable.photo, false);

		// Screen width and density are kept for measuring the footer in getRowView.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		density = dm.density;
		this.context = context;
	}

	private View getRowView(int position, View convertView, ViewGroup parent, int layout) {
		logMessage("start " + position);
		DraftItemHolder holder;
		View view;
		// A new row is inflated by its holder and registered in holders, so later calls can find
		// the holder from the view alone.
		if (convertView == null) {
			holder = new DraftItemHolder(this, position, parent, items.get(position));
			view = holder.view;

			holders.add(holder);

			bindRow(position, view);
			notifyRowBound(view, position);
		} else {
			view = convertView;
		}

		// Looks up the holder that owns this view and re-tags it with the current position, so its
		// listeners and image callbacks act on the row now shown.
		holder = null;
		for (Object item : holders) {
			DraftItemHolder candidate = (DraftItemHolder) item;
			if (candidate.view.equals(view)) {
				candidate.position = position;
				holder = candidate;
				break;
			}
		}

		// Rebinds on every call, because a reused view still shows the values of the row it held
		// before.
		bindRow(position, view);
		notifyRowBound(view, position);

		holder.data = items.get(position);

		if (footerVisible) {
			LinearLayout footer = (LinearLayout) view.findViewById(R.id.footer);
			// Footer width is the screen width minus 10 dp; for example, 1080 px at density 3
			// gives 1080 - 30 = 1050 px.
			int measureWidth = (int) (screenWidth - 10.0f * density);

			footer.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), 0);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footer.getLayoutParams();
			lp.bottomMargin = -footer.getMeasuredHeight();

			// A negative bottom margin equal to the footer's measured height hides the footer for
			// rows whose "type" is "false"; any other value shows it with margin 0. Each row must
			// have a "type" entry.
			if (holder.data.get("type").equals("false")) {
				lp.bottomMargin = -footer.getMeasuredHeight();
			} else {
				lp.bottomMargin = 0;
			}

		}
		return view;
	}

	/**
	 * Returns the row's value for the from-key paired with viewId, or an empty string for a row
	 * past the end. DraftImageCallback compares a finished thumbnail path with this value.
	 */
	String lookupValue(int viewId, int row) {
		String col = null;
		for (int i = 0; i < toIds.length; i++) {
			if (toIds[i] == viewId) {
				col = fromKeys[i];
				break;
			}
		}

		if (row >= items.size()) {
			return "";
		}

		Map<String, ?> lookup = items.get(row);

		return (String) lookup.get(col);
	}

	/**
	 * For each row in the visible window, finds the holder tagged with that row and requests a
	 * thumbnail for every mapped ImageView with a non-null value.
	 */
	final void reloadVisibleImages() {

		// Also bounded by items.size(), since the window can reach past the list; with
		// firstVisible 0, visibleCount 15 and 4 items, only rows 0 to 3 are visited.
		for (int row = firstVisible; row < firstVisible + visibleCount && row < items.size(); row++) {
			for (Object data : holders) {
				DraftItemHolder h = (DraftItemHolder) data;
				if (h.position == row) {
					for (int i = 0; i < toIds.length; i++) {
						View view = h.view.findViewById(toIds[i]);

						if (view instanceof ImageView) {
							Logger.log("cxs", "mData=" + items.size());
							if (items.get(row).get(fromKeys[i]) != null) {
								String url = items.get(row).get(fromKeys[i]).toString();

								loadRemoteImage((ImageView) view, url, row);
								if (loadImages) {
									setImageFromPath((ImageView) view, url, row);
								}
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Requests thumbnails for the given window. Starting from -1, the counter goes -1 to -2, -2 to
	 * -3 and -3 to 0, so only the first three qualifying scroll callbacks load images; after that,
	 * images come from reloadVisibleImages.
	 */
	private void updateImagesOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (scrollState == -3) {
			scrollState = 0;
		} else {
			scrollState -= 1;
		}

		for (int row = firstVisibleItem; row < firstVisibleItem + visibleItemCount; row++) {
			for (Object data : holders) {
				DraftItemHolder h = (DraftItemHolder) data;
				if (h.position == row) {
					for (int i = 0; i < toIds.length; i++) {
						View view = h.view.findViewById(toIds[i]);

						if (view instanceof ImageView) {
							if (items.get(row).get(fromKeys[i]) != null) {
								String url = items.get(row).get(fromKeys[i]).toString();
								loadRemoteImage((ImageView) view, url, row);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Writes data into the row map under the from-key paired with viewId, so the row map must
	 * accept puts. DraftImageUpdater uses it to record a loaded thumbnail's path.
	 */
	@SuppressWarnings("unchecked")
	void storeValue(int viewId, int position, Object data) {
		String col = null;
		for (int i = 0; i < toIds.length; i++) {
			if (toIds[i] == viewId) {
				col = fromKeys[i];
				break;
			}
		}

		Map<String, Object> row = (Map<String, Object>) items.get(position);
		row.put(col, data);
	}

	private void bindRow(int position, View view) {
		Map<String, ?> dataSet = items.get(position);

		// A null row leaves the view with whatever it showed before.
		if (dataSet == null) {
			return;
		}

		final DraftViewBinder binder = viewBinder;
		final String[] from = fromKeys;
		final int[] to = toIds;
		final int count = to.length;

		for (int i = 0; i < count; i++) {
			final View v = view.findViewById(to[i]);
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				// A null value becomes "", a CharSequence is used as is, and anything else goes
				// through toString().
				CharSequence text = data == null ? "" : data instanceof CharSequence ? (CharSequence) data : data
						.toString();
				if (text == null) {
					text = "";
				}

				// The custom binder gets the first chance; when it returns true, the default
				// binding below is skipped for that view.
				boolean bound = false;
				if (binder != null) {
					bound = binder.bindValue(v, data, text.toString());
				}

				if (!bound) {
					// Checkable views take a Boolean value; a Checkable TextView with a
					// non-Boolean value gets text, and any other Checkable throws.
					if (v instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) v).setChecked((Boolean) data);
						} else if (v instanceof TextView) {
							setTextValue((TextView) v, text);
						} else {
							throw new IllegalStateException(v.getClass().getName()
									+ " should be bound to a Boolean, not a "
									+ (data == null ? "<unknown type>" : data.getClass()));
						}
					} else if (v instanceof TextView) {
						setTextValue((TextView) v, text);

					} else if (v instanceof ImageView) {
						// An Integer value is treated as a drawable resource id; otherwise the
						// placeholder is used when images are enabled, and the path is tried when
						// they are not.
						if (data instanceof Integer) {
							setImageResourceId((ImageView) v, (Integer) data);
						} else if (loadImages && placeholderRes != 0) {
							setImageResourceId((ImageView) v, placeholderRes);
						} else {
							setImageFromPath((ImageView) v, text.toString(), position);
						}
					} else {
						throw new IllegalStateException(v.getClass().getName() + " is not a "
								+ " view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}
	}

	/**
	 * Reports every bind to itemClickCallback with the row view and its position; it runs inside
	 * getRowView, not on a user click.
	 */
	private void notifyRowBound(View view, int position) {
		if (itemClickCallback != null) {
			itemClickCallback.onItemClick(view, position);
		}
	}

	void logMessage(String message) {
		Logger.log(DraftAdapter.class.getSimpleName(), message);
	}

	/**
	 * The callback remembers the view and the row, so the finished path can be matched back to the
	 * row that asked for it.
	 */
	private void loadRemoteImage(ImageView view, String url, int row) {

		ImageLoader.loadVideoThumbnail(url, new DraftImageCallback(this, view, row));

	}

	/**
	 * A placeholderRes of 0 means no placeholder is ever set by bindRow or setImageFromPath.
	 */
	public void setPlaceholder(int placeholderRes, boolean loadImages) {
		this.placeholderRes = placeholderRes;
		this.loadImages = loadImages;
	}

	public void setImageResourceId(ImageView imageView, int image) {
		imageView.setImageResource(image);
	}

	public void setImageFromPath(ImageView imageView, String path, int position) {

		try {
			int resId = Integer.parseInt(path);
			imageView.setImageResource(resId);
			return;
		} catch (NumberFormatException e) {
		}

		if (path.startsWith("http://")) {
			if (placeholderRes != 0) {
				imageView.setImageResource(placeholderRes);
			}
			return;
		}

		if (path.startsWith(externalPath)) {

			// A missing local file falls back to the placeholder, if one is set.
			if (new File(path).exists()) {
				imageView.setImageURI(Uri.parse(path));
			} else {

				if (placeholderRes != 0) {
					imageView.setImageResource(placeholderRes);
				}
			}
		}
	}

	public void setTextValue(TextView view, CharSequence text) {
		view.setText(text);
	}

	public void setItemClickCallback(ItemClickCallback clickCallback) {
		itemClickCallback = clickCallback;
	}

	/**
	 * Replaces the list; a rowData snapshot already taken by the filter stays as it was.
	 */
	public void setItems(List<T> dataSet) {
		items = dataSet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent, dropDownLayout);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new DraftFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position, so ids shift when rows are filtered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent, layoutResId);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Reload the images of the visible rows after the list has been refreshed
		handler.post(new DraftRefreshTask(this));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		logMessage("onScroll first:" + firstVisibleItem + "  visible:" + visibleItemCount + "  total:"
				+ totalItemCount);

		// Example: with 2 headers, firstVisibleItem 1 and visibleItemCount 10, one header is still
		// on screen, giving 9 visible data rows starting at 0.
		int firstVisibleItem1 = firstVisibleItem;
		int visibleItemCount1 = visibleItemCount;
		// offset the header views to work out the data position
		if (firstVisibleItem1 < headerCount) {
			// at least one header is on screen
			visibleItemCount1 -= headerCount - firstVisibleItem1;
			firstVisibleItem1 = 0;
		} else {
			firstVisibleItem1 -= headerCount;
		}

		// All three branches do the same thing; any other value of scrollState skips loading.
		if (scrollState == -1) {
			updateImagesOnScroll(firstVisibleItem1, visibleItemCount1, totalItemCount);

		} else if (scrollState == -2) {
			updateImagesOnScroll(firstVisibleItem1, visibleItemCount1, totalItemCount);
		} else if (scrollState == -3) {
			updateImagesOnScroll(firstVisibleItem1, visibleItemCount1, totalItemCount);
		}

		// Saved so reloadVisibleImages covers the same data window.
		firstVisible = firstVisibleItem1;
		visibleCount = visibleItemCount1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int newState) {

		// Platform states are 0 or above, so once any state change arrives, onScroll stops
		// requesting thumbnails.
		scrollState = newState;
		logMessage("onScrollStateChanged");
		// When scrolling stops, the thumbnails for the rows now on screen are requested.
		if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			reloadVisibleImages();
		}
	}
}
