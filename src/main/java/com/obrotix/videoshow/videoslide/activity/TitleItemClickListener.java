/*
 * Applies the picked title effect to the project. It builds the title entity for the index, stores
 * it in the media database and applies it to the preview, then stops playback and audio and
 * rewinds the preview to time 0 before sending message code 41.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.tool.ItemSelectListener;
import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.FxTitleEntity;

class TitleItemClickListener implements ItemSelectListener{
    final EditorActivity activity;
    TitleItemClickListener(EditorActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemSelected(View view, int index) {
        // The index also selects the analytics event, so it must lie within themeClickEvents.
        com.umeng.analytics.MobclickAgent.onEvent(activity, activity.themeClickEvents[index]);
        FxTitleEntity titleEntity = FxManager.buildFxTitle(index);
        Logger.debug("", "TitleEntityPosition is" + index);
        activity.mediaDatabase.setTitleEntity(titleEntity);
        activity.applyTitleEffects(titleEntity,true);
        if (activity.glView.isPlaying())
        {
            activity.glView.pauseRender();
            activity.glView.resumeClips();
        }

        if (activity.audioService != null)
        {
            activity.stopAudioService();
        }
        activity.stopMediaPlayer();
        // The preview restarts from time 0 rather than from a clip start.
        activity.glView.setRenderTime(0);
        Message message = new Message();
        message.what = 41;
        activity.messageHandler.sendMessage(message);
    }

}
