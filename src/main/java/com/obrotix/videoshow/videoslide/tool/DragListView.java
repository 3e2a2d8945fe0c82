package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be reordered by dragging. A drag starts when a row is pressed on its sort
 * handle (the child with the id given to setSortView); a picture of the row then follows the
 * finger while the row itself is hidden, and on release the row is moved to the position under
 * the finger through the AdapterCallback, which also saves the new order.
 */
public class DragListView extends ListView {
    private AdapterCallback adapterCallback;
    private int sortViewId = View.NO_ID;

    private Bitmap dragBitmap;
    private final Paint dragPaint = new Paint();
    private int startPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private int dragY;
    private int dragOffsetY;

    public DragListView(Context context) {
        super(context);
        // An alpha of 180 of 255 leaves the dragged picture partly see-through.
        dragPaint.setAlpha(180);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragPaint.setAlpha(180);
    }

    public void setAdapterListener(AdapterCallback callback) {
        this.adapterCallback = callback;
    }

    /**
     * Rows can only be dragged by the child view with this id.
     */
    public void setSortView(int viewId) {
        this.sortViewId = viewId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Drags start only on touch-down. Returning true takes the rest of the gesture from the
        // rows.
        if (event.getAction() == MotionEvent.ACTION_DOWN && adapterCallback != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION && startDrag(position, x, y)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drag in progress, the list behaves normally.
        if (dragBitmap == null) {
            return super.onTouchEvent(event);
        }
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragY = y;
                // The middle x finds a row even when the finger is off to the side.
                int position = pointToPosition(getWidth() / 2, y);
                if (position == INVALID_POSITION) {
                    // Above the list, the first visible row is used; below it, the last. Over a
                    // divider, the previous target is kept.
                    position = y < 0 ? getFirstVisiblePosition() : (y > getHeight() ? getLastVisiblePosition() : dragPosition);
                }
                if (position != INVALID_POSITION) {
                    // Clamped to 0 through getCount() - 1.
                    dragPosition = Math.max(0, Math.min(position, getCount() - 1));
                }
                // Near the top or bottom edge the list scrolls so that far rows can be reached.
                int edge = getHeight() / 6;
                if (y < edge) {
                    smoothScrollBy(-edge / 4, 50);
                } else if (y > getHeight() - edge) {
                    smoothScrollBy(edge / 4, 50);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
            default:
                // While dragging, every other event is consumed as well.
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Offset by dragOffsetY, so the finger stays on the same point of the row it grabbed.
            canvas.drawBitmap(dragBitmap, 0, dragY - dragOffsetY, dragPaint);
        }
    }

    private boolean startDrag(int position, int x, int y) {
        // Children are indexed from the first visible position.
        View row = getChildAt(position - getFirstVisiblePosition());
        // A row that has not been laid out cannot be captured, since a bitmap needs a nonzero
        // size.
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        View handle = sortViewId == View.NO_ID ? null : row.findViewById(sortViewId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect handleRect = new Rect();
        handle.getHitRect(handleRect);
        // The hit rect is in the handle's parent; move it into row coordinates.
        for (View parent = (View) handle.getParent(); parent != null && parent != row; parent = (View) parent.getParent()) {
            handleRect.offset(parent.getLeft(), parent.getTop());
        }
        // The touch point is moved into row coordinates before testing it against the handle.
        if (!handleRect.contains(x - row.getLeft(), y - row.getTop())) {
            return false;
        }
        // The picture is taken before the adapter is told about the drag, while the row still
        // shows as it was.
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        startPosition = position;
        dragPosition = position;
        dragY = y;
        dragOffsetY = y - row.getTop();
        adapterCallback.resetItems();
        adapterCallback.setAnimDirection(-1);
        adapterCallback.setDragging(false);
        adapterCallback.setHoldPosition(position);
        adapterCallback.notifyDataChanged();
        return true;
    }

    private void stopDrag() {
        if (dragBitmap != null) {
            // The picture is only needed while dragging.
            dragBitmap.recycle();
            dragBitmap = null;
        }
        // A drop on the starting row moves and saves nothing.
        if (startPosition != INVALID_POSITION && dragPosition != INVALID_POSITION && startPosition != dragPosition) {
            adapterCallback.moveItem(startPosition, dragPosition);
            adapterCallback.saveSort();
        }
        // The hold position is cleared on every drag end, moved or not.
        adapterCallback.setHoldPosition(-1);
        adapterCallback.notifyDataChanged();
        startPosition = INVALID_POSITION;
        dragPosition = INVALID_POSITION;
        invalidate();
    }
}
