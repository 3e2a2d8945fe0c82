/*
 * Converts the editor's MediaDatabase, whose clips, texts, voices and music use millisecond times,
 * into the MediaDatabase2 slideshow model, which uses seconds, and hands that model to the
 * VideoRenderer. setMediaDatabase rebuilds the model in a fixed order: clips first, then a
 * timeline pass that lays clips and transitions end to end and stores each clip's global start and
 * end. Texts, stickers and voices are then shifted by those stored clip starts, so they depend on
 * that pass having run. The model sits in the static slideData field, so every instance shares it,
 * and each setMediaDatabase call replaces it. The reload and refresh methods rebuild one part and
 * push the model to the engine with a numeric "what" code.
 */
package com.obrotix.videoshow.videoslide;

import android.content.Context;
import android.os.Handler;

import com.obrotix.videoshow.videoslide.activity.GLPreviewRenderer;
import com.obrotix.videoshow.videoslide.fxentity.EffectEntity;
import com.obrotix.videoshow.videoslide.fxentity.FxMusicEntity;
import com.obrotix.videoshow.videoslide.fxentity.LogoEntity;
import com.obrotix.videoshow.videoslide.fxentity.MediaClipEntity;
import com.obrotix.videoshow.videoslide.fxentity.MediaDatabase2;
import com.obrotix.videoshow.videoslide.fxentity.MusicEntity;
import com.obrotix.videoshow.videoslide.fxentity.TextEntity2;
import com.obrotix.videoshow.videoslide.tool.Logger;

import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.MediaPin;
import hl.productor.fxlib.MediaType;

import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;
import org.dradelor.videoeditor.database.VoiceEntity;

public class SlideEditor {
	/**
	 * Shared by all instances and null until setMediaDatabase runs; most public methods return
	 * early while it is null.
	 */
	public static MediaDatabase2 slideData = null;
	VideoRenderer engine = null;
	Context context = null;
	MediaDatabase mediaDatabase = null;
	/**
	 * When set to 2 through setEditMode, loadClipItems reads the trimTemp start and end values
	 * instead of the committed clip trim.
	 */
	private int editMode = 0;

	Handler handler;

	public SlideEditor(Context context, VideoRenderer engine, Handler handler) {
		this.context = context;
		this.engine = engine;
		this.handler = handler;
	}

	/**
	 * Creates one FxMusicEntity for each voice on each clip; the voice is placed at its clip's
	 * global start, so the clip timeline must already be built.
	 */
	private void loadVoiceItems(ArrayList<FxMusicEntity> voiceList) {
		if (voiceList == null || mediaDatabase == null)
			return;
		ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
		if (clipArray == null)
			return;
		voiceList.clear();

		int len = clipArray.size();
		for (int i = 0; i < len; i++) {
			MediaClip mediaClip = clipArray.get(i);
			ArrayList<VoiceEntity> originVoiceList = mediaClip.getVoiceList();
			if (originVoiceList != null) {
				int num_voice = originVoiceList.size();
				for (int j = 0; j < num_voice; j++) {
					VoiceEntity voiceEntity = originVoiceList.get(j);

					// For example, a clip starting at 3.0 s with a voice recorded from 1.0 to 2.5
					// gives a voice from 3.0 to 4.5. The voice's own start inside the clip is not
					// added.
					float ClipOffset = getClipOffsetTime(mediaClip.index);
					float currentVoiceDuration = voiceEntity.gVideoEndTime
                            - voiceEntity.gVideoStartTime;
					FxMusicEntity voice = new FxMusicEntity();
					voice.srcPath = voiceEntity.path;
					voice.gVideoStartTime = ClipOffset;
					voice.gVideoEndTime = ClipOffset + currentVoiceDuration;
					voice.voiceDuration = currentVoiceDuration;

					voice.videoVolume = mediaDatabase.voiceset_video;
					voice.voiceVolume = mediaDatabase.voiceset_voice;
					voiceList.add(voice);
				}
			}
		}
	}

	/**
	 * what selects the work: 0 rebuilds clip and transition segments and then appends the global
	 * effects, 1 rebuilds only the segments, and 2 appends only the global effects. The list is
	 * cleared first in every case.
	 */
	private void loadTimelineItems(ArrayList<EffectEntity> effectList, int what) {

		if (effectList == null) {
			return;
		}

		effectList.clear();

		if (what == 0 || 1 == what) {
			ArrayList<MediaClipEntity> clips = slideData.getClipList();
			if (clips == null || clips.size() == 0) {
				return;
			}

			int len = clips.size();
			float tmpStartTime = 0;

			for (int i = 0; i < len; i++) {
				MediaClipEntity clip = clips.get(i);
				// Reset here so a clip without a transition keeps 0, which the check further down
				// uses to choose the clip's start.
				clip.gVideoEffectStartTime = 0;

				if (i > 0) {
					if (clip.hasEffect) {
						EffectEntity fx = new EffectEntity();
						// A slideshow-wide effect ID overrides the clip's own transition ID. The
						// transition is added only when the resulting ID is not -1.
						if (slideData.getEffectID() != -1) {
							fx.effectID = slideData.getEffectID();
						} else if (-1 != clip.effectID) {
							fx.effectID = clip.effectID;
						}
						if (-1 != fx.effectID) {
							fx.primaryClip = clips.get(i - 1);
							fx.secondaryClip = clips.get(i);
							fx.effectType = 1;

							// An image transition takes its own time slot. With image A (3 s),
							// then image B (4 s) with a 1 s transition, the transition runs 3 to
							// 4, B runs 4 to 8, and the total is 8 s.
							if (MediaType.Image == clips.get(i).type) {
								fx.startTime = tmpStartTime;
								tmpStartTime += clip.effectDuration;
								fx.endTime = tmpStartTime;
							} else {
								// video transitions overlap the clip, so the timeline does not advance
								fx.startTime = tmpStartTime;
								// Clamps the transition so it never exceeds the clip. This changes
								// the stored clip's effectDuration.
								if (clip.effectDuration > clips.get(i).duration) {
									clip.effectDuration = clips.get(i).duration;
								}
								fx.endTime = tmpStartTime + clip.effectDuration;
							}
							effectList.add(fx);
							clip.gVideoEffectStartTime = fx.startTime;
							clip.gVideoEffectEndTime = fx.endTime;
						}
					}
				}

				// A segment with effectID 0 that covers the clip itself.
				EffectEntity fx3 = new EffectEntity();
				fx3.effectID = 0;
				fx3.primaryClip = clip;
				fx3.effectType = 1;

				if (MediaType.Image == clips.get(i).type) {
					fx3.startTime = tmpStartTime;
				} else {
					// Same example with B as a video: the transition covers 3 to 4, B's segment
					// starts at 3 + 1 = 4 and ends at 3 + 4 = 7, and the total is 7 s.
					if (i > 0) {
						if (clip.hasEffect) {
							fx3.startTime = tmpStartTime + clip.effectDuration;
						} else {
							fx3.startTime = tmpStartTime;
						}
					} else {
						fx3.startTime = tmpStartTime;
					}
				}		
				tmpStartTime += clip.duration;
				fx3.endTime = tmpStartTime;
				effectList.add(fx3);
				// A clip with a transition is said to start where the transition starts (3 in the
				// examples above), not where its own segment starts.
				if (clip.gVideoEffectStartTime > 0) {
					clip.gVideoClipStartTime = clip.gVideoEffectStartTime;
				} else {
					clip.gVideoClipStartTime = fx3.startTime;
				}
				clip.gVideoClipEndTime = fx3.endTime;
				
			}
			slideData.setDuration(tmpStartTime);
		}

		if (what == 0 || 2 == what) {
			ArrayList<EffectEntity> globalEffects = slideData
					.getGlobalEffectList();
			if (globalEffects != null && globalEffects.size() > 0) {
				effectList.addAll(globalEffects);
			}
		}
	}

	/**
	 * Copies background tracks and converts millisecond start, end and duration values to seconds.
	 * Both global times are left at 0.
	 */
	private void loadMusicItems(ArrayList<MusicEntity> musicList) {
		if (musicList == null || mediaDatabase == null)
			return;

		ArrayList<SoundEntity> soundList = mediaDatabase.getBgMusicList();

		if (soundList == null)
			return;

		musicList.clear();
		int len = soundList.size();
		for (int i = 0; i < len; i++) {
			SoundEntity entity = soundList.get(i);
			MusicEntity music = new MusicEntity();
			music.id = entity.soundId;
			music.dstPath = entity.path;
			music.srcPath = entity.local_path;
			music.loop = entity.isLoop;
			music.trimStartTime = (float) entity.start_time / (float) 1000;
			// an untrimmed track uses 0 as its end time
			if (entity.duration == entity.end_time - entity.start_time) {
				music.trimEndTime = 0;
			} else {
				music.trimEndTime = (float) entity.end_time / (float) 1000;
			}
			music.gVideoStartTime = 0;
			music.gVideoEndTime = 0;
			music.musicVolume = mediaDatabase.musicset_voice;
			music.videoVolume = mediaDatabase.musicset_video;
			music.musicDuration = (float) entity.duration / (float) 1000;

			musicList.add(music);
		}
	}

	/**
	 * The order matters: clip items and the timeline pass must come before texts, stickers and
	 * voices, because those read gVideoClipStartTime through getClipOffsetTime. Logos and global
	 * effects are always left empty here.
	 */
	private void rebuildTimeline() {
		ArrayList<MediaClipEntity> clipList = new ArrayList<MediaClipEntity>();
		loadClipItems(clipList);
		slideData.setClipList(clipList);

		ArrayList<EffectEntity> globalEffects = new ArrayList<EffectEntity>();
		clearTimelineItems(globalEffects);
		slideData.setGlobalEffectList(globalEffects);

		ArrayList<EffectEntity> effectList = new ArrayList<EffectEntity>();
		loadTimelineItems(effectList, 0);
		slideData.setEffectList(effectList);

		ArrayList<TextEntity2> textList = new ArrayList<TextEntity2>();
		loadTextItems(textList);
		slideData.setTextList(textList);

		ArrayList<LogoEntity> logoList = new ArrayList<LogoEntity>();
		clearLogoItems(logoList);
		slideData.setLogoList(logoList);

		ArrayList<FxStickerEntity> stickerList = new ArrayList<FxStickerEntity>();

		loadStickerItems(stickerList);
		slideData.setStickerList(stickerList);

		ArrayList<MusicEntity> musicList = new ArrayList<MusicEntity>();
		loadMusicItems(musicList);
		slideData.setMusicList(musicList);

		ArrayList<FxMusicEntity> voiceList = new ArrayList<FxMusicEntity>();
		loadVoiceItems(voiceList);
		slideData.setVoiceList(voiceList);

		slideData.setTitleEntity(mediaDatabase.getTitleEntity());
		// Both engine flags follow squareModeEnabled.
		FxConfig.enableFastSeek = mediaDatabase.squareModeEnabled;
		FxConfig.enablePreview = mediaDatabase.squareModeEnabled;

		VideoCreator.attach(slideData, handler);
	}

	private void clearLogoItems(ArrayList<LogoEntity> logoList) {
		if (logoList == null) {
			return;
		}
		logoList.clear();
	}

	/**
	 * Copies each clip's stickers into the global list, shifted to timeline time. The source clip
	 * can also change here: missing resource names get filled in, and stickers with neither a file
	 * nor a resource are deleted.
	 */
	private void loadStickerItems(ArrayList<FxStickerEntity> stickerList) {
		if (stickerList == null)
			return;

		stickerList.clear();
		ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
		if (clipArray == null)
			return;

		boolean needSendRefreshMsg = false;

		for (MediaClip mediaClip : clipArray) {
			if (null != mediaClip.stickerList && mediaClip.stickerList.size() > 0) {
				float ClipOffset = getClipOffsetTime(mediaClip.index);
				int num_sticker = mediaClip.stickerList.size();
				// Runs from the last sticker down to the first, so entries not yet visited sit at
				// lower indices when deleteSticker changes the clip's list.
				for (int j = num_sticker - 1; j >= 0; j--) {
					FxStickerEntity sticker = mediaClip.stickerList.get(j);
					FxStickerEntity newSticker = new FxStickerEntity();
					newSticker.path = sticker.path;

					float currentStickerDuration = 0;
					// For every clip after the first with a transition ID above 0, the transition
					// duration is added. With offset 3.0, a 1.0 transition and a sticker starting
					// at 0.5, the sticker starts at 4.5. Sticker times are added as they are,
					// without converting from milliseconds.
					if (mediaClip.index > 0) {
						if (mediaClip.fxTransEntityNew.transId > 0) {
							currentStickerDuration = mediaClip.fxTransEntityNew.duration;
						}
					}

					// A sticker that has only a resource ID gets its name written back into the
					// source entity. A sticker with a name but no path gets its resource ID looked
					// up from that name.
					if (sticker.resName == null && sticker.resId > 0) {
						sticker.resName = FourVideoApplication
								.getEmojiCode(sticker.resId);
						newSticker.resId = sticker.resId;
						needSendRefreshMsg = true;
					} else {
						if (newSticker.path == null) {

							newSticker.resId = FourVideoApplication
									.getEmojiResId(sticker.resName);
						} else {
							newSticker.resId = 0;
						}
					}
					// stickers with neither a file nor a resource are dropped from the clip
					if (newSticker.path == null && newSticker.resId == 0 ) {
						mediaClip.deleteSticker(sticker.resName);
						needSendRefreshMsg = true;
						continue;
					}
					newSticker.resName = sticker.resName;

					newSticker.startTime = sticker.startTime + ClipOffset
							+ currentStickerDuration;
					newSticker.endTime = sticker.endTime + ClipOffset
							+ currentStickerDuration;
					newSticker.stickerWidth = sticker.stickerWidth;
					newSticker.stickerHeight = sticker.stickerHeight;
					newSticker.stickerInitWidth = sticker.stickerInitWidth;
					newSticker.stickerInitHeight = sticker.stickerInitHeight;
					// Stored positions have the change offsets subtracted, as is done for text.
					newSticker.stickerPosX = (sticker.stickerPosX
							- sticker.change_x);
					newSticker.stickerPosY = (sticker.stickerPosY
							- sticker.change_y);
					newSticker.stickerRotation = sticker.stickerRotation;
					newSticker.stickerInitRotation = sticker.stickerInitRotation;
					stickerList.add(newSticker);
				}

				// The flag is not reset between clips, so once it is true, message 36 is sent
				// after this clip and after each later clip that has stickers.
				if (needSendRefreshMsg) {
					handler.sendEmptyMessage(36);
				}
			}
		}
	}

	/**
	 * Builds TextEntity2 items from each clip's texts, using the same clip offset and transition
	 * shift as stickers. Text times are in milliseconds and are divided by 1000.
	 */
	private void loadTextItems(ArrayList<TextEntity2> textList) {
		if (textList == null)
			return;

		textList.clear();
		ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
		if (clipArray == null)
			return;
		Logger.log("xxw1",
				"==============initTextList==========================");
		for (MediaClip mediaClip : clipArray) {
			if (null != mediaClip.textList && mediaClip.textList.size() > 0) {

				float ClipOffset = getClipOffsetTime(mediaClip.index);

				for (TextEntity findtext : mediaClip.textList) {
					float currentTextDuration = 0;
					if (mediaClip.index > 0) {
						if (mediaClip.fxTransEntityNew.transId > 0) {
							currentTextDuration = mediaClip.fxTransEntityNew.duration;
						}
					}
					TextEntity2 textEntity = new TextEntity2();

					textEntity.content = findtext.title;
					// The stored color is an index into the renderer's color table, so it must lie
					// within that table's range.
					textEntity.textColor = GLPreviewRenderer.colorTable[findtext.color];
					textEntity.textFontType = findtext.font_type;
					textEntity.textPosX = findtext.offset_x - findtext.change_x;
					textEntity.textPosY = findtext.offset_y - findtext.change_y;
					textEntity.textSize = 1.0f;

					textEntity.textRotation = Math.round(findtext.rotate_rest);
					textEntity.textAlpha = 1.0f;
					// The text's size value goes into textSpacing, while textSize is fixed at 1.0.
					textEntity.textSpacing = findtext.size;
					Logger.log("xxw1", "textEntity.textFontSize = "
							+ textEntity.textSpacing);
					Logger.log("xxw1", "textRotation:" + findtext.rotate + " | "
							+ findtext.rotate_rest);
					textEntity.startTime = (float) findtext.start_time
							/ (float) 1000 + ClipOffset + currentTextDuration;
					textEntity.endTime = (float) findtext.end_time
							/ (float) 1000 + ClipOffset + currentTextDuration;
					Logger.log("xxw1",
							"findtext.start_time:" + findtext.start_time
									+ " | " + findtext.end_time);
					textList.add(textEntity);
				}
			}
		}
	}

	/**
	 * Builds one MediaClipEntity per source clip, in the same order. Negative trim values on the
	 * source clip are fixed in place, with start set to 0 and end set to the full duration.
	 */
	private void loadClipItems(ArrayList<MediaClipEntity> clipList) {
		if (clipList == null || mediaDatabase == null)
			return;

		ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
		if (clipArray == null)
			return;
		clipList.clear();
		int len = clipArray.size();
		for (int i = 0; i < len; i++) {
			MediaClipEntity clip = new MediaClipEntity();
			MediaClip mClip = clipArray.get(i);
			int nTransId = mClip.fxTransEntityNew.transId;
			if (mClip.mediaType == VideoEditData.IMAGE_TYPE) {
				clip.type = MediaType.Image;
				if (mClip.fxAnimationEntity != null) {
					clip.animation = mClip.fxAnimationEntity.AnimationIndex;
				}
			} else {
				clip.type = MediaType.Video;
			}
			clip.path = mClip.path;

			if (mClip.startTime < 0)
				mClip.startTime = 0;
			if (mClip.endTime < 0)
				mClip.endTime = mClip.duration;

			// For example, startTime 1000 and endTime 5000 give trim 1.0 to 5.0 and a duration of
			// 4.0 s.
			if (editMode == 2) {
				clip.trimStartTime = (float) mClip.trimTempstartTime
						/ (float) 1000;
				clip.trimEndTime = (float) mClip.trimTempendTime
						/ (float) 1000;
			} else {
				clip.trimStartTime = (float) mClip.startTime / (float) 1000;
				clip.trimEndTime = (float) mClip.endTime / (float) 1000;
			}

			// If the trim is empty or inverted, the clip's full duration is used instead.
			if (clip.trimEndTime > clip.trimStartTime) {
				clip.duration = clip.trimEndTime - clip.trimStartTime;
			} else {
				clip.duration = (float) mClip.duration / (float) 1000;
			}
			clip.effectDuration = mClip.fxTransEntityNew.duration;
			clip.effectID = mClip.fxTransEntityNew.transId;
			// Taken together, both branches make hasEffect true exactly when transId is not -1,
			// including for the first clip. The timeline code does not create a transition for
			// index 0.
			if (i != 0 && clip.effectID != -1) {
				clip.hasEffect = true;

				int nFxId = clip.effectID;
				
			} else {
				if (nTransId != -1) {
					clip.effectID = nTransId;
					clip.hasEffect = true;
				} else {
					clip.hasEffect = false;
				}
			}
			clip.transitionID = mClip.fxFilterEntity.filterId;
			// reversed follows whether a filter ID is set (not -1).
			if (clip.transitionID == -1) {
				clip.reversed = false;
			} else {
				clip.reversed = true;
			}

			if (clip.type == MediaType.Image) {
				// Images are stored at their real size divided by the sample size. A factor of 2
				// turns 4000x3000 into 2000x1500. Videos keep their real size.
				int scaleFactor = MediaPin.calculateSampleSize(
						mClip.getWidthReal(), mClip.getHeightReal());

				clip.width = mClip.getWidthReal() / scaleFactor;
				clip.height = mClip.getHeightReal() / scaleFactor;
			} else {
				clip.width = mClip.getWidthReal();
				clip.height = mClip.getHeightReal();
			}

			clip.rotation = mClip.video_rotate;
			clip.userChangeRotation = mClip.rotate_changed;
			clip.userRotation = mClip.video_rotate;

			clipList.add(clip);
		}
	}

	private void clearTimelineItems(ArrayList<EffectEntity> globalEffects) {
		if (globalEffects == null) {
			return;
		}
		globalEffects.clear();
	}

	/**
	 * Returns the clip's global start as stored by the timeline pass, or 0 for an unknown index or
	 * before setup. It also clears selectMediaClip and sets selectClip.
	 */
	public float getClipStartTime(int clipId) {
		float startTime = 0;
		if (clipId < 0 || null == slideData)
			return 0;
		ArrayList<MediaClipEntity> clips = slideData.getClipList();
		if (clips == null)
			return 0;

		this.selectMediaClip = false;
		selectClip = true;

		if (clipId < clips.size()) {
			MediaClipEntity clip = clips.get(clipId);
			startTime = clip.gVideoClipStartTime;

		}

		return startTime;
	}

	/**
	 * selectMediaClip makes getClipOffsetTime go through getClipStartTime, which clears this flag
	 * again.
	 */
	boolean selectMediaClip = false;
	boolean selectClip = false;

	public void setSelectClip(boolean flag) {
		Logger.log("TestClass", "TestClass.setSelectClipState this.isSelectClip:"
				+ selectClip + " isSelectClip:" + flag);
		this.selectClip = flag;
	}

	public void setSelectMediaClip(boolean flag) {
		Logger.log("TestClass",
				"TestClass.setSelectMediaClipState this.isSelectMediaClip:"
						+ selectMediaClip + " isSelectMediaClip:" + flag);

		this.selectMediaClip = flag;
	}

	// falls back to the first clip when no clip covers the given time
	public int getClipIndexByTime(float currentTime) {
		// Walks the clips with the image timeline rules. With image A (3 s) and image B (4 s) with
		// a 1 s transition, A covers [0,3) and B covers [3,8), so time 3.5 returns 1. Video
		// transitions add no time here.
		int clipId = 0;
		if (currentTime < 0 || null == slideData)
			return clipId;
		ArrayList<MediaClipEntity> clips = slideData.getClipList();
		if (clips == null)
			return clipId;

		int len = clips.size();
		float timeCounter = 0;
		float timeCounter1 = 0;
		float timeCounter2 = 0;

		Logger.log("TestClass", "TestClass.getMediaClipIndexByTime time:" + currentTime);

		for (int i = 0; i < len; i++) {
			Logger.log("TestClass", "TestClass.getMediaClipIndexByTime i:" + i);
			MediaClipEntity clip = clips.get(i);
			if (i > 0) {
				if (clip.hasEffect) {
					Logger.log("TestClass",
							"TestClass.getMediaClipIndexByTime isSelectClip:"
									+ selectClip);
					if ( MediaType.Image == clip.type) {
						timeCounter1 = timeCounter + clip.effectDuration;
					} else  {
						timeCounter1 = timeCounter;
					}

				} else {
					timeCounter1 = timeCounter;
				}
			} else {
				timeCounter1 = 0;
			}
			Logger.log("TestClass",
					"TestClass.getMediaClipIndexByTime timeCounter1:"
							+ timeCounter1);

			timeCounter2 = timeCounter1 + clip.duration;
			Logger.log("TestClass",
					"TestClass.getMediaClipIndexByTime timeCounter2:"
							+ timeCounter2);
			if (currentTime >= timeCounter && currentTime < timeCounter2) {
				clipId = i;
				break;
			}
			timeCounter = timeCounter2;
		}
		return clipId;
	}

	/**
	 * Removes the clip only from the slideshow model, not from the source database. With rebuild
	 * set, segments are rebuilt using what = 1, so global effects are not appended again.
	 */
	public void removeClip(int index, boolean rebuild) {
		if (null == slideData)
			return;
		ArrayList<MediaClipEntity> clips = slideData.getClipList();
		if (clips == null)
			return;

		int len = clips.size();

		if (index < 0 || index >= len)
			return;

		clips.remove(index);

		refreshClipList(rebuild, 1);
	}

	public void setMediaDatabase(MediaDatabase mdb) {
		this.mediaDatabase = mdb;
		slideData = new MediaDatabase2();
		rebuildTimeline();
	}

	/**
	 * Sends the current shared model to the engine. This needs slideData to have been built.
	 */
	public void applyToEngine(boolean rebuild, int what) {
		engine.resetMediaList(slideData, rebuild, what);
	}

	public boolean hasTextItems() {
		boolean ret = false;
		if (null != slideData) {
			List<TextEntity2> textList = slideData.getTextList();
			if (null != textList && textList.size() > 0) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Both branches return the clip's stored gVideoClipStartTime. The selectMediaClip branch also
	 * changes the selection flags as a side effect.
	 */
	public float getClipOffsetTime(int index) {

		float startTime = 0;

		if (selectMediaClip) {
			startTime = getClipStartTime(index);
		} else {
			if (index < 0 || null == slideData)
				return startTime;

			ArrayList<MediaClipEntity> clips = slideData.getClipList();
			if (clips == null)
				return startTime;
			if (index < clips.size()) {
				MediaClipEntity clip = clips.get(index);
				startTime = clip.gVideoClipStartTime;

			}
		}
		return startTime;
	}

	/**
	 * Rebuilds only the texts from the given database and sends them to the engine with what code
	 * 1 (1 << 0). It does nothing before setMediaDatabase has run.
	 */
	public void reloadTexts(MediaDatabase mdb) {
		if (null == slideData)
			return;
		this.mediaDatabase = mdb;

		ArrayList<TextEntity2> textList = new ArrayList<TextEntity2>();
		loadTextItems(textList);
		slideData.setTextList(textList);

		applyToEngine(true, (1 << 0));
		VideoCreator.attach(slideData, handler);
	}

	public void setSelectMediaClipFlagPlaceholderUnused() {
	}

	/**
	 * Reuses the model's existing effect list, which is cleared and refilled in place, then
	 * applies it with what code 0. When rebuild is false, nothing changes.
	 */
	public void refreshClipList(boolean rebuild, int what) {
		if (rebuild) {
			ArrayList<EffectEntity> effectList = slideData.getEffectList();
			loadTimelineItems(effectList, what);

			applyToEngine(true, 0);
		}
	}

	public boolean hasStickerItems() {
		boolean ret = false;
		if (null != slideData) {
			List<FxStickerEntity> stickerList = slideData.getStickerList();
			if (null != stickerList && stickerList.size() > 0) {
				ret = true;
			}
		}
		return ret;
	}

	public void setEditMode(int mode) {
		editMode = mode;
	}

	/**
	 * True once a media database has been turned into the engine's slideshow.
	 */
	public boolean isReady() {
		return null != slideData;
	}

	/**
	 * Same as reloadTexts but for stickers, using what code 4 (1 << 2). This may also edit the
	 * source clips' sticker lists.
	 */
	public void reloadStickers(MediaDatabase mdb) {
		if (null == slideData)
			return;
		this.mediaDatabase = mdb;

		ArrayList<FxStickerEntity> stickerList = new ArrayList<FxStickerEntity>();
		loadStickerItems(stickerList);
		slideData.setStickerList(stickerList);

		applyToEngine(true, (1 << 2));
		VideoCreator.attach(slideData, handler);
	}
}
