/*
 * Custom binding hook for bindRow; returning true skips the default binding of that view.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

public interface DraftViewBinder {

	boolean bindValue(View view, Object data, String stringRepresentation);
}
