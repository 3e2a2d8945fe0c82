/*
 * Callback pair reporting an int position, one method when it changes and one when it is selected.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface PositionListener {
	public void onPositionChanged(int position);

	public void onPositionSelected(int position);
}
