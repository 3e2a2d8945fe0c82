/*
 * Keeps the shader view in step with the option menu, making it VISIBLE when the menu is shown and
 * GONE when it is dismissed.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.MenuCallback;

class ExportPanelVisibilityListener implements MenuCallback {
    final ExportActivity activity;
    ExportPanelVisibilityListener(ExportActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onMenuDismissed() {
		activity.shaderView.setVisibility(View.GONE);
	}

	@Override
	public void onMenuShown() {
		activity.shaderView.setVisibility(View.VISIBLE);
	}
}
