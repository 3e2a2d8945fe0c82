package com.obrotix.videoshow.videoslide.activity;

/**
 * Holds a clip's width, height, rotation and media type, tied to its editor activity.
 */
class ClipRectHolder
{

    int height;
    int width;
    int rotation;
    int mediaType;
    final EditorActivity activity;

    ClipRectHolder(EditorActivity editorActivity)
    {
        activity = editorActivity;
    }
}
