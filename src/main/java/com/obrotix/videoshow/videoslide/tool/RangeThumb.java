/*
 * Two constants, MIN and MAX, one for each end of a range.
 */
package com.obrotix.videoshow.videoslide.tool;

enum RangeThumb {

	MIN, MAX;
}
