/*
 * Dispatches editor events on the UI thread by msg.what code, reading and changing fields of the
 * owning EditorActivity directly. Playback updates (3), drag seeks (5), clip clicks (6) and end of
 * playback (0) keep the timeline position lastTouchX, the selected clip index activeIndex, the
 * clip list adapter and the GL view's render time in step. Special modes (voice recording via
 * isLoading, cropping, fullscreen, muted preview) finish by posting their own code (15, 16, 35) or
 * resetting inline. Codes 9, 10, 17, 18, 41 and parts of 23 and 28 all funnel into 8, which
 * reloads the media database into the engine. Export runs 19 then 20, reports progress on 21, and
 * ends through 22 then 23.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.ClipListProvider;
import com.obrotix.videoshow.videoslide.VideoCreator;
import com.obrotix.videoshow.videoslide.fxentity.MediaClipEntity;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.MediaPin;
import hl.productor.fxlib.MediaType;

import java.util.ArrayList;
import java.util.HashMap;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * The no-argument Handler constructor binds to the looper of the creating thread, so this must be
 * created on the UI thread because nearly every case touches views.
 */
class EditorMessageHandler extends Handler {
    final EditorActivity activity;

	EditorMessageHandler(EditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Shared by cases 3 and 6, which both write the clip index they resolve into it.
		int index = 0;
		switch (msg.what) {
		// Total duration arrives in msg.obj as a Float in seconds; for example 12.5F sets
		// seekPosition to 12.5, the info label to the total and the progress bar maximum to 12.5,
		// while the hint label restarts at zero.
		case 4: {
			activity.seekPosition = (Float) msg.obj;
			activity.hintView.setText(SystemUtility.getTimeString(0));
			activity.infoView.setText(SystemUtility
					.getTimeString((int) activity.seekPosition * 1000));
			activity.progressBar.setMax(activity.seekPosition);
		}
			break;
		// End of playback; it is ignored in editor state 2, where case 3 ends trim preview itself.
		// The modes are checked in a fixed priority: recording, cropping, muted preview,
		// fullscreen, then a full rewind.
		case 0: {
			if (2 != activity.glView
					.getEditorState()) {
				activity.glView.resetPlayState();

				// Each mode finishes by queueing its own code, so the mode-specific cleanup runs
				// as a separate message after this one returns.
				if (activity.isLoading) {
					Message message=new Message();
			        message.what=15;
			        activity.messageHandler.sendMessage(message);
				}
				
				else if (EditorActivity.isCropping) {
					Message message=new Message();
			        message.what=16;
			        activity.messageHandler.sendMessage(message);					
				}
				else if (activity.isAudioMuted) {
					// Muted preview is finished inline, the same way case 3 finishes it when the
					// clip end is reached.
					activity.isAudioMuted=false;
					activity.glView.pauseRender();
					activity.glView.resumeClips();
				}
				else if (EditorActivity.isFullscreen) {
					Message message=new Message();
			        message.what=35;
			        activity.messageHandler.sendMessage(message);
				} else {

					// The default branch rewinds the whole editor to clip 0. Setting activeIndex
					// to -1 marks that no clip is current, so the next case 3 update selects with
					// false and case 5 recomputes it from the render time.
					activity.restoreEditorState();
					activity.glView.resumeClips();

					activity.lastTouchX = 0;
					activity.activeIndex = -1;
					activity.stopMediaPlayer();

					activity.resetEditor();
					activity.clipAdapter.setSelectedIndex(0);
					activity.selectClip(0, true);

					activity.progressBar.setProgress(0.0F);
				}
			}
			break;
		}
		case 5: {
			// Drag seek: msg.obj holds the touched time in seconds and the bundle's "state" tells
			// whether the finger is moving ("move"), lifted ("up") or something else.
			Bundle bundle = msg.getData();
			activity.glView.setAllTransOnlyShowIndex(-1);
			activity.lastTouchX = (Float) msg.obj;

			int mag;
			Logger.debug("Seek", "mag: curTime==0");
			// The ratio of total to touched time in milliseconds snaps touches near the start to
			// 0. For example, a 100 s total touched at 1.9 s gives 100000 / 1900 = 52, which is at
			// least 50, so the position becomes 0. At 2.5 s the ratio is 40 and the touch is kept.
			// The guard skips division when the touched time truncates to 0 ms.
			if (((int) (activity.lastTouchX * 1000)) != 0) {
				mag = (int) (activity.seekPosition * 1000)
						/ (int) (activity.lastTouchX * 1000);
				Logger.debug("Seek", "mag:" + mag);
				if (mag >= 50) {
					activity.lastTouchX = 0;
				}
			} else {
				Logger.debug("Seek", "mag: curTime==0");
			}
			activity.hintView.setText(SystemUtility
					.getTimeString((int) activity.lastTouchX * 1000));

			float last_play_time = activity.glView.getRenderTime();
			// The render time follows the finger on every state, including "move", so the preview
			// frame updates during the drag.
			activity.glView.setRenderTime(activity.lastTouchX);
			Logger.debug("EDITORACTIVITY", "last_play_time:" + last_play_time
					+ ",fx_play_cur_time:" + activity.lastTouchX);
			

			// The bundle must carry "state". A missing key gives null and the equals call would
			// throw.
			String state = bundle.getString("state");
			// Clip switching, voice and audio syncing happen only when the finger is not moving,
			// which keeps "move" events cheap.
			if (!state.equals("move")) {

				

				int index2 = Integer.valueOf(activity.editModeHelper
						.getClipIndexByTime(activity.lastTouchX));
				activity.refreshClipInfo(index2);
				ArrayList<MediaClipEntity> medias = ClipListProvider.getClips();

				// A negative activeIndex means no current clip, so it is resolved from the GL
				// view's render time before it is compared with the touched clip.
				if (activity.activeIndex < 0) {
					activity.activeIndex = activity.editModeHelper
							.getClipIndexByTime(activity.glView.getRenderTime());
				}

				int size = medias.size();

				// Both indexes are checked against the list size before get, since the clip list
				// may have shrunk.
				if (activity.activeIndex < size && index2 < size) {
					MediaClipEntity curClip = medias.get(activity.activeIndex);
					MediaClipEntity newClip = medias.get(index2);

					Logger.debug("EDITORACTIVITY", "cur_clip_index:"
							+ activity.activeIndex + ",index:" + index2
							+ "clipCur.type=" + curClip.type.toString());

					// Jumping from a video clip to an image clip resumes clip playback. Staying
					// inside the same video clip seeks within its file instead of reloading it.
					if (activity.activeIndex != index2 && curClip.type == MediaType.Video && newClip.type == MediaType.Image) {
						activity.glView.resumeClips();
					} else if (activity.activeIndex == index2
							&& curClip.type == MediaType.Video) {

						// This maps timeline seconds to file seconds: touch, minus the clip's
						// start on the timeline, plus its trim offset. For example, a clip
						// starting at 10 s and trimmed from 2 s, touched at 13.5 s, gives 5.5 s,
						// so seekVideo receives 5500 ms.
						float seek_time = activity.lastTouchX
								- curClip.gVideoClipStartTime + curClip.trimStartTime;
						Logger.debug("Seek","seek FX_STATE_PLAY_DRAG_PROGRESS seekTime="+ seek_time);
						activity.glView.seekVideo((int) (seek_time * 1000));
					}

					// On a clip change the current video is stopped. A new video clip reloads its
					// file only when the finger lifts; hasChanged then makes case 25 seek once the
					// file is prepared. A new image clip pauses clip playback.
					if (activity.activeIndex != index2) {
						Logger.debug("ClearVideoPath","FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:"+ activity.activeIndex + " index" + index2);
						MediaPin.stopVideo();
						if (newClip.type == MediaType.Video) {
							if (state.equals("up")) {
								activity.hasChanged=true;
								Logger.debug("ClearVideoPath","FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
							activity.glView.resetVideoFilePath();
							}
						} else {
							activity.glView.pauseClips();
						}
						activity.activeIndex = index2;
						activity.clipAdapter.setSelectedIndex(index2);
						activity.selectClip(index2, true);
						// The voice player is stopped for the old clip. If playback is running and
						// the new clip has voice entries, its voice is restarted.
						if (activity.currentClip != null && activity.mediaPlayer2 != null) {
							activity.mediaPlayer2.stop();
							if (activity.glView.isPlaying()&& activity.currentClip.getVoiceList() != null&& activity.currentClip.getVoiceList().size() != 0) {
								activity.playVoice(activity.currentClip.findVoice(),
										activity.currentClip.f_voice);
							}
						}
					} else {
						// Within the same clip, the voice-over is restarted only while playing, so
						// it lines up with the new position.
						if (activity.glView.isPlaying() && activity.currentClip != null&& activity.mediaPlayer2 != null&& activity.currentClip.getVoiceList() != null&& activity.currentClip.getVoiceList().size() != 0) {
							activity.mediaPlayer2.stop();
							activity.playVoice(activity.currentClip.findVoice(),
									activity.currentClip.f_voice);
						}
					}
					Logger.debug("handler", "index:" + index2);
					// Background audio is seeked to the playhead in milliseconds, and the play
					// flag tells it whether to keep playing.
					if (activity.audioService != null)
						activity.audioService
								.seekAudio(
										(int) (activity.lastTouchX * 1000),
										activity.glView.isPlaying());
				}

			}

			break;
		}
		case 3: {
			Bundle bundle = msg.getData();
			// Periodic playback update. "cur_time" and "total_time" are both in seconds.
			activity.lastTouchX = bundle.getFloat("cur_time");
			activity.seekPosition = bundle.getFloat("total_time");
			if (activity.isLoading) {
				// While recording, playback stops within 100 ms of the clip's end: clip start in
				// ms plus available duration in ms. For example, start 4 s and duration 3000 ms
				// give 7000. At 6.95 s, 6950 + 100 ≥ 7000, so code 15 is posted.
				if (activity.lastTouchX * 1000 + 100 >= activity.clipStartTime
						* 1000 + activity.currentClip.getAvailableDuration()) {
					Message message=new Message();
			        message.what=15;
			        activity.messageHandler.sendMessage(message);
				} else{
					activity.isLocked=false;
					// The recording progress is the number of milliseconds into the clip. For
					// example, (6.5 − 4) × 1000 = 2500. It is shown only once it is positive.
					activity.prevIndex = (int)((activity.lastTouchX-activity.clipStartTime)*1000);
					if (activity.prevIndex > 0){
					activity.recordSeekBar.setProgress(activity.prevIndex, activity.isAnimating);
					activity.timeText.setText(SystemUtility.getTimeString(activity.prevIndex));
					}
				}
			} else if (EditorActivity.isCropping) {

				activity.hintView.setText(SystemUtility.getTimeString((int)activity.lastTouchX * 1000));
				
				activity.progressBar.setMax(activity.seekPosition);
				activity.progressBar.setProgress(activity.lastTouchX);

				// Crop preview uses the same 100 ms end margin and finishes through code 16.
				if (activity.lastTouchX * 1000 + 100 >= activity.clipStartTime
						* 1000 + activity.currentClip.getAvailableDuration()) {
					Message message=new Message();
			        message.what=16;
			        activity.messageHandler.sendMessage(message);
				}
			} else if (EditorActivity.isFullscreen) {
				activity.hintView.setText(SystemUtility
						.getTimeString((int) activity.lastTouchX * 1000));
				
				activity.progressBar.setMax(activity.seekPosition);
				activity.progressBar.setProgress(activity.lastTouchX);

				// Fullscreen preview uses the same end test and finishes through code 35.
				if (activity.lastTouchX * 1000 + 100 >= activity.clipStartTime
						* 1000 + activity.currentClip.getAvailableDuration()) {
					Message message=new Message();
			        message.what=35;
			        activity.messageHandler.sendMessage(message);
				}
			} else if (activity.isAudioMuted) {
				// Muted preview stops inline at the clip end, with the same steps as case 0.
				if (activity.lastTouchX * 1000 + 100 >= activity.clipStartTime
						* 1000 + activity.currentClip.getAvailableDuration()) {
					activity.isAudioMuted=false;
					activity.glView.pauseRender();
					activity.glView.resumeClips();
				}
			}
			else if (EditorActivity.isPaused2) {
				activity.hintView.setText(SystemUtility
						.getTimeString((int) activity.lastTouchX * 1000));
				if (activity.glView.isPlaying()) {

					// In this mode preview plays one second past the clip start, then pauses and
					// returns to renderPosition. For example, a clip starting at 10 s stops once
					// lastTouchX reaches 11 s.
					if ((activity.lastTouchX * 1000) >= (activity.clipStartTime * 1000+ 1000)) {
						activity.glView.pauseRender();
						activity.glView.setRenderTime(activity.renderPosition);

						// When the restored position lies within the clip's first second, the
						// transition display is limited to index 1.
						if (activity.renderPosition < activity.clipStartTime + 1) {
							activity.glView.setAllTransOnlyShowIndex(1);
						}
						if (activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
							// The file position in ms is the offset from the clip start plus the
							// trim start. For example, renderPosition 10.5, clipStartTime 10 and
							// clipStartSec 2 give 500 + 2000 = 2500 ms.
							activity.glView.seekVideo((int) ((activity.renderPosition- activity.clipStartTime)* 1000 + (activity.clipStartSec * 1000)));
							Logger.debug("handlers","ooooooooooooooo"+ (activity.clipStartSec * 1000 + (activity.renderPosition- activity.clipStartTime)* 1000)+ String.format("clipIndexStartTrimTime=%f ,clipRenderTime=%f ,clipIndexStartTime=%f",activity.clipStartSec,activity.renderPosition,activity.clipStartTime));
						}
						// A runnable built with this handler runs 200 ms later on delayHandler.
						activity.delayHandler
								.postDelayed(
										new ResetShowIndexRunnable(this),
										200);
					}
				}
			}

			else {
				// Editor state 2 is trim preview. Playback loops back to the trim start instead of
				// advancing the timeline UI.
				if (2 == activity.glView.getEditorState()) {

					// A non-positive reported time is replaced by the GL view's own render time,
					// so the end test below still has a position.
					if (activity.lastTouchX <= 0) {
						activity.lastTouchX = activity.glView.getRenderTime();
					}
					Logger.debug("EditorActivity","TrimFun FX_STATE_PLAY_UPDATE_CURRENT_TIME fx_play_cur_time:"+ activity.lastTouchX+ " g_videoClipStartTime:"+ activity.renderTime+ " trimDuration:"+ activity.currentClip .getAvailableTrimTempDuration());
					// Trim preview stops within 200 ms of renderTime in ms plus the temporary trim
					// duration. For example, renderTime 5 s and a 4000 ms trim stop at 8.8 s. It
					// then resets the play button and rewinds both the video and the render time
					// to the trim start.
					if (activity.lastTouchX * 1000 + 200 >= activity.renderTime * 1000+ activity.currentClip.getAvailableTrimTempDuration()) {
						activity.playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
						activity.lastTouchX = activity.renderTime;
						activity.glView.seekVideo(activity.currentClip.getTrimTempStartTime());
						activity.glView.setRenderTime(activity.renderTime);
						activity.glView.pauseRender();
						activity.glView.pauseRender();
					}

				} else {
					activity.hintView.setText(SystemUtility
							.getTimeString((int) activity.lastTouchX * 1000));
					activity.progressBar.setMax(activity.seekPosition);
					activity.progressBar.setProgress(activity.lastTouchX);

					// During normal playback, the timeline position picks the clip to highlight.
					// The work below runs only when that clip differs from activeIndex.
					index = Integer.valueOf(activity.editModeHelper
							.getClipIndexByTime(activity.lastTouchX));

					activity.editModeHelper.setSelectMediaClip(false);
					if (activity.activeIndex != index) {

						Logger.debug("ClearVideoPath","EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:"+ activity.activeIndex+ "index:"+ index+ "fx_play_cur_time:"+ activity.lastTouchX);

						activity.clipAdapter.setSelectedIndex(index);
						// After a rewind (activeIndex −1) the clip is selected with false. A real
						// clip change selects with true and restarts the voice-over if playing.
						if (activity.activeIndex == -1) {
							activity.selectClip(index, false);
						} else {
							activity.selectClip(index, true);
							if (activity.glView.isPlaying()) {
								if (activity.currentClip != null) {
									activity.stopMediaPlayer();
									activity.playVoice(activity.currentClip
											.findVoice(),
											activity.currentClip.f_voice);
								}
							}
						}
						// Transition, effect and theme tools show per-clip information, which is
						// cleared on a clip change.
						if (activity.currentMode2 == EditorToolType.trans
								|| activity.currentMode2 == EditorToolType.fx
								|| activity.currentMode2 == EditorToolType.theme) {
							activity.glView.setAllTransOnlyShowIndex(-1);
							activity.refreshClipInfo(-1);

						}

						ArrayList<MediaClipEntity> medias = ClipListProvider
								.getClips();

						// Both indexes are bounds-checked before the clip types are compared.
						// Video-to-image resumes clips and reloads the video path; image-to-video
						// only reloads the path.
						if ((activity.activeIndex >= 0)
								&& ((medias.size() - 1) >= activity.activeIndex)
								&& (index >= 0)
								&& ((medias.size() - 1) >= index)) {
							MediaClipEntity curClip = medias
									.get(activity.activeIndex);
							MediaClipEntity newClip = medias.get(index);

							if (curClip.type == MediaType.Video
									&& newClip.type == MediaType.Image) {
								activity.glView.resumeClips();
								activity.glView.resetVideoFilePath();
							} else if (curClip.type == MediaType.Image
									&& newClip.type == MediaType.Video) {
								activity.glView.resetVideoFilePath();
							}
						}
						// Recorded after the comparison, because the comparison needs the previous
						// clip.
						activity.activeIndex = index;
					}
					Logger.debug("handler", "index:" + index);
				}
			}

			break;
		}
		case 6: {
			// Clip click. arg1 selects the mode: 0 seeks the render time to the clip start and
			// reloads video; 1 leaves the render time where it is and selects with true. msg.obj
			// is the clip index as an Integer.
			int auto = msg.arg1;
			index = (Integer) msg.obj;
			float seek_time = 0;

			ArrayList<MediaClipEntity> clips = ClipListProvider
					.getClips();

			// An empty or null clip list makes the click a no-op.
			if (clips == null || clips.size() <= 0) {

			} else {
				// An index past the end wraps to the first clip.
				if (index >= clips.size()) {
					index = 0;
				}

				// 相同clip的判断
				Logger.debug("ClearVideoPath",
						"FX_STATE_PLAY_CLICK_CLIPS cur_clip_index:"
								+ activity.activeIndex + " index:" + index
								+ " auto:" + auto);
				// Clicking the already active clip keeps its loaded video file rather than
				// resetting the path.
				boolean isSameClip = false;
				if (activity.activeIndex == index) {
					isSameClip = true;
				}

				activity.activeIndex = index;

				MediaClipEntity clipCur = clips.get(activity.activeIndex);
				// Only a mode-0 click limits the transition display to index 1.
				if (auto == 0)
					activity.glView.setAllTransOnlyShowIndex(1);
				// Video clips clicked in mode 0 set hasChanged so case 25 seeks after preparation.
				// Image clips pause clip playback.
				if (clipCur.type == MediaType.Video) {
					if (auto == 0) {
						activity.hasChanged=true;
						Logger.debug("ClearVideoPath","FX_STATE_PLAY_CLICK_CLIPS MyView.resetVideoFilePath");
					if (isSameClip == false)
						activity.glView.resetVideoFilePath();
					}
				} else {
					activity.glView.pauseClips();
				}

				activity.clipAdapter.setSelectedIndex(index);

				if (auto == 0) {
					seek_time = activity.editModeHelper.getClipStartTime(index);
					activity.glView.setRenderTime(seek_time);
				}
				// lastTouchX is read back from the GL view so both modes leave it equal to the
				// actual render time.
				activity.lastTouchX = activity.glView.getRenderTime();

				activity.selectClip(index, auto == 1 ? true : false);

				activity.editModeHelper.setSelectClip(true);

				// As in case 3, clip information for transition, effect and theme tools is
				// cleared, but only on a mode-0 click.
				if (auto == 0
						&& (activity.currentMode2 == EditorToolType.trans
								|| activity.currentMode2 == EditorToolType.fx
								|| activity.currentMode2 == EditorToolType.theme)) {
					activity.refreshClipInfo(-1);
				}
			}

			break;
		}
		case 7: {

			Bundle bundle = msg.getData();
			// The bundle's "position" is the index of the clip to remove. The GL view is then
			// resized, because the remaining clips may need different dimensions.
			int clip_index = bundle.getInt("position");
			bundle.getString("path");

			activity.editModeHelper.removeClip(clip_index, true);
			activity.changeGlViewSizeDynamic();
			break;
		}
		case 8: {
			// Reloads the media database into the engine. It does nothing until the activity has
			// clips.
			if (activity.hasClips) {
				activity.editModeHelper.setMediaDatabase(activity.mediaDatabase);
				activity.editModeHelper.applyToEngine(true, 0);
				
				Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", String.format("!isExporting=%s,canAutoPlay=%s,!myView.isPlaying()=%s",!activity.isPaused+"",EditorActivity.fxPreviewEnabled+"",!activity.glView.isPlaying()+"")+"@"+(!activity.isPaused&&EditorActivity.fxPreviewEnabled&&!activity.glView.isPlaying()));
				// Autoplay starts only when not paused, preview is enabled and nothing is playing.
				// Export sets isPaused in case 19, so reloads during export never start playback.
				if (!activity.isPaused &&EditorActivity.fxPreviewEnabled&&!activity.glView.isPlaying()) {
					activity.onPlayPauseClick(activity.glView.isPlaying(),true);
				}
				// Re-enabled right away, so the false set by case 17 suppresses autoplay for
				// exactly one reload.
				EditorActivity.fxPreviewEnabled=true;
				// The clip list and toolbar are hidden while playing and shown while stopped, but
				// only when no panel, recording, edit mode or effect tool owns the screen.
				if (!activity.isMusicSetShown
						&& !activity.isRecordingVoice && !EditorActivity.inEditMode && EditorActivity.currentMode!=9
						&& !activity.isSeekMode
						&& activity.currentMode2 != EditorToolType.fx
						&& activity.currentMode2 != EditorToolType.trans && activity.currentMode2 != EditorToolType.theme) {
					if (activity.glView.isPlaying()) {
						activity.clipListView.setVisibility(View.GONE);
						activity.toolbarLayout.setVisibility(View.GONE);
					} else {
						activity.clipListView.setVisibility(View.VISIBLE);
						activity.toolbarLayout.setVisibility(View.VISIBLE);
					}
				}
				// After 200 ms, a runnable built with this handler is posted on the same queue.
				activity.messageHandler.postDelayed(new SendClipIndexRunnable(this), 200L);
			}

			break;
		}
		case 9: {
			Message message = new Message();
			// Filter changes need only a full engine reload, done by case 8.
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_FILTER_EFFECT");
			message.what = 8;
			activity.messageHandler.sendMessage(message);
			break;
		}
		case 10: {
			Message message = new Message();
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_TRANS_EFFECT");
			message.what = 8;
			activity.messageHandler.sendMessage(message);
			break;
		}
		case 11: {
			// Opens text editing in edit state 1 and selects the text under the playhead.
			// Background audio is then moved to the start of the current clip, which equals the
			// total duration of the clips before it.
			activity.initTextEditor();
			activity.setEditState(1);
			activity.selectTextAtPlayhead();
			if (activity.audioService != null && activity.currentClip != null) {
				int previousClipsDuration = activity.mediaDatabase
						.getPreviousClipsDuration(activity.currentClip.index);
				activity.audioService.seekAudio(previousClipsDuration, activity.glView.isPlaying());
			}
			// When a sticker view is active, texts are reloaded through case 24 after this
			// message.
			if (activity.activeSticker != null) {
				Message message = new Message();
				message.what = 24;
				activity.messageHandler.sendMessage(message);
			}
			break;
		}
		case 12: {
			// This flag skips a nested sync if reloadTexts causes another message 12 while it
			// runs. Case 33 uses the same pattern.
			if (!activity.isSyncingClips) {
				activity.isSyncingClips = true;
				activity.editModeHelper.reloadTexts(activity.mediaDatabase);
				activity.isSyncingClips = false;
			}
			break;
		}
		// Recording tick. msg.obj is the start timestamp in milliseconds as a Long, and elapsed is
		// measured against the wall clock.
		case 13: {
			if (activity.isAnimating) {
				long startTime = (Long) msg.obj;
				int elapsed = (int) (System.currentTimeMillis() - startTime);
				if (elapsed > 0) {
					// Muted preview is unmuted and paused within 100 ms of the clip's available
					// duration. For example, with 5000 ms, a tick at 4920 ms triggers it, and one
					// at 5010 ms also posts code 14 to finish recording.
					if (activity.isAudioMuted && activity.currentClip.getAvailableDuration() <= elapsed + 100) {
						activity.isAudioMuted = false;
						activity.glView.pauseRender();
						activity.glView.setVideoMuteExt(false);
					}
					if (activity.currentClip.getAvailableDuration() <= elapsed) {
						Message message = new Message();
						message.what = 14;
						message.obj = elapsed;
						activity.messageHandler.sendMessage(message);
					}
					// Progress is updated on every tick, including the one that posts 14, so the
					// bar reaches the end.
					activity.recordSeekBar.setProgress(elapsed, activity.isAnimating);
					activity.timeText.setText(SystemUtility.getTimeString(elapsed));
				}
			}
			break;
		}
		case 14: {
			activity.isAudioMuted = false;
			// isAnimating is cleared first, so a second code 14 for the same recording does
			// nothing.
			if (activity.isAnimating) {
				activity.isAnimating = false;
				activity.isLocked = true;
				int duration = (Integer) msg.obj;
				// recordings shorter than 500 ms are discarded
				if (duration < 500) {
					activity.recordStartTime = 0L;
					activity.recordSeekBar.setProgress(0, true);
					ToastUtil.show(activity.getResources().getString(R.string.voice_info3), -1, 0);
					activity.hasRecord = false;
					activity.addVoiceButton.setVisibility(View.VISIBLE);
					if (activity.glView.isPlaying()) {
						Message message = new Message();
						message.what = 15;
						activity.messageHandler.sendMessage(message);
					}
					break;
				}
				// A kept recording stores its length in prevIndex before the voice is added 200 ms
				// later through delayHandler. The record controls are then swapped for the voice
				// settings and delete buttons.
				activity.hasRecord = true;
				activity.prevIndex = duration;
				activity.delayHandler.postDelayed(new AddVoiceRunnable(this), 200L);
				activity.addVoiceButton.setVisibility(View.VISIBLE);
				activity.controlLayout.setVisibility(View.GONE);
				activity.btnRecordMusicSet.setVisibility(View.VISIBLE);
				activity.btnRecordDelete.setVisibility(View.VISIBLE);
				activity.showVoiceSetGuide();
			}
			break;
		}
		case 15: {
			// Does nothing when neither recording nor playing, so repeated 15s are harmless.
			if (!activity.isLoading && !activity.glView.isPlaying()) {
				break;
			}
			activity.glView.pauseRender();
			activity.stopMediaPlayer();
			// Rewinds the render time to the clip start in seconds and the video to its trim start
			// converted to milliseconds. For example, clipStartSec 1.5 gives 1500.
			activity.glView.setRenderTime(activity.clipStartTime);
			activity.glView.seekVideo((int) (activity.clipStartSec * 1000.0F));
			activity.isLoading = false;
			activity.isLocked = true;
			activity.addVoiceButton.setVisibility(View.VISIBLE);
			activity.recordSeekBar.setProgress(0, activity.isAnimating);
			activity.timeText.setText(SystemUtility.getTimeString(0));
			break;
		}
		case 16: {
			// Ends crop preview by restoring the crop layout and returning to renderPosition.
			// Texts are then reloaded through case 24.
			EditorActivity.isCropping = false;
			activity.cropLayout.setVisibility(View.VISIBLE);
			activity.progressBar.setCurrentX(0.0F);
			activity.glView.setRenderTime(activity.renderPosition);
			activity.restoreEditorState();
			Message message = new Message();
			message.what = 24;
			activity.messageHandler.sendMessage(message);
			break;
		}
		case 17: {
			// Suppresses the autoplay of the next reload only; case 8 turns it back on.
			EditorActivity.fxPreviewEnabled = false;
			Message message = new Message();
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_INSERT_OLD_CLIP");
			message.what = 8;
			activity.messageHandler.sendMessage(message);
			break;
		}
		case 18: {
			Message message = new Message();
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_HIDE_RECORD_UI");
			message.what = 8;
			activity.messageHandler.sendMessage(message);
			break;
		}
		case 19: {
			Logger.debug("showExportDialog", "showExportDialog---22222");
			// Starting an export clears any earlier cancel and sets isPaused, so case 8 won't
			// autoplay. Playback is stopped before the dialog step is queued.
			activity.isExportCancelled = false;
			activity.isPaused = true;
			if (activity.glView.isPlaying()) {
				activity.onPlayPauseClick(activity.glView.isPlaying(), true);
			}
			Message message = new Message();
			message.what = 20;
			activity.messageHandler.sendMessage(message);
			break;
		}
		case 20: {
			Logger.debug("showExportDialog", "showExportDialog---11111");
			// The checks in showExportDialog already ran and posted 19; this shows the export
			// progress dialog.
			activity.showExportDialog2();
			activity.saveExportState(activity.mediaDatabase);
			// GL export saves the current GL view size in savedGlWidth and savedGlHeight, then
			// overwrites the shared static size with the screen size before resizing the view.
			// Rendering begins in a posted runnable, after the resize. Without GL, output starts
			// at once with outputQuality.
			if (FxConfig.exportUseGl) {
				activity.savedGlWidth = EditorActivity.baseWidth;
				activity.savedGlHeight = EditorActivity.lastTrans;
				EditorActivity.baseWidth = EditorActivity.screenWidth;
				EditorActivity.lastTrans = EditorActivity.screenHeight;
				activity.baseHeight = EditorActivity.lastTrans;
				activity.baseWidth2 = EditorActivity.baseWidth;
				activity.glOriginY = activity.glView.getY();
				Logger.debug("EditorActivity",
						"FX_STATE_VIDEO_EXPORT_SHOW_PROGRESS_DIALOG glOriginWidth:" + activity.baseWidth2
								+ " glOriginHeight:" + activity.baseHeight + " glOriginY:" + activity.glOriginY);
				if (FxConfig.exportUseFullSize) {
					activity.changeGlViewAlwaysVertical();
				} else {
					activity.changeGlViewSizeDynamic();
				}
				Logger.debug("EditorActivity",
						"FX_STATE_VIDEO_EXPORT_BEGIN viewWidth:" + activity.glView.getWidth() + " viewHeight:"
								+ activity.glView.getHeight());
				activity.messageHandler.post(new ApplyRenderRunnable(this));
				break;
			}
			activity.glView.beginOutput(activity.outputQuality);
			break;
		}
		case 21: {
			Bundle bundle = msg.getData();
			// The bundle's "state" is the export stage and "progress" is 0 to 100. For example, 42
			// shows the title followed by "   42/100".
			activity.exportStage = bundle.getInt("state");
			int progress = bundle.getInt("progress");
			if (activity.exportProgressBar != null && activity.exportPercentText != null) {
				activity.exportProgressBar.setProgress(progress);
				activity.exportPercentText.setText(activity.getResources().getString(R.string.export_output_title)
						+ String.format("   %d/100", progress));
			}
			// Stage 1 replaces the percentage with the muxer tip.
			if (1 == activity.exportStage) {
				activity.exportPercentText.setText(R.string.export_output_muxer_tip);
			}
			break;
		}
		case 22: {
			// Cancel path: clears the output flag and restores the engine's screen size from the
			// shared static size. isExportCancelled is then set so case 23 takes its cleanup
			// branch.
			VideoRenderer.isOutputting = false;
			activity.isPaused = false;
			activity.setExportIdle("idle");
			activity.lastTouchX = 0.0F;
			if (activity.exportDialog != null && activity.exportDialog.isShowing()) {
				activity.exportDialog.dismiss();
			}
			activity.exportDialog = null;
			FxManager.setScreenSize(EditorActivity.baseWidth, EditorActivity.lastTrans);
			activity.isExportCancelled = true;
			Message message = new Message();
			message.what = 23;
			activity.messageHandler.sendMessage(message);
			break;
		}
		case 23: {
			VideoRenderer.isOutputting = false;
			activity.isPaused = false;
			activity.setExportIdle("idle");
			Logger.debug("showExportDialog", "showExportDialog---00000");
			if (activity.exportDialog != null && activity.exportDialog.isShowing()) {
				Logger.debug("showExportDialog", "showExportDialog---aaaaa");
				activity.exportDialog.dismiss();
			}
			activity.exportDialog = null;
			// A cancelled export deletes the partial output file, rewinds playback and reloads the
			// engine through case 8, then stops here.
			if (activity.isExportCancelled) {
				activity.lastTouchX = 0.0F;
				activity.glView.resetPlayState();
				FileUtils.deleteFile(VideoCreator.lastOutputPath);
				activity.isExportCancelled = false;
				Message message = new Message();
				Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_VIDEO_EXPORT_END");
				message.what = 8;
				activity.messageHandler.sendMessage(message);
				break;
			}
			// Speed statistics go as an analytics event only when the renderer's rate value
			// exceeds 5 and the device is supported.
			if (VideoRenderer.unusedFloat > 5.0F && FxConfig.isDeviceSupported(EditorActivity.appContext)) {
				HashMap<String, String> map = new HashMap<>();
				map.put("appver", DeviceInfo.getVersionName(EditorActivity.appContext));
				map.put("rate", "1-" + VideoRenderer.unusedFloat);
				map.put("passtime", String.valueOf(VideoRenderer.unusedLong));
				map.put("outwh", VideoRenderer.outputWidth + "*" + VideoRenderer.outputHeight);
				map.put("phonewh", EditorActivity.screenWidth + "*" + EditorActivity.screenHeight);
				map.put("os:", String.valueOf(DeviceInfo.getSdkVersion()));
				map.put("cpuname", DeviceInfo.getCpuName());
				map.put("cpunum", String.valueOf(DeviceInfo.getCpuCoreCount()));
				map.put("cpufreq", DeviceInfo.getCpuMaxFreq());
				map.put("model", DeviceInfo.getModel());
				com.umeng.analytics.MobclickAgent.onEvent(EditorActivity.appContext, "EXPORT_VIDEO_SPEED_INFO", map.toString());
			}
			// A finished export opens ShareActivity with the output path, export type "3", the
			// media data and its draft flag. appContext must be an Activity, since it is cast and
			// finished afterwards.
			Intent intent = new Intent();
			intent.setClass(EditorActivity.appContext, ShareActivity.class);
			intent.putExtra("path", VideoCreator.lastOutputPath);
			intent.putExtra("exporttype", "3");
			intent.putExtra("date", activity.mediaDatabase);
			intent.putExtra("isDraft", activity.mediaDatabase.isDraft);
			FourVideoApplication.defaultOutputType = 0;
			EditorActivity.appContext.startActivity(intent);
			((Activity) EditorActivity.appContext).finish();
			break;
		}
		case 24: {
			// Unlike case 12, this reload has no reentrancy guard.
			activity.editModeHelper.reloadTexts(activity.mediaDatabase);
			break;
		}
		case 25: {
			// Video prepared. The bundle's "state" boolean forces a seek. Nothing is done when the
			// video needs no reload, the timeline hasn't moved since the last prepare, and no seek
			// is forced.
			boolean forceSeek = msg.getData().getBoolean("state");
			if (!activity.hasChanged && activity.lastPreparedTime == activity.lastTouchX && !forceSeek) {
				Logger.debug("Seek", "prepared: break; fx_play_cur_time:" + activity.lastTouchX);
				break;
			}
			activity.lastPreparedTime = activity.lastTouchX;
			int clipIndex = activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime());
			ArrayList<MediaClipEntity> clips = ClipListProvider.getClips();
			Logger.debug("ClearVideoPath",
					"EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:" + clipIndex);
			MediaClipEntity clipCur = clips.get(clipIndex);
			if (clipCur.type != MediaType.Image) {
				// Same timeline-to-file mapping as case 5. For example, a clip starting at 8 s,
				// trimmed from 1.5 s, at lastTouchX 9 gives 2.5 s.
				float local_time = activity.lastTouchX - clipCur.gVideoClipStartTime + clipCur.trimStartTime;
				Logger.debug("Seek", "prepared: fx_play_cur_time:" + activity.lastTouchX
						+ " clipCur1.gVideoClipStartTime:" + clipCur.gVideoClipStartTime
						+ " clipCur1.trimStartTime:" + clipCur.trimStartTime);
				Logger.debug("Seek", "prepared: local_time:" + local_time + " needSeekVideo:" + activity.hasChanged);
				// The && binds tighter than ||, so the seek-and-play path runs unless a forced
				// seek arrives while in edit mode or mode 9. That case instead seeks to the trim
				// start after 200 ms.
				if (!EditorActivity.inEditMode && EditorActivity.currentMode != 9 || !forceSeek) {
					// An untrimmed clip with no pending reload is already at the right place, so
					// nothing is posted.
					if (!(clipCur.trimStartTime > 0.0F) && !activity.hasChanged) {
						break;
					}
					// A position within 0.1 s of the file start is skipped unless the file was
					// reloaded. hasChanged is cleared so the next prepare can be deduplicated.
					if (local_time > 0.1 || activity.hasChanged) {
						activity.messageHandler.postDelayed(new SeekPlayRunnable(this, local_time), 200L);
					}
					activity.hasChanged = false;
					break;
				}
				float trimStartTime = clipCur.trimStartTime;
				activity.messageHandler.postDelayed(new SeekPreparedRunnable(this, trimStartTime), 200L);
			}
			break;
		}
		case 26: {
			// A negative or out-of-range activeIndex is repaired from the render time before it
			// indexes the list.
			if (activity.activeIndex < 0) {
				activity.activeIndex = activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime());
			}
			int seekComplete = msg.getData().getInt("cur_time_seek_complete");
			ArrayList<MediaClipEntity> clips = ClipListProvider.getClips();
			if (activity.activeIndex >= clips.size()) {
				activity.activeIndex = activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime());
			}
			float trimStartTime = clips.get(activity.activeIndex).trimStartTime;
			// The timeline position is the clip's offset plus the seek result minus the trim
			// start. For example, offset 10, 3500 ms and trim 1.5 give 12.0 s.
			Logger.debug("Seek", "seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=" + seekComplete
					+ " trimStartTime=" + trimStartTime + " new_time_float="
					+ (activity.editModeHelper.getClipOffsetTime(activity.activeIndex)
							+ (seekComplete / 1000.0F - trimStartTime)));
			break;
		}
		case 28: {
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_VIDEO_TRIM_OK");
			String state = msg.getData().getString("state");
			// The engine reload is queued before the runnable, so on this same queue case 8 runs
			// first and playback resumes on reloaded data.
			Message message = new Message();
			message.what = 8;
			activity.messageHandler.sendMessage(message);
			if (state.equals("play")) {
				activity.messageHandler.post(new TrimOkRunnable(this));
			}
			break;
		}
		case 29: {
			Bundle bundle = msg.getData();
			// Trim handle drag: times are in milliseconds. Thumb 0 previews the start handle,
			// thumb 1 the end handle, and any other value does nothing.
			int trimStartTime = bundle.getInt("trim_start_time");
			int trimEndTime = bundle.getInt("trim_end_time");
			int selectThumb = bundle.getInt("trim_select_thumb");
			Logger.debug("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO trim_select_thumb=" + selectThumb);
			if (selectThumb == 0) {
				Logger.debug("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=" + trimStartTime);
				activity.glView.seekVideo(trimStartTime);
				break;
			}
			if (selectThumb == 1) {
				Logger.debug("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=" + trimEndTime);
				activity.glView.seekVideo(trimEndTime);
			}
			break;
		}
		case 31: {
			// scale text timings to the new clip duration
			if (activity.editModeHelper.hasTextItems()) {
				Bundle bundle = msg.getData();
				int oldDuration = bundle.getInt("oldClipDuration");
				// The scale is the new duration divided by the old one. For example, 4000 to 6000
				// ms gives 1.5, so a text at 1000–2000 moves to 1500–3000.
				float scale = (float) bundle.getInt("newClipDuration") / oldDuration;
				// The same factor is applied to the clip's text entities, to the timeline items of
				// the clip's text view, and to the token translations in textPuzzleView.
				for (TextEntity entity : activity.currentClip.getTextList()) {
					entity.start_time = (int) (entity.start_time * scale);
					entity.end_time = (int) (entity.end_time * scale);
				}
				activity.activeSticker = activity.clipViewMap.get(activity.currentClip.uuid);
				if (activity.activeSticker != null) {
					for (ClipSubtitleInfo item : activity.activeSticker.getList()) {
						item.startTime = (int) (item.startTime * scale);
						item.endTime = (int) (item.endTime * scale);
					}
				}
				if (activity.textPuzzleView != null) {
					activity.textPuzzleView.setTokenList(activity.currentClip.uuid);
					for (StickerItem token : activity.textPuzzleView.getTokenList()) {
						if (token != null) {
							token.setTranslate((int) (token.translateX * scale), (int) (token.translateY * scale));
						}
					}
				}
			}
			break;
		}
		case 32: {
			// scale sticker timings to the new clip duration
			if (activity.editModeHelper.hasStickerItems()) {
				Bundle bundle = msg.getData();
				int oldDuration = bundle.getInt("oldClipDuration");
				// Same scaling as case 31, applied to stickers. Each changed entity is written
				// back through updateStickerEntity.
				float scale = (float) bundle.getInt("newClipDuration") / oldDuration;
				if (activity.currentClip.getStickerList() != null) {
					for (FxStickerEntity entity : activity.currentClip.getStickerList()) {
						entity.startTime *= scale;
						entity.endTime *= scale;
						activity.currentClip.updateStickerEntity(entity);
					}
				}
				// The sticker layer for the current clip is looked up by uuid, and its timeline
				// items are scaled too.
				activity.currentStickerLayer = activity.stickerLayerMap.get(activity.currentClip.uuid);
				if (activity.currentStickerLayer != null) {
					for (ClipSubtitleInfo item : activity.currentStickerLayer.getList()) {
						item.startTime = (int) (item.startTime * scale);
						item.endTime = (int) (item.endTime * scale);
					}
				}
				if (activity.stickerPuzzleView != null) {
					activity.stickerPuzzleView.setTokenList(activity.currentClip.uuid);
					for (StickerItem token : activity.stickerPuzzleView.getTokenList()) {
						if (token != null) {
							token.setTranslate((int) (token.translateX * scale), (int) (token.translateY * scale));
						}
					}
				}
			}
			break;
		}
		case 33: {
			if (!activity.isSyncingEffects) {
				activity.isSyncingEffects = true;
				activity.editModeHelper.reloadStickers(activity.mediaDatabase);
				activity.isSyncingEffects = false;
			}
			break;
		}
		case 34: {
			// Opens sticker editing in edit state 9. Background audio is aligned to the current
			// clip's start, as in case 11.
			activity.initStickerEditor();
			activity.setEditState(9);
			activity.selectStickerAtPlayhead();
			if (activity.audioService != null && activity.currentClip != null) {
				int previousClipsDuration = activity.mediaDatabase
						.getPreviousClipsDuration(activity.currentClip.index);
				activity.audioService.seekAudio(previousClipsDuration, activity.glView.isPlaying());
			}
			break;
		}
		case 35: {
			// Ends fullscreen preview like case 16 ends cropping. It shows the sticker record
			// panel instead and does not reload texts.
			EditorActivity.isFullscreen = false;
			activity.progressBar.setCurrentX(0.0F);
			activity.stickerRecordPanel.setVisibility(View.VISIBLE);
			activity.glView.setRenderTime(activity.renderPosition);
			activity.restoreEditorState();
			break;
		}
		case 36: {
			// Stores the current media data as draft data, then saves it.
			FourVideoApplication.getInstance().getDraftBoxHandler()
					.setDraftBoxData(activity.mediaDatabase, null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
			break;
		}
		case 37: {
			// Codes 37, 38 and 40 only switch edit state, to 10, 11 and 12.
			activity.setEditState(10);
			break;
		}
		case 38: {
			activity.setEditState(11);
			break;
		}
		case 39: {
			// A pending seek is applied once and then cleared, so a repeated 39 does nothing. For
			// example, arg1 2500 sets the render time to 2.5 s.
			if (activity.pendingSeek) {
				int time = msg.arg1;
				// a negative time means the start of the active clip
				float seekTime = time >= 0 ? time / 1000.0F
						: activity.editModeHelper.getClipOffsetTime(activity.activeIndex);
				activity.glView.setRenderTime(seekTime);
				activity.pendingSeek = false;
			}
			break;
		}
		case 40: {
			activity.setEditState(12);
			break;
		}
		case 41: {
			Message message = new Message();
			// Theme changes, like filters and transitions, need only the full engine reload in
			// case 8.
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_THEME_EFFECT");
			message.what = 8;
			activity.messageHandler.sendMessage(message);
			break;
		}
		
		default:
			break;
		}
	}
   }
