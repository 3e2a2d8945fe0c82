/*
 * Binding hook taking a view, its raw value and that value's text form; it returns a boolean.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

public interface ViewBinder {

	boolean bindValue(View view, Object data, String stringRepresentation);

}
