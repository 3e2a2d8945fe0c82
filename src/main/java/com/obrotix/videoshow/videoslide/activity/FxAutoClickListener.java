/*
 * Opens the auto-select popup for effects, seeded from the current clip's effect.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.storage.FxAutoMode;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.util.PopupHelper;

class FxAutoClickListener implements View.OnClickListener {
    final EditorActivity activity;

    FxAutoClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clip's filterId is turned into a list index by transitionIdToIndex, and that index
        // picks the name resource from fxNameIds that is passed to the popup.
        int themeId = EditorActivity.fxNameIds[FxManager.transitionIdToIndex(activity.currentClip.fxFilterEntity.filterId)];
        // Recorded on the media database before the popup appears; the popup's choice goes to an
        // OperaClickListener in FX_AUTO mode.
        activity.mediaDatabase.setFX_CURRENT_VALUES(activity.currentClip.fxFilterEntity.filterId);
        PopupHelper.showAutoSelectPopup(activity, FxAutoMode.FX_AUTO, new OperaClickListener(this.activity, FxAutoMode.FX_AUTO), themeId);
    }
}
