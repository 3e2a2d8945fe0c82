/*
 * Applies the trim chosen on the range bar when its button is pressed. Equal non-zero start and
 * end on a video clip give an error toast, while no clip, or both values at 0, only resets the
 * tool panel. Otherwise the start is snapped by VideoProvider.getRealTrimSpot and the clip's trim
 * is updated. Progress and audio then move to the clip's place in the project, and messages tell
 * the editor about the change before the draft is saved.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import hl.productor.fxlib.VideoProvider;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.VideoEditData;

class TrimButtonListener implements View.OnClickListener {
    final EditorActivity activity;

    TrimButtonListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Seek mode is left on every press, whichever branch runs.
        activity.isSeekMode = false;
        if (activity.currentClip != null && activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE && activity.trimStart == activity.trimEnd && activity.trimEnd != 0) {
            ToastUtil.show(activity.getResources().getString(R.string.trim_same_time), -1, 1);
        } else if (activity.currentClip == null || (activity.trimStart == 0 && activity.trimEnd == 0)) {
            activity.resetToolPanel();
        } else {
            Bundle bundle;
            // Duration before trimming, compared afterwards to decide whether messages 31 and 32
            // are sent.
            int len = activity.currentClip.getClipDuration();
            Logger.debug("JNIMsg", "trim_start =" + activity.trimStart + "ms");
            // The snapped start can differ from the value chosen on the bar; the two logs record
            // both.
            activity.trimStart = VideoProvider.getRealTrimSpot(activity.currentClip.path, activity.trimStart);
            Logger.debug("JNIMsg", "after getRealTrimSpot, trim_start =" + activity.trimStart + "ms");
            activity.currentClip.updateTrimDuration(activity.trimStart, activity.trimEnd);
            int newLength = activity.mediaDatabase.getTotalDuration();
            // The total label and bar maximum are updated only for a positive total.
            if (newLength > 0) {
                activity.infoView.setText(SystemUtility.getTimeString(newLength));
                activity.progressBar.setMax(newLength);
            }
            // Progress is set to the value getDuration gives for this clip index, the same value
            // PlayerHandler uses as clipCount.
            int length = activity.mediaDatabase.getDuration(activity.currentClip.index);
            activity.progressBar.setProgress(length);
            activity.hintView.setText(SystemUtility.getTimeString(length));
            activity.progressBar.setSingleBackGround(false);
            // Forces the next playback tick to re-read clipCount, since the trim changed clip
            // durations.
            activity.mediaDatabase.isExecution = true;
            activity.progressBar.setList(activity.mediaDatabase);
            if (activity.audioService != null) {
                activity.audioService.seekAudio(activity.mediaDatabase.getPreviousClipsDuration(activity.currentClip.index), activity.glView.isPlaying());
            }
            // The second player is stopped and effect preview turned off before the panel resets.
            if (activity.mediaPlayer2 != null) {
                activity.mediaPlayer2.stop();
            }
            EditorActivity.fxPreviewEnabled = false;
            activity.resetToolPanel();
            int newClipDuration = activity.currentClip.getClipDuration();
            // Messages 31 and 32 go out only when the length changed, e.g. 12000 to 7000, and both
            // carry the same old and new values.
            if (len != newClipDuration) {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("oldClipDuration", len);
                bundle2.putInt("newClipDuration", newClipDuration);
                Message uiMessage = new Message();
                uiMessage.what = 31;
                uiMessage.setData(bundle2);
                activity.messageHandler.sendMessage(uiMessage);
                uiMessage = new Message();
                uiMessage.what = 32;
                uiMessage.setData(bundle2);
                activity.messageHandler.sendMessage(uiMessage);
            }
            // Message 28 with state "exit" is sent on every successful trim, whether or not the
            // length changed.
            Message msg = new Message();
            bundle = new Bundle();
            bundle.putString("state", "exit");
            msg.setData(bundle);
            msg.what = 28;
            activity.messageHandler.sendMessage(msg);
            // The draft is saved last, after the clip's trim and the messages.
            FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(activity.mediaDatabase, null, null, false);
            FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
        }
    }
}
