/*
 * Single test that takes a float value and an int action and returns whether they count as a hit.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface TouchHitTester {
	public boolean hitTest(float value, int action);
}
