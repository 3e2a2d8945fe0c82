/*
 * Click listener with an empty onClick: any click on the view it is set on has no effect.
 */
package com.obrotix.videoshow.videoslide.activity;

class EmojiSettingNoopListener
    implements android.view.View.OnClickListener
{

    final EmojiSettingActivity activity;

    EmojiSettingNoopListener(EmojiSettingActivity emojiSettingActivity)
    {
        activity = emojiSettingActivity;
    }

    @Override
    public void onClick(android.view.View view)
    {
    }
}
