/*
 * Selects how VideoListAdapter lays out its rows and what a row tap does.
 */
package com.obrotix.videoshow.videoslide.adapter;

public enum ViewMode {
	ClientShare, Normal
}
