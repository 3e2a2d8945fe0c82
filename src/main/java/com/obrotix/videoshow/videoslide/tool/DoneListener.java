/*
 * Single no-argument callback method that implementers provide to receive a completion signal.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface DoneListener {
	public void onDone();
}
