package com.obrotix.videoshow.videoslide.tool;

public interface TouchHitTester {
	public boolean hitTest(float x, int y);
}
