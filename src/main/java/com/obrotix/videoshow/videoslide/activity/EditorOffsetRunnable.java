package com.obrotix.videoshow.videoslide.activity;

/**
 * Applies the selected text's stored offset to the puzzle view. It is posted so it runs after the
 * view is ready.
 */
class EditorOffsetRunnable implements Runnable
{
    final EditorActivity activity;

    EditorOffsetRunnable(EditorActivity editorActivity)
    {
        activity = editorActivity;
    }

    @Override
    public void run() {
        activity.textPuzzleView.moveToken(activity.selectedText.offset_x, activity.selectedText.offset_y);
    }
}
