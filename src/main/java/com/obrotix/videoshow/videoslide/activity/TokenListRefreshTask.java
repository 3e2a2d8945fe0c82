/*
 * Redraws the sticker overlay: clears its canvas, reapplies the current selection to the token
 * list and requests a redraw, skipping any part that is null.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.StickerItem;

class TokenListRefreshTask implements Runnable {
    final EditorActivity activity;

    TokenListRefreshTask(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.stickerPuzzleView != null) {
            activity.stickerPuzzleView.clearCanvas();
            if (activity.stickerPuzzleView.getTokenList() != null) {
                StickerItem item = activity.stickerPuzzleView.getTokenList().getSelectedCell();
                if (item != null) {
                    // Setting the same cell again reapplies the selection after the canvas was
                    // cleared and before the redraw.
                    activity.stickerPuzzleView.getTokenList().setSelectedCell(item);
                }
            }
            activity.stickerPuzzleView.postInvalidate();
        }
    }
}
