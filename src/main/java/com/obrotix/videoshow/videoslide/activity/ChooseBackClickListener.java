/*
 * Handles the chooser's back control in two stages. While the grid is visible, a press only calls
 * resetViews. Otherwise the activity finishes, first returning its media data when it is not in
 * input mode.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.os.Bundle;

class ChooseBackClickListener
    implements android.view.View.OnClickListener
{

    final EditorChooseActivityNew activity;

    ChooseBackClickListener(EditorChooseActivityNew chooseActivity)
    {
        activity = chooseActivity;
    }

    @Override
    public void onClick(android.view.View view)
    {
        if(activity.gridView.getVisibility() == android.view.View.VISIBLE)
        {
            activity.resetViews();
            return;
        }
        // Outside input mode the caller gets result code 4 with mediaDatabase under
        // serializableImgData, the same result ChooseConfirmClickListener sends.
        if(!activity.isInputType)
        {
            android.content.Intent intent = new Intent(activity.context, EditorActivity.class);
            android.os.Bundle bundle = new Bundle();
            bundle.putSerializable("serializableImgData", activity.mediaDatabase);
            intent.putExtras(bundle);
            activity.setResult(4, intent);
        }
        activity.finish();
    }
}
