/*
 * Keeps the editor's emoji view in step with emoji events. The add, delete, update and sort
 * actions all reload emojiView when it exists, and any other action id is ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.event.ActionEvent;
import com.obrotix.videoshow.videoslide.event.ActionListener;

class EmojiActionListener implements ActionListener
{

    final EditorActivity activity;

    EmojiActionListener(EditorActivity editorActivity)
    {
        activity = editorActivity;
    }

    @Override
    public void onAction(ActionEvent actionEvent)
    {
        String actionId = actionEvent.getActionId();
        // getActionId must not return null, since equals is called on it. All four branches
        // perform the same reload.
        if(actionId.equals("ACTION_ID_EMOJI_ADD"))
        {
            // A null emojiView means the reload is skipped, not queued for later.
            if(activity.emojiView != null)
            {
		activity.emojiView.reload();
            }
        } else
        if(actionId.equals("ACTION_ID_EMOJI_DELETE"))
        {
            if(activity.emojiView != null)
            {
		activity.emojiView.reload();
            }
        } else
        if(actionId.equals("ACTION_ID_EMOJI_UPDATE"))
        {
            if(activity.emojiView != null)
            {
		activity.emojiView.reload();
            }
        } else
        if(actionId.equals("ACTION_ID_EMOJI_SORT"))
        {
            if(activity.emojiView != null)
            {
		activity.emojiView.reload();
            }
        }
    }
}
