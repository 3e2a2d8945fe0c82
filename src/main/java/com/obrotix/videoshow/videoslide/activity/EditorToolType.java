/*
 * Lists the kinds of editor tool, with NONE for when no tool is chosen.
 */
package com.obrotix.videoshow.videoslide.activity;

public enum EditorToolType {
    trim, text, sticker, music, music_set, fx, trans, rotate, theme, NONE;
}
