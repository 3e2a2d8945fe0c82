/*
 * Receives clip-selection callbacks for the chooser. onReset syncs the clip info label and the
 * bottom bar with the media database. onItemPicked clears a picked path's grid selection and
 * raises the shared clipPicked flag.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.SelectionCallback;
import com.obrotix.videoshow.videoslide.util.Md5Util;

class ChooseClipListener
    implements SelectionCallback
{

    final EditorChooseActivityNew activity;

    ChooseClipListener(EditorChooseActivityNew chooseActivity)
    {
        activity = chooseActivity;
    }

    @Override
    public void onReset()
    {
        activity.updateClipInfo();
        Logger.debug("devlog", (new StringBuilder("tx_allClip_time = ")).append(activity.mediaDatabase.getTotalDuration()).toString());
        Logger.debug("devlog", (new StringBuilder("mMediaDB.getClipArray() = ")).append(activity.mediaDatabase.getClipArray().size()).toString());
        // With no clips the empty-info text shows. Once any clip exists it hides and the bottom
        // layout is made visible; nothing here hides that layout again.
        if(activity.mediaDatabase.getClipArray().size() == 0)
        {
		    activity.clipInfoText.setVisibility(View.VISIBLE);
        } else
        {
		    activity.clipInfoText.setVisibility(View.GONE);
            if(activity.bottomLayout.getVisibility() == View.GONE)
            {
		        activity.bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemPicked(int i, String path)
    {
        // Deselects the path in the grid shown; a path the grid does not hold is kept by its MD5
        // key, so the next grid built deselects it.
        if(activity.gridAdapter != null && !activity.gridAdapter.deselectPath(path))
        {
		    activity.clipCheckedMap.put(Md5Util.md5Hex(path), Integer.valueOf(1));
        }
        // When gridAdapter is null nothing is recorded in clipCheckedMap, but clipPicked is still
        // set.
        EditorChooseActivityNew.clipPicked = true;
    }
}
