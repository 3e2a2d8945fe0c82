/*
 * Keeps the sticker items of one FreePuzzleView in insertion order, plus at most one selected
 * item, and reports changes to two listener lists. addCell appends and then fires onCellAdded.
 * removeCell first clears the selection if it holds the removed item, then fires onCellRemoved,
 * and only then takes the item out of the list. Iterating this class walks the list's own
 * iterator.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public final class CellManager implements Iterable<StickerItem> {
	private FreePuzzleView puzzleView;
	private LinkedList<StickerItem> cells = new LinkedList<StickerItem>();
	private ArrayList<CellChangeListener> cellListeners = new ArrayList<CellChangeListener>();
	private ArrayList<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
	private StickerItem selectedCell;
	private Activity activity;

	public CellManager(FreePuzzleView puzzleView) {
		this.puzzleView = puzzleView;
		Context context = puzzleView.getContext();
		// The view's context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
		Collections.synchronizedCollection(cells);
	}

	public FreePuzzleView getPuzzleView() {
		return puzzleView;
	}
	/**
	 * Picks the first item, in insertion order, whose fitMode equals touchMode and for which
	 * translateX <= position <= translateY; when none matches, the selection is cleared to null.
	 */
	public void selectCellAt(int touchMode, int position) {
		StickerItem cellToSelect = null;
		for (StickerItem cell : cells) {
			if (cell.fitMode == touchMode
					&& position >= cell.translateX
					&& position <= cell.translateY) {
				cellToSelect = cell;
				break;
			}
		}
		setSelectedCell(cellToSelect);
	}


	public void addCell(StickerItem cell) {
		if (cell == null) {
			throw new NullPointerException("cell cannot be null");
		}
		this.cells.addLast(cell);
		for (CellChangeListener listener : cellListeners) {
			listener.onCellAdded(cell);
		}
	}

	public void addCellListener(CellChangeListener listener) {
		cellListeners.add(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}
	
	public Activity getActivity() {
		return activity;
	}

	public boolean removeCell(StickerItem cell) {

		if (cell == null) {
			throw new NullPointerException("cannot remove null cell");
		}

		if (cell.equals(selectedCell)) {
			selectedCell = null;
			for (SelectionListener listener : selectionListeners) {
				listener.onSelectionChanged(selectedCell);
			}
		}

		for (CellChangeListener listener : cellListeners) {
			listener.onCellRemoved(cell);
		}
		// Listeners have already been told by now, even when the item was never added; the return
		// value only reports whether it was in the list.
		return cells.remove(cell);
	}

	public void checkCells() {
		if(cells==null)
			return;
		Iterator<StickerItem> i = cells.iterator();
		while (i.hasNext()) {
			StickerItem c = i.next();
		}
	}

	public void dispatchCellEvent(StickerItem cell) {
		switch (cell.fitMode) {
		case 0:
			if (FreePuzzleView.touchCallback != null) {
				FreePuzzleView.touchCallback.onItemSelected(cell);
			}
			break;
		case 1:
			if (FreePuzzleView.selectCallback != null) {
				FreePuzzleView.selectCallback.onItemDeleted(cell);
			}
			break;
		}
	}

	/**
	 * Returns early only when both the old and new values are null; reselecting the same item
	 * still notifies every listener.
	 */
	public final void setSelectedCell(StickerItem cell) {
		if ((cell == null && selectedCell == null)) {
			return;
		}
		this.selectedCell = cell;
		for (SelectionListener listener : selectionListeners) {
			listener.onSelectionChanged(selectedCell);
		}
	}

	public boolean removeSelectedCell() {
		if (selectedCell != null) {
			return removeCell(selectedCell);
		} else {
			return false;
		}

	}

	public boolean isSelectionEmpty() {
		return selectedCell == null;
	}

	public boolean isSelected(StickerItem cell) {
		return cell == selectedCell;
	}

	public final StickerItem getSelectedCell() {
		return selectedCell;
	}

	@Override
	public Iterator<StickerItem> iterator() {
		return cells.iterator();
	}

}
