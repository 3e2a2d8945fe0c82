package com.obrotix.videoshow.videoslide.tool;

/**
 * Receives the volume value of an mSeekbar while it is dragged and when it is released.
 */
public interface VolumeSeekListener {

	void onProgressChanged(float value);

	void onStopTrackingTouch(float value);
}
