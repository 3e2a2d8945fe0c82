/*
 * Closes the emoji settings activity on every click through finish; the clicked view is not
 * examined.
 */
package com.obrotix.videoshow.videoslide.activity;

class EmojiSettingCloseListener
    implements android.view.View.OnClickListener
{

    final EmojiSettingActivity activity;

    EmojiSettingCloseListener(EmojiSettingActivity emojiSettingActivity)
    {
        activity = emojiSettingActivity;
    }

    @Override
    public void onClick(android.view.View view)
    {
        activity.finish();
    }
}
