/*
 * Runnable that clears one overlay layer of an EditorActivity, chosen by the item's fitMode. Mode
 * 0 handles the text layer and mode 1 the sticker layer; any other value does nothing. Each branch
 * clears the puzzle view's canvas, calls the delete method with false, and then requests a redraw.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.StickerItem;

class EditorRefreshTask implements Runnable {
	final EditorActivity activity;

	private final StickerItem task;
	EditorRefreshTask(EditorActivity activity,
			final StickerItem taskItem) {
		this.activity = activity;
		task = taskItem;
	}

	@Override
	public void run() {
		switch (task.fitMode){
			case 0:
				// The views may be null, so only the clear and redraw calls are guarded; the
				// delete always runs.
				if (activity.textPuzzleView != null) {
					activity.textPuzzleView.clearCanvas();
				}
		        activity.deleteText(false);
		        if (activity.textPuzzleView != null) {
		        	// postInvalidate may be called from any thread, so this redraw request works
		        	// even if the runnable runs off the UI thread.
		        	activity.textPuzzleView.postInvalidate();
				}
		        break;
			case 1:
				if (activity.stickerPuzzleView != null) {
					activity.stickerPuzzleView.clearCanvas();
				}
		        activity.deleteSticker(false);
		        if (activity.stickerPuzzleView != null) {
		        	activity.stickerPuzzleView.postInvalidate();
				}
		        break;
		}
	}
}
