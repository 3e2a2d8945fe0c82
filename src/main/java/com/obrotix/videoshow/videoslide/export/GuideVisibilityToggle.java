/*
 * Shows the owning ExportFragment's shaderView while a menu is shown and sets it to GONE, taking
 * no layout space, once the menu is dismissed.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.MenuCallback;

class GuideVisibilityToggle implements MenuCallback {
    final ExportFragment owner;

    GuideVisibilityToggle(ExportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuShown() {
        owner.shaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuDismissed() {
        owner.shaderView.setVisibility(View.GONE);
    }

}
