/*
 * Receives emoji material loading results and posts them through the settings activity's handler.
 * Data goes to EmojiLoadedRunnable and messages go to EmojiErrorRunnable, so neither touches views
 * from the caller's thread.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;

class EmojiLoadCallback
    implements MaterialCallback
{

    final EmojiSettingActivity activity;

    EmojiLoadCallback(EmojiSettingActivity emojiSettingActivity)
    {
        activity = emojiSettingActivity;
    }

    @Override
    public void onDataLoaded(Object data)
    {
        activity.handler.post(new EmojiLoadedRunnable(this, data));
    }

    @Override
    public void onMessage(String s)
    {
        activity.handler.post(new EmojiErrorRunnable(this, s));
    }
}
