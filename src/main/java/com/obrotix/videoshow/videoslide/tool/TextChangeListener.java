package com.obrotix.videoshow.videoslide.tool;

/**
 * Takes the new text; setTextWithBounds calls it after storing non-empty text.
 */
public interface TextChangeListener {
  public void onTextChanged(String text);
}
