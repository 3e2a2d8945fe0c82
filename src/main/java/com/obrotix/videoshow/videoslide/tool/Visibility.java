/*
 * Two states, Visible and Invisible.
 */
package com.obrotix.videoshow.videoslide.tool;

public enum Visibility {

	Visible, Invisible

}
