package com.obrotix.videoshow.videoslide.tool;

/**
 * What DragListView asks of its adapter while a row is dragged: the working list is reset from the
 * saved order when a drag starts, moveItem moves the dragged row on drop and saveSort keeps the
 * new order.
 */
public interface AdapterCallback {
    void notifyDataChanged();

    /**
     * Adapter positions, from where the row was picked up to where it was dropped.
     */
    void moveItem(int startPosition, int endPosition);

    void setDragging(boolean value);

    Object getItemAt(int position);

    void resetItems();

    void setDragEnabled(boolean value);

    void saveSort();

    /**
     * DragListView passes -1 when a drag ends.
     */
    void setHoldPosition(int position);

    void setAnimDirection(int direction);

    void setSlideDistance(int distance);
}
