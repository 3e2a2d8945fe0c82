/*
 * A Runnable that reads the downloaded materials from the application's download storage. It
 * reports them through the given callback on whatever thread runs it.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;

import java.util.List;

class EmojiLoadTask
    implements Runnable
{

    final EmojiSettingActivity activity;
    private final MaterialCallback callback;

    EmojiLoadTask(EmojiSettingActivity emojiSettingActivity, MaterialCallback materialCallback)
    {
        activity = emojiSettingActivity;
        callback = materialCallback;
    }

    @Override
    public void run()
    {
        List<Material> list = FourVideoApplication.getInstance().materialDownloadManager.storage.getDownloadedMaterials();
        // A null list is reported as the message error, while an empty list still counts as loaded
        // data.
        if(list == null)
        {
            callback.onMessage("error");
            return;
        } else
        {
            callback.onDataLoaded(list);
            return;
        }
    }
}
