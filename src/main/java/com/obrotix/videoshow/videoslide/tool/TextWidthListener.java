package com.obrotix.videoshow.videoslide.tool;

/**
 * Takes the widest measured line width that StickerItem reports while drawing.
 */
public interface TextWidthListener {
	public void onWidthChanged(float width);
	}
