package com.obrotix.videoshow.videoslide.activity;

/**
 * Holds a clip rectangle as x, y, width and height, tied to its editor activity.
 */
class ClipRectHolder
{

    int height;
    int width;
    int x;
    int y;
    final EditorActivity activity;

    ClipRectHolder(EditorActivity editorActivity)
    {
        activity = editorActivity;
    }
}
