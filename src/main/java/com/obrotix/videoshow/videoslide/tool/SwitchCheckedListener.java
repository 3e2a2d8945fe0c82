/*
 * Single callback receiving a boolean checked state.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface SwitchCheckedListener {
	public void onCheckedChanged(boolean isChecked);
}
