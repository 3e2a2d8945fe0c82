/*
 * Opens the auto-select popup for transitions, preselecting the current clip's transition and
 * recording its id as the current transition value in the media database.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.storage.FxAutoMode;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.util.PopupHelper;

class AutoTransClickListener implements View.OnClickListener{
    final EditorActivity activity;
    AutoTransClickListener(EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {

        // The clip's transition id is mapped to an index into transNameIds, so an index outside
        // that array would throw.
        int trans_position = FxManager.fxIdToIndex(activity.currentClip.fxTransEntityNew.transId);
        int id=EditorActivity.transNameIds[trans_position];
        activity.mediaDatabase.setTR_CURRENT_VALUES(activity.currentClip.fxTransEntityNew.transId);
        // Choices made in the popup go to an OperaClickListener in the same TR_AUTO mode.
        PopupHelper.showAutoSelectPopup(activity,FxAutoMode.TR_AUTO,new OperaClickListener(activity,FxAutoMode.TR_AUTO),id);
    }
}
