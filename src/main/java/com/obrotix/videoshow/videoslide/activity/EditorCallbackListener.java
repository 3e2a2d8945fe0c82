/*
 * Forwards each sticker selection reported through ItemSelectionListener to the editor activity,
 * which posts the selected item to its UI handler.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.ItemSelectionListener;
import com.obrotix.videoshow.videoslide.tool.StickerItem;

class EditorCallbackListener implements ItemSelectionListener
{
    final EditorActivity activity;
    
    EditorCallbackListener(EditorActivity editorActivity)
    {
        activity = editorActivity;
    }

    public void onItemSelected(StickerItem curItem)
    {
        activity.postOnUiHandler(curItem);
    }

}
