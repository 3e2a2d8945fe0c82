/*
 * Shows clips in a horizontal strip that keeps only on-screen children and recycles views that
 * scroll off. Users can drag a clip to reorder it or drop it on a delete area. Each onLayout turns
 * the gap between the applied scroll (currentScrollX) and the target scroll (scrollOffset) into a
 * pixel delta dx. It then drops children that leave the view, fills both ends from the adapter and
 * lays the children out. A fling drives a Scroller whose position onLayout reads, reposting layout
 * while it runs. A drag begins with startDrag, which puts a bitmap overlay in the window; move and
 * up events then steer it and edit adapter.clips, renumbering through mediaDatabase.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;
import com.obrotix.videoshow.videoslide.adapter.ClipAdapter;

import java.util.LinkedList;
import java.util.Queue;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;

public class HorizontalListView extends AdapterView<ClipAdapter> {

	protected ClipAdapter adapter;
	/**
	 * View-space x of the first child's left edge. It grows by a child's width when that leftmost
	 * child is recycled, shrinks when a child is added on the left, and is shifted by dx in
	 * positionChildren.
	 */
	private int leftEdge = 0;

	/**
	 * When true, deleteItem removes a clip even if it is the only one; when false it refuses to
	 * delete the last clip.
	 */
	private boolean deleteMode;
	protected Scroller scroller;
	/**
	 * Target scroll position in pixels, clamped to 0..maxScroll during layout.
	 */
	protected int scrollOffset;
	/**
	 * Scroll position already applied to the children; it is set to scrollOffset at the end of
	 * each onLayout.
	 */
	protected int currentScrollX;
	private ImageView trashImage;
	private GestureDetector gestureDetector;
	/**
	 * Raw screen coordinates of the press that started the current drag, used as the origin for
	 * moving the overlay.
	 */
	private int downX;
	private int downY;
	public boolean canScroll = true;

	OnItemPickedListener dateChangeListener;
	PairChangeListener moveListener;

	/**
	 * Width of one item, read lazily from the first child in setSelectionZero; -1 means not yet
	 * read.
	 */
	int itemWidth = -1;
	/**
	 * Subtracted from the overlay's window y so the image lines up with the touch.
	 */
	private int barHeight;
	/**
	 * Overlay x at the first move event of a drag; -1 between drags, and reset on finger up.
	 */
	int moveStartX = -1;
	/**
	 * Half the pressed item's width; twice this is the slot size used to turn drag distance into a
	 * target index.
	 */
	private int halfItemWidth;
	SelectionCallback deleteListener;
	public static final byte[] EMPTY_BYTES = new byte[0];
	long lastMoveX = 0;
	private FrameLayout deleteLayout;

	hl.productor.export.VideoRenderer renderer;
	MediaDatabase mediaDatabase;

	OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	OnItemSelectedListener onItemSelectedListener;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	/**
	 * Removes any earlier overlay so only one exists. The new image is placed at the drag source's
	 * window position, 10px right and barHeight up, at 0.8 alpha.
	 */
	private void showDragImage(Bitmap bm, int x, int y) {
		removeDragImage();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		int[] loc = new int[2];
		dragSource.getLocationInWindow(loc);
		dragStartX = loc[0];
		dragStartY = loc[1];

		dragLayoutParams.x = dragStartX + 10;
		dragLayoutParams.y = dragStartY - barHeight;
		dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
		dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
		dragLayoutParams.alpha = 0.8f;

		if (adapter.mode == 0) {
			dragLayoutParams.dimAmount = 0.0f;
		}

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, dragLayoutParams);
		dragImage = iv;
	}

	@Override
	public ClipAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}


	/**
	 * viewPos -1 appends on the right and 0 inserts on the left. Children without layout params
	 * get MATCH_PARENT, and each is measured AT_MOST the list's own size.
	 */
	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		addViewInLayout(child, viewPos, params, true);

		final int maxWidth = getWidth();
		final int maxHeight = getHeight();
		child.measure(
				MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
	}


	/**
	 * Compares raw screen coordinates with the view's on-screen rectangle; Rect.contains treats
	 * the right and bottom edges as outside.
	 */
	boolean isTouchInView(MotionEvent event, View targetView) {
		int[] location = new int[2];
		Rect rect = new Rect();
		targetView.getLocationOnScreen(location);
		rect.set(location[0], location[1],
				location[0] + targetView.getWidth(), location[1]
				+ targetView.getHeight());
		if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first child, left to right, whose screen rectangle holds the touch, or null if
	 * none does.
	 */
	public View getTouchedChild(MotionEvent event) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (isTouchInView(event, child)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Fills the right first from the last child's right edge, then the left from the first child's
	 * left edge; with no children both start from 0.
	 */
	private void fillAround(final int dx) {
		final View rightView = getChildAt(getChildCount() - 1);
		fillRight(rightView != null ? rightView.getRight() : 0, dx);

		final View leftView = getChildAt(0);
		fillLeft(leftView != null ? leftView.getLeft() : 0, dx);
	}

	/**
	 * Adapter position just left of the first visible child, so -1 means item 0 is shown.
	 * lastIndex is one past the last visible child, so the visible positions are firstIndex+1 to
	 * lastIndex-1.
	 */
	int firstIndex = -1;
	private int lastIndex = 0;
	/**
	 * Stays Integer.MAX_VALUE until the last adapter item has been laid out, then holds the scroll
	 * at which that item's right edge meets the view's right edge.
	 */
	private int maxScroll = Integer.MAX_VALUE;


	/**
	 * Adds items while the shifted right edge still lies inside the view, reusing a recycled view
	 * when the queue has one. Example for maxScroll: currentScrollX 0, width 500, and the last
	 * item ending at 800 gives 300. Content narrower than the view would go negative and is
	 * clamped to 0.
	 */
	private void fillRight(int rightEdge, final int dx) {
		while ((rightEdge + dx) < getWidth() && lastIndex < adapter.getCount()) {
			final View newRightChild = adapter.getView(lastIndex,
					recycledViews.poll(), HorizontalListView.this);
			addAndMeasureChild(newRightChild, -1);
			rightEdge += newRightChild.getMeasuredWidth();
			if (lastIndex == adapter.getCount() - 1) {
				maxScroll = currentScrollX + rightEdge - getWidth();
			}

			if (maxScroll < 0) {
				maxScroll = 0;
			}

			lastIndex++;
		}
	}


	/**
	 * A leftmost child whose shifted right edge is at or past 0 is fully off-screen. Adding its
	 * width to leftEdge keeps the next child where it was. On the right, a child whose shifted
	 * left edge reaches the width is dropped and lastIndex steps back.
	 */
	private void removeOffscreenChildren(final int dx) {

		View child = getChildAt(0);
		while (child != null && (child.getRight() + dx) <= 0) {
			leftEdge += child.getMeasuredWidth();
			recycledViews.offer(child);
			removeViewInLayout(child);
			firstIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && (child.getLeft() + dx) >= getWidth()) {
			recycledViews.offer(child);
			removeViewInLayout(child);
			lastIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	/**
	 * The parameter shadows the field. The local value moves the fill edge, while the field is
	 * lowered by the same width so positionChildren starts the new first child in the right place.
	 */
	private void fillLeft(int leftEdge, final int dx) {
		while ((leftEdge + dx) > 0 && firstIndex >= 0) {
			final View newLeftChild = adapter.getView(firstIndex,
					recycledViews.poll(), HorizontalListView.this);
			addAndMeasureChild(newLeftChild, 0);
			leftEdge -= newLeftChild.getMeasuredWidth();
			firstIndex--;
			this.leftEdge -= newLeftChild.getMeasuredWidth();
		}
	}

	/**
	 * Creating a new Scroller and GestureDetector drops any fling in progress along with the index
	 * and scroll bookkeeping.
	 */
	@SuppressLint("NewApi")
	private synchronized void initState() {
		firstIndex = -1;
		lastIndex = 0;
		leftEdge = 0;
		currentScrollX = 0;
		scrollOffset = 0;
		maxScroll = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * Children sit at top 0, placed left to right from the shifted leftEdge, with each child's
	 * right padding added as a gap. Example: leftEdge -30 and dx -20 put the first child at -50.
	 */
	private void positionChildren(int dx) {
		final int childCount = getChildCount();
		if (childCount > 0) {
			leftEdge += dx;
			int left = leftEdge;
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				final int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth,
						child.getMeasuredHeight());
				left += childWidth + child.getPaddingRight();
			}
		}
	}

	/**
	 * Only flags the reset; the rebuild happens in the next onLayout, which keeps the current
	 * scroll as its target.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {

				needsReset = true;
			}

			requestLayout();
		}
	};

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap on an item reports its adapter position to the item click listener.
			View child = getTouchedChild(e);
			if (child != null && onItemClickListener != null) {
				// Child index plus the first visible position. Example: firstIndex 3 and the third
				// child (index 2) give position 6.
				int position = firstIndex + 1 + indexOfChild(child);
				onItemClickListener.onItemClick(HorizontalListView.this, child, position, adapter.getItemId(position));
			}
			return true;
		}
	};

	private ImageView dragImage = null;
	private ViewGroup dragSource = null;
	/**
	 * Adapter index of the clip being dragged; moveTargetIndex is the slot it would drop into.
	 */
	private int pressedIndex = -1;
	private int moveTargetIndex = -1;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragLayoutParams = null;
	private int dragStartX = 0;
	private int dragStartY = 0;
	/**
	 * Set by dataObserver and consumed in onLayout, both under this view's monitor.
	 */
	boolean needsReset = false;

	/**
	 * Window-space bounds of the delete area; they stay empty until the first window focus change
	 * records them.
	 */
	private Rect deleteBounds = new Rect();

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int dx;

		if (adapter == null) {
			return;
		}


		// The previous scroll becomes the target, so the list rebuilds at the same place instead
		// of jumping to the start.
		if (needsReset) {
			int prevScroll = currentScrollX;
			initState();
			removeAllViewsInLayout();
			scrollOffset = prevScroll;
			needsReset = false;
		}

		// While a fling runs, the Scroller's current x replaces the target.
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrX();
		}

		if (scrollOffset <= 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		if (scrollOffset >= maxScroll) {
			scrollOffset = maxScroll;
			scroller.forceFinished(true);
		}

		// Scrolling forward makes dx negative. Example: currentScrollX 100 and scrollOffset 140
		// give -40, moving the children 40px left.
		dx = currentScrollX - scrollOffset;

		// Removal runs before filling so the views it recycles can be reused in the same pass.
		removeOffscreenChildren(dx);
		fillAround(dx);
		positionChildren(dx);

		currentScrollX = scrollOffset;

		// Feed the next layout step.
		if (!scroller.isFinished()) {
			post(new LayoutRequester(this));
		}
	}

	/**
	 * Any new touch stops a running fling.
	 */
	protected boolean onDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		synchronized (HorizontalListView.this) {
			// Velocity is negated because a leftward swipe (negative velocity) must raise the
			// scroll position. The end is bounded by maxScroll, which may still be
			// Integer.MAX_VALUE.
			scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll,
					0, 0);
		}

		requestLayout();

		return true;
	}

	/**
	 * Needs a non-null adapter, since the observer is registered on it directly. The old adapter's
	 * observer is removed first so it no longer triggers resets.
	 */
	@Override
	public void setAdapter(ClipAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		resetList();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Records the delete area's window bounds only while left is still 0, so later focus
		// changes keep the first value.
		if (deleteLayout != null && deleteBounds.left == 0) {
			int[] loc = new int[2];
			deleteLayout.getLocationInWindow(loc);
			int left = loc[0];
			int top = loc[1];
			int right = left + deleteLayout.getWidth();
			int bottom = top + deleteLayout.getHeight();
			deleteBounds = new Rect(left, top, right, bottom);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The gesture detector sees every event even when a child consumed it; the result is true
		// if either side handled it.
		boolean handle = super.dispatchTouchEvent(ev);
		handle |= gestureDetector.onTouchEvent(ev);
		return handle;
	}

	final synchronized void resetList() {
		initState();
		removeAllViewsInLayout();

		requestLayout();
	}

	private void removeDragImage() {
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	/**
	 * FIFO queue of removed children. poll returns null when it is empty, letting the adapter
	 * build a new view.
	 */
	private Queue<View> recycledViews = new LinkedList<View>();

	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
	}

	public void resetScrollPosition() {
		// Sets only the target; the next layout scrolls to the start.
		scrollOffset = 0;
		requestLayout();
	}

	/**
	 * The listener gets the position and path before removal. updateIndex renumbers the clips, and
	 * notifyDataSetChanged leads to a rebuild on the next layout. Positions past the last clip are
	 * ignored.
	 */
	public void deleteItem(int pos) {
		if (deleteMode) {
			if (pos <= adapter.clips.size() - 1) {
				String path = adapter.clips.get(pos).path;
				if (deleteListener != null) {
					deleteListener.onItemPicked(pos, path);
				}
				adapter.clips.remove(pos);
				mediaDatabase.updateIndex();
				adapter.notifyDataSetChanged();
				deleteListener.onReset();
			}
		} else {
			// Outside delete mode, the last remaining clip is kept and a message is shown instead.
			if (mediaDatabase.getClipArray().size() == 1) {

				ToastUtil.show(getResources().getString(R.string.addimg_delete_info), -1, 1);
			} else {
				if (pos < adapter.clips.size()) {
					String path = adapter.clips.get(pos).path;
					if (deleteListener != null) {
						deleteListener.onItemPicked(pos, path);
					}
					adapter.clips.remove(pos);
					mediaDatabase.updateIndex();
					adapter.notifyDataSetChanged();
					deleteListener.onReset();
				}

			}

		}

	}

	/**
	 * Target slot = pressed index plus whole item widths dragged since the first move. Example:
	 * halfItemWidth 60, dragged 250px right gives pressedIndex + 2. Moving right stops updating
	 * once the target is past size-2; moving left can produce a negative value.
	 */
	public void updateMoveTarget(int x, int y) {

		// Same x formula as the overlay in updateDragImage, so the target follows the image.
		int left = x - downX + dragStartX + 10;
		if (moveStartX == -1) {
			moveStartX = left;
		}

		if (left > moveStartX) {
			if (moveTargetIndex <= adapter.clips.size() - 2) {
				moveTargetIndex = pressedIndex
						+ (left - moveStartX) / (halfItemWidth * 2);
			}
		} else {
			moveTargetIndex = pressedIndex
					- (moveStartX - left) / (halfItemWidth * 2);
		}

	}



	public void startDrag(View vDragSource, MotionEvent event, int pressedIndex) {
		// Does nothing while the renderer is at its end; setItemTonTouchEventMove and
		// setItemTonTouchEventUp check the same condition.
		if (renderer != null && renderer.isAtEnd()) {
			return;
		}
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		downX = x;
		downY = y;
		ViewGroup vDragSources = (ViewGroup) vDragSource;
		if (vDragSources == null) {
			Logger.log("xxw2", "ViewGroup is null");
			return;
		}

		if (adapter.mode == 1) {
			EditorActivity.fxPreviewEnabled = false;
		}

		this.pressedIndex = pressedIndex;
		moveTargetIndex = pressedIndex;
		halfItemWidth = vDragSources.getWidth() / 2;
		dragSource = vDragSources;
		// Destroying the old cache first makes the snapshot match the item's current look;
		// createBitmap copies it for the overlay.
		vDragSources.destroyDrawingCache();
		vDragSources.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(vDragSources.getDrawingCache(true));

		showDragImage(bm, x, y);
		hideDragSource();
	}

	private void updateDragImage(int x, int y) {
		if (dragImage != null) {
			dragLayoutParams.alpha = 0.8f;
			// The overlay moves by the finger's travel from the press. Example: downX 200, x 260
			// and dragStartX 100 give 170.
			dragLayoutParams.x = x - downX + dragStartX + 10;
			dragLayoutParams.y = y - downY + dragStartY - barHeight;
			windowManager.updateViewLayout(dragImage, dragLayoutParams);
		}
	}


	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	@Override
	public void setSelection(int position) {

	}

	/**
	 * Acts only when both the drag source and the delete layout are set; the delete area appears
	 * only in mode 1.
	 */
	public void hideDragSource() {
		if (dragSource != null && deleteLayout != null) {
			dragSource.setVisibility(View.INVISIBLE);

			if (adapter.mode == 1) {
				deleteLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	public void showDragSource() {
		if (dragSource != null && deleteLayout != null) {
			dragSource.setVisibility(View.VISIBLE);

			if (adapter.mode == 1) {
				deleteLayout.setVisibility(View.GONE);
			}


		}
	}


	/**
	 * Scroll target is itemWidth times position; example: width 120 and position 3 give 360, which
	 * onLayout then clamps to maxScroll. With no child yet, itemWidth stays -1, the target goes
	 * negative and is clamped to 0.
	 */
	public void setSelectionZero(int position) {
		if (itemWidth == -1) {
			View current = getChildAt(0);
			if (current != null) {
				itemWidth = current.getWidth();
			}
		}
		if (scrollOffset <= maxScroll) {
			scrollOffset = itemWidth * position;
			requestLayout();
		}
	}


	public void setMoveListener(PairChangeListener moveListener) {
		this.moveListener = moveListener;
	}

	public void setDeleteListener(SelectionCallback deleteListener) {
		this.deleteListener = deleteListener;
	}

	public void setMyView(hl.productor.export.VideoRenderer myView) {
		this.renderer = myView;
	}

	public void setDelete(boolean isDelete) {
		this.deleteMode = isDelete;
	}

	public void setDateChangeListener(OnItemPickedListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	public void setItemTonTouchEventMove(MotionEvent event) {
		if (renderer != null && renderer.isAtEnd()) {
			return;
		}

		// Move events before startDrag, or after finger up, have no overlay and are ignored.
		if (null == dragImage) {
			return;
		}
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		updateDragImage(x, y);
		updateMoveTarget(x, y);

		if (adapter.mode == 1) {
			if (deleteLayout != null) {
				// In mode 1, the trash icon switches to its hover image while the raw touch point
				// lies inside the delete area.
				if (deleteBounds.contains(x, y)) {
					trashImage.setBackgroundResource(R.drawable.trashcan_hover);

				} else {
					trashImage.setBackgroundResource(R.drawable.trashcan);
				}
			}
		}

	}

	public void setMediaDB(MediaDatabase mediaDatabase) {
		this.mediaDatabase = mediaDatabase;
	}

	public void setItemTonTouchEventUp(MotionEvent event) {
		if (renderer != null && renderer.isAtEnd()) {
			return;
		}
		if (null == dragImage) {
			return;
		}

		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		// A drop on the delete area in mode 1 deletes the clip; otherwise the clip moves only to a
		// different, non-negative slot.
		if (adapter.mode == 1 && deleteBounds.contains(x, y)) {
			deleteItem(pressedIndex);
		} else if (moveTargetIndex != pressedIndex && moveTargetIndex >= 0) {
			MediaClip tmpMedia = adapter.clips.get(pressedIndex);
			adapter.clips.remove(pressedIndex);
			mediaDatabase.updateIndex();
			Logger.log("cxs", "pressItemCount=" + pressedIndex);
			Logger.log("cxs", "mAdapter.list=" + adapter.clips.size());
			Logger.log("cxs", "moveItemCount=" + moveTargetIndex);

			// The clip is removed first, so the target is clamped to the shortened size. Example:
			// 5 clips, pressed 1 and target 7 give size 4 after removal and target 4, appending
			// the clip at the end.
			if (moveTargetIndex > adapter.clips.size()) {
				moveTargetIndex = adapter.clips.size();
			}
			if (moveTargetIndex <= adapter.clips.size()) {
				adapter.clips.add(moveTargetIndex, tmpMedia);
				mediaDatabase.updateIndex();
			}
			Logger.log("cxs", "2mAdapter.list=" + adapter.clips.size());

			// Selection follows the moved clip. A selection between the two slots shifts by one
			// along with the clips that moved.
			if (adapter.selectedIndex == pressedIndex) {
				adapter.setSelectedIndex(moveTargetIndex);
				mediaDatabase.setCurrentClip(moveTargetIndex);
				if (dateChangeListener != null) {
					dateChangeListener.onItemPicked(moveTargetIndex, "");
				}
			} else {
				int newSelected = adapter.selectedIndex;
				// Example: pressed 1, target 3 and selected 2; clips 2 and 3 shift left, so the
				// selection becomes 1.
				if (pressedIndex < moveTargetIndex && newSelected > pressedIndex
						&& newSelected <= moveTargetIndex) {
					newSelected--;
				} else if (pressedIndex > moveTargetIndex && newSelected >= moveTargetIndex
						&& newSelected < pressedIndex) {
					newSelected++;
				}
				if (newSelected != adapter.selectedIndex) {
					adapter.setSelectedIndex(newSelected);
					mediaDatabase.setCurrentClip(newSelected);
					if (dateChangeListener != null) {
						dateChangeListener.onItemPicked(newSelected, "");
					}
				}
			}
			if (moveListener != null) {
				moveListener.onPairChanged(pressedIndex, moveTargetIndex);
			}
			adapter.notifyDataSetChanged();
		}

		// Clears the drag origin and restores the hidden item and the overlay, whether or not
		// anything moved.
		moveStartX = -1;
		showDragSource();
		removeDragImage();

	}


	/**
	 * Reads adapter.mode, so it must follow setAdapter; the trash image is looked up only in mode
	 * 1.
	 */
	public void setDeleteLayout(FrameLayout deleteLayout, boolean isDelete) {
		this.deleteLayout = deleteLayout;
		if (adapter.mode == 1) {
			this.trashImage = (ImageView) this.deleteLayout
					.findViewById(R.id.img_touch_delete);
		}

		this.deleteMode = isDelete;
	}
}
