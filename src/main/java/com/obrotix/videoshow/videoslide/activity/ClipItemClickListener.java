/*
 * Applies the transition picked from the transition list to the selected clip. Picks at or beyond
 * the length of transImageIds are ignored, and so is any pick while isPaused2 is set.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.storage.ValueSetMode;
import com.obrotix.videoshow.videoslide.tool.ItemSelectListener;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class ClipItemClickListener implements ItemSelectListener{
    final EditorActivity activity;
    ClipItemClickListener(EditorActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemSelected(View view, int index)
    {
        if ((index<EditorActivity.transImageIds.length)&&(!EditorActivity.isPaused2))
        {
            // The analytics event for the picked item is reported before the clip check, even for
            // the first clip.
            com.umeng.analytics.MobclickAgent.onEvent(activity, activity.transClickEvents[index]);
            // Clip index 0 takes no transition. The preview jumps to the start of the next clip
            // and the edit state resets to -1, and any pick other than index 0 shows a notice.
            if (activity.mediaDatabase.getCurrentClipIndex() == 0)
            {
                int clipIndex = activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime());
                // For example, if the render time lies in clip 2, the view moves to clip 3's start
                // time.
                activity.glView.setRenderTime(activity.editModeHelper.getClipStartTime(clipIndex+1));
                activity.setEditState(-1);
                if (index != 0)
                {
                    ToastUtil.show(R.string.firstclip_noSupport);
                    return;
                }
            }
            else
            {
                // Any other clip applies the pick in single-select mode.
                activity.applyTransition(index, ValueSetMode.SET_ONE_SELECT_VALUES,false,true);
            }
        }
    }
}
