package com.obrotix.videoshow.videoslide.model;

/**
 * An entry of the editor's item list (EditorActivity.editorItems); it holds no data yet.
 */
public class EditorItem {
}
