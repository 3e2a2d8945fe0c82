/*
 * Handler for the emoji settings activity whose switch has only a default branch, so every message
 * is ignored whatever its what value.
 */
package com.obrotix.videoshow.videoslide.activity;

class EmojiSettingHandler extends android.os.Handler
{

    final EmojiSettingActivity activity;

    EmojiSettingHandler(EmojiSettingActivity emojiSettingActivity)
    {
        activity = emojiSettingActivity;
    }

    @Override
    public void handleMessage(android.os.Message message)
    {
        switch(message.what)
        {
        default:
            return;
        }
    }
}
