/*
 * Turns player callback messages into changes on the EditorActivity's shared fields and views. A
 * prepared message starts playback at the clip's trim start. A completion message either rewinds
 * the current clip or advances to the next one. Each time-interval tick updates duration,
 * progress, voice playback and the visible text sticker. Activity mode flags (seek mode, the
 * static edit mode, voice recording, and tab 6) decide whether times are measured within the clip
 * or across the whole project. Because every branch reads and writes activity fields directly,
 * changing those fields elsewhere changes what these branches do.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.AudioRecorder;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.VoiceEntity;

/**
 * Handles the media player callback messages of the editor.
 */
class PlayerHandler extends Handler {
    /**
     * Editor whose fields and views every branch below reads and writes.
     */
    final EditorActivity activity;

    PlayerHandler(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Shared by the completion branch, where it holds a newly recorded voice, and the tick
        // branch, where it holds the voice found at the playhead.
        VoiceEntity v;
        switch (msg.what) {
            case 16385 /* buffering update */:
                Logger.debug("VIDEOEDIT", "MEDIA_PLAYER_BUFFERING_UPDATE MSG");
                break;
            case 16387 /* error */:
                Logger.debug("VIDEOEDIT", "MEDIA_PLAYER_ERROR MSG");
                Logger.debug("VIDEOEDIT", "MEDIA_PLAYER_ERROR MSG");
                // An error is not recovered from: after the toast the editor is closed.
                ToastUtil.show(activity.getResources().getString(R.string.openvideo_error), -1, 1);
                activity.finish();
                break;
            case 16389 /* prepared */:
                Logger.debug("VIDEOEDIT", "MEDIA_PLAYER_PREPARED MSG");
                // The prepared player counts as playing music when it matches the current clip's
                // media type or is the VLC player.
                if (EditorActivity.isPlayerForType(msg.obj, activity.currentClip.mediaType) || EditorActivity.isVlcPlayer(msg.obj)) {
                    activity.isPlayingMusic = true;
                }
                // On tab 6 the seek goes through seekToExtra, otherwise through seekTo; both start
                // playback at the clip's trim start, not at 0.
                if (activity.currentTab == 6) {
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.seekToExtra(activity.currentClip.getTrimStartTime());
                    }
                } else if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.seekTo(activity.currentClip.getTrimStartTime());
                }
                // A duration of 0 means the clip's length is still unknown, so it is taken from
                // the player once prepared.
                if (activity.currentClip.duration == 0 && activity.mediaPlayer != null) {
                    activity.currentClip.duration = activity.mediaPlayer.getDuration();
                }
                activity.startPlayback();
                // Setting isExecution makes the next time tick recompute clipCount, the clip's
                // offset in the project, before it is used.
                activity.mediaDatabase.isExecution = true;
                activity.progressBar.setMax(activity.mediaDatabase.getTotalDuration());
                activity.isPlaying = true;
                break;
            case 16386 /* completion */:
                activity.mediaDatabase.isExecution = true;
                activity.isPlaying = false;
                Logger.debug("VIDEOEDIT", "$$$ MEDIA_PLAYER_COMPLETION MSG");
                // Stays on the current clip and rewinds unless on tab 6 with none of edit, seek or
                // recording mode active; only that case advances to the next clip.
                if (activity.currentTab != 6 || EditorActivity.inEditMode || activity.isSeekMode || activity.isRecordingVoice) {
                    // Without a player there is nothing to rewind, so the editor closes.
                    if (activity.mediaPlayer == null) {
                        activity.finish();
                        break;
                    }
                    if (activity.mediaPlayer != null) {
                        activity.mediaPlayer.pause();
                    }
                    activity.mediaPlayer.seekToExtra(activity.currentClip.getTrimStartTime());
                    activity.prevIndex = activity.currentClip.getTrimStartTime();
                    // Background audio is moved to the summed duration of all clips before this
                    // one, which keeps it lined up with the clip's start, and is then paused.
                    if (activity.audioService != null) {
                        activity.audioService.seekAudio(activity.mediaDatabase.getPreviousClipsDuration(activity.currentClip.index), activity.glView.isPlaying());
                    }
                    if (activity.audioService != null) {
                        activity.audioService.pause();
                    }
                    activity.hintView.setText(SystemUtility.getTimeString(activity.prevIndex));
                    activity.progressBar.setProgress(activity.prevIndex);
                    activity.playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    // The toolbar reappears with its slide animation only in plain playback, and
                    // only when it is currently GONE, so it is never animated twice.
                    if (!(activity.isSeekMode || EditorActivity.inEditMode || activity.isRecordingVoice || activity.toolbarLayout.getVisibility() != View.GONE)) {
                        activity.toolbarLayout.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(EditorActivity.appContext, R.anim.editor_top);
                        activity.toolbarLayout.setAnimation(anim);
                    }
                    // Mode-specific cleanup: edit mode closes the text editor, seek mode switches
                    // to edit state 2, and recording mode finishes the recording.
                    if (EditorActivity.inEditMode) {
                        activity.hideTextEditor();
                    } else if (activity.isSeekMode) {
                        activity.setEditState(2);
                    } else if (activity.isRecordingVoice) {
                        // A recording still running when the clip ends is stopped, and a
                        // VoiceEntity covering pendingIndex up to the clip's available duration is
                        // saved.
                        if (activity.isAnimating) {
                            v = new VoiceEntity();
                            v.path = AudioRecorder.stopRecording(EditorActivity.appContext);
                            v.starttime = activity.pendingIndex;
                            v.endtime = activity.currentClip.getAvailableDuration();
                            v.gVideoStartTime = activity.clipStartTime;
                            // Start and end times are in milliseconds, so the end in project
                            // seconds is start plus length over 1000, e.g. clipStartTime 1.5,
                            // starttime 2000, endtime 5000 gives 1.5 + 3.0 = 4.5.
                            v.gVideoEndTime = v.gVideoStartTime + (((float) (v.endtime - v.starttime)) / 1000.0f);
                            activity.currentClip.addVoice(v);
                            // Once the clip holds at least one voice, the add button is swapped
                            // for the delete button.
                            if (!(activity.currentClip.getVoiceList() == null || activity.currentClip.getVoiceList().size() == 0)) {
                                activity.addVoiceButton.setVisibility(View.GONE);
                                activity.btnRecordDelete.setVisibility(View.VISIBLE);
                            }
                        }
                        // Recording UI is reset to the rewound position, and the play button shows
                        // again.
                        activity.isAnimating = false;
                        activity.timeText.setText(SystemUtility.getTimeString(activity.prevIndex));
                        activity.recordSeekBar.setProgress(activity.prevIndex, activity.isAnimating);
                        activity.isLoading = false;
                        activity.playButton2.setVisibility(View.VISIBLE);
                    }
                    activity.clipReloadPending = false;
                    break;
                }
                // Advance path: pause, move the database to the next clip, and flag the selection
                // change for the editor.
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.pause();
                    activity.mediaDatabase.setToNextClip();
                    activity.clipSelectionChanged = true;
                    // Only when the finished clip is the last one (index at size − 1 or beyond) is
                    // the audio repositioned; in plain playback it goes back to 0.
                    if (activity.currentClip != null && activity.currentClip.index >= activity.mediaDatabase.getClipArray().size() - 1) {
                        if (EditorActivity.inEditMode || activity.isSeekMode) {
                            if (activity.audioService != null) {
                                activity.audioService.pause();
                            }
                            if (activity.audioService != null) {
                                activity.audioService.seekAudio(activity.mediaDatabase.getPreviousClipsDuration(activity.currentClip.index), activity.glView.isPlaying());
                            }
                        } else if (activity.audioService != null) {
                            activity.audioService.seekAudio(0, activity.glView.isPlaying());
                        }
                    }
                    activity.clipReloadPending = false;
                }
                break;
            case 16390 /* time interval */:
            	activity.isPlaying = true;
            	if (activity.mediaPlayer != null) {
                    // A negative arg2 carries no duration, so duration, label and output length
                    // are left as they were for this tick.
                    if (msg.arg2 >= 0) {
                        // In clip modes the duration is the clip's own, as reported in arg2;
                        // otherwise it is the whole project's total.
                        if (activity.isSeekMode || EditorActivity.inEditMode || activity.isRecordingVoice) {
                            activity.durationMs = msg.arg2;
                        } else {
                            activity.durationMs = activity.mediaDatabase.getTotalDuration();
                        }
                        activity.infoView.setText(SystemUtility.getTimeString(activity.durationMs));
                        activity.progressBar.setMax(activity.durationMs);
                        // exportStage moves from 0 to 1 on the first tick, so dialogMode and the
                        // end label are set only once.
                        if (activity.exportStage == 0) {
                            activity.exportStage = 1;
                            activity.dialogMode = activity.durationMs;
                            Logger.debug("cxs", "mLengthReal=" + activity.dialogMode);
                            activity.timeEndView.setText("" + SystemUtility.getTimeString(activity.currentClip.getAvailableDuration()));
                        }
                        // Output length is the trimmed span when positive, else the full duration,
                        // e.g. trim 1000..4000 gives 3000, and an untrimmed end of 0 falls back to
                        // durationMs.
                        int len = activity.currentClip.getTrimEndTime() - activity.currentClip.getTrimStartTime();
                        if (len > 0) {
                            activity.currentClip.setOutputDuration(len);
                        } else {
                            activity.currentClip.setOutputDuration(activity.durationMs);
                        }
                    }
                    int trimEndTime = activity.currentClip.getTrimEndTime();
                    // Reaching the trim end while playing calls onCompletion by hand; the break
                    // also skips the progressPending reset below.
                    if (trimEndTime > 0 && msg.arg1 >= trimEndTime && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                        activity.onCompletion(activity.mediaPlayer);
                        break;
                    }
                    // Ticks at position 0 or below leave progress, voice and sticker state
                    // untouched.
                    if (msg.arg1 > 0) {
                        // In clip modes the position is the raw arg1; the first playing tick hides
                        // playButton2 and marks loading.
                        if (activity.isSeekMode || EditorActivity.inEditMode || activity.isRecordingVoice) {
                            activity.prevIndex = msg.arg1;
                            if (activity.playButton2.getVisibility() == View.VISIBLE) {
                                activity.playButton2.setVisibility(View.GONE);
                                activity.isLoading = true;
                            }
                        } else {
                            // clipCount is fetched once after each isExecution set (prepare,
                            // completion, trim) and reused by later ticks until the next set.
                            if (activity.mediaDatabase.isExecution) {
                                activity.clipCount = activity.mediaDatabase.getDuration(activity.currentClip.index);
                                Logger.debug("cxs", "localDuration=" + activity.clipCount);
                                activity.mediaDatabase.isExecution = false;
                            }
                            activity.prevIndex = activity.clipCount + msg.arg1;
                        }
                        // Positions become trim-relative and are clamped at 0, e.g. clipCount
                        // 10000, arg1 3500, trim start 1000 gives 12500 in project mode and 2500
                        // in clip mode.
                        activity.prevIndex = activity.prevIndex - activity.currentClip.getTrimStartTime();
                        if (activity.prevIndex < 0) {
                            activity.prevIndex = 0;
                        }
                        activity.hintView.setText(SystemUtility.getTimeString(activity.prevIndex));
                        activity.progressBar.setProgress(activity.prevIndex);
                        
                        // Voices are searched by clip time: recording mode already has it in
                        // prevIndex, otherwise clipCount is subtracted, e.g. 12500 − 10000 = 2500.
                        if (activity.isRecordingVoice) {
                            v = activity.findVoiceAt(activity.prevIndex);
                        } else {
                            v = activity.findVoiceAt(activity.prevIndex - activity.clipCount);
                        }
                        if (v != null) {
                            activity.playVoice(v, activity.currentClip.f_voice);
                        }
                        if (activity.recordSeekBar != null && activity.isRecordingVoice) {
                            activity.recordSeekBar.setProgress(activity.prevIndex, activity.isAnimating);
                            activity.timeText.setText(SystemUtility.getTimeString(activity.prevIndex));
                        }
                    }
                    // The controller gets only positive trim-relative timestamps, and is redrawn
                    // only when its update flag is 0 and the player is running.
                    if (activity.playerController != null) {
                        if (msg.arg1 - activity.currentClip.getTrimStartTime() > 0) {
                            activity.playerController.setCurTimestamp(msg.arg1 - activity.currentClip.getTrimStartTime());
                        }
                        if (activity.playerController.getUpdateFlag() == 0 && activity.mediaPlayer.isPlaying()) {
                            activity.playerController.requestRedraw();
                        }
                    }
                    // Only stickers whose range contains the clip-relative position are marked
                    // current. When none is current, the selection is cleared and its drawing wiped.
                    if (!(activity.textPuzzleView == null || activity.textPuzzleView.getTokenList() == null)) {
                        // Clip-relative position in milliseconds, the value sticker time ranges
                        // are compared with.
                        int len = msg.arg1 - activity.currentClip.getTrimStartTime();
                        activity.textPuzzleView.getTokenList().selectCellAt(0, len);
                        StickerItem item = activity.textPuzzleView.getTokenList().getSelectedCell();
                        // A matching sticker is set hidden if it is not already, and the clip
                        // looks up its text by the sticker's translateX.
                        if (item != null) {
                            Logger.debug("cxs", "msg = " + item.getText());
                            if (!item.hidden) {
                                item.setHidden(true);
                            }
                            activity.currentClip.findText(item.translateX);
                        } else {
                            activity.textPuzzleView.clearCanvas();
                        }
                        // postInvalidate schedules the overlay redraw on the UI thread whether or
                        // not a sticker matched.
                        activity.textPuzzleView.postInvalidate();
                    }
                }
                // Reached by every tick that does not stop early at the trim end.
                if (activity.progressPending) {
                    activity.progressPending = false;
                }
                break;
            default:
                break;
        }
    }
}
