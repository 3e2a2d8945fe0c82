package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.SlideEditor;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.storage.FxAutoMode;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.storage.ValueSetMode;
import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.EditableLayer;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;
import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxConfig;
import java.util.ArrayList;
import java.util.HashMap;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnBufferingUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnCompletionListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnErrorListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnImageSizeChangedListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnInfoListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnOutOfMemoryErrorListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnPreparedListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnProgressUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnVideoSizeChangedListener;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.melvetor.danmaku.player.PicMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;
import org.dradelor.videoeditor.database.FxStickerEntity;
import com.obrotix.videoshow.videoslide.fxentity.FxTransEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

public class EditorActivity extends Activity implements OnClickListener,
		OnTouchListener, OnSeekBarChangeListener, EmojiEventListener,
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnImageSizeChangedListener, OnInfoListener, OnOutOfMemoryErrorListener,
		OnPreparedListener, OnProgressUpdateListener,
		OnVideoSizeChangedListener {

	float renderPosition;
	float clipStartTime;
	float clipStartSec;
	private float fadeValue;
	private int pendingState;
	public static boolean isPaused2 = false;
	private Button cancelButton;
	private Button btnMuteSound;
	private RelativeLayout fmTitleEditor;
	private TextView backLabel;

	private SlidingLayout editPanel;
	SlideEditor editModeHelper;
	private SlidingLayout filterSlider;
	private LinearLayout emojiLayout;
	private LinearLayout audioBar;
	private RelativeLayout contentPanel;
	private TextView clipCountText;
	VideoRenderer glView = null;
	EditableLayer currentStickerLayer;
	FxStickerEntity selectedSticker;
	TextEntity selectedText;
	public boolean draftChanged = false;

	AbsMediaPlayer mediaPlayer = null;
	MediaDatabase mediaDatabase = null;
	MediaClip currentClip = null;

	int durationMs = -1;
	int exportStage = 0;
	TextRangeSeekBar<Number> rangeSeekBar;
    float lastX, lastY;
	Button actionButton;
	HorizontalListView clipListView;
	OverlayView guideOverlay;
	TextView timeText;
	EditorToolType currentMode2;
	public static Context appContext;
	public static Bitmap blurBitmap = null;
	LinearLayout toolbarLayout;
	Handler messageHandler;
	Handler uiHandler;
	public static int screenWidth, screenHeight;

	/**
	 * Returns null whenever FxConfig.enableWatermark is false and nothing was decoded earlier. The
	 * first call with the flag on decodes the drawable once and caches it in a static, so later
	 * calls reuse the same Bitmap.
	 */
	public static Bitmap getTransparentBitmap() {

		if (FxConfig.enableWatermark) {

			if (blurBitmap == null) {
				blurBitmap = BitmapFactory.decodeResource(FourVideoApplication
						.getInstance().getResources(),
						R.drawable.video_transparency);
			}
		}
		return blurBitmap;
	}

	private void setEditPanelVisible(boolean visible) {
		if (visible) {
			contentPanel.setVisibility(View.VISIBLE);
			fmTitleEditor.setVisibility(View.GONE);
			toolbarLayout.setVisibility(View.GONE);
			emojiLayout.setVisibility(View.VISIBLE);
			clipListView.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			audioBar.setVisibility(View.GONE);
		} else {
			contentPanel.setVisibility(View.GONE);
			fmTitleEditor.setVisibility(View.VISIBLE);
			toolbarLayout.setVisibility(View.VISIBLE);
			emojiLayout.setVisibility(View.GONE);
			clipListView.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);

			// Closing the panel also resets the edit state and saves the draft so that panel edits
			// persist.
			setEditState(4);
			audioBar.setVisibility(View.VISIBLE);
			currentMode2 = EditorToolType.NONE;

			FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase,
					null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
		}

	}

	/**
	 * Only runs when the project has at least two clips. excludeSpecial keeps per-clip choices
	 * unless reset is also true, and it also skips the render reposition and draft save at the
	 * end.
	 */
	final void applyTransition(int transId, ValueSetMode mode,
			boolean excludeSpecial, boolean reset) {
		if (mediaDatabase.getClipArray().size() >= 2) {

			if (mode == ValueSetMode.SET_ALL_AUTO_VALUES) {
				isPaused2 = false;
				// auto mode
				ArrayList<MediaClip> clips = mediaDatabase.getClipArray();

				// Holds one auto-chosen index per clip, indexed by clip position, so it needs at
				// least clips.size() entries.
				int[] fxAutoIds;
				fxAutoIds = FxManager.generateAutoValues(mediaDatabase
						.getClipArray().size(), FxAutoMode.TR_AUTO,
						excludeSpecial);

				FxTransEntity fxTransEntity;
				for (int i = 0; i < clips.size(); i++) {
					MediaClip mClp = clips.get(i);
					// With excludeSpecial set and reset clear, a clip is overwritten only when it
					// has no transition or its index is -1 or below.
					if (!excludeSpecial || reset) {
						fxTransEntity = new FxTransEntity();
						fxTransEntity.index = fxAutoIds[i];
						fxTransEntity.transId = FxManager
								.indexToFxId(fxAutoIds[i]);
						mClp.fxTransEntityNew = fxTransEntity;
					} else {
						if (mClp.fxTransEntityNew == null) {
							fxTransEntity = new FxTransEntity();
							fxTransEntity.index = fxAutoIds[i];
							fxTransEntity.transId = FxManager
									.indexToFxId(fxAutoIds[i]);
							mClp.fxTransEntityNew = fxTransEntity;
						} else {
							if (mClp.fxTransEntityNew.index <= -1) {
								fxTransEntity = new FxTransEntity();
								fxTransEntity.index = fxAutoIds[i];
								fxTransEntity.transId = FxManager
										.indexToFxId(fxAutoIds[i]);
								mClp.fxTransEntityNew = fxTransEntity;
							}
						}
					}
				}
			} else if (mode == ValueSetMode.SET_ALL_SELECT_VALUES) {
				isPaused2 = false;
				ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
				int fIndex;
				if (excludeSpecial) {
					// When excludeSpecial is set, the transId argument is used as an fx id.
					// Otherwise the project's current value is used.
					fIndex = FxManager.fxIdToIndex(transId);
				} else {
					fIndex = FxManager.fxIdToIndex(mediaDatabase
							.getTR_CURRENT_VALUES());
				}
				// Every clip that qualifies receives this same entity instance rather than a copy
				// of it.
				FxTransEntity fxTransEntity = new FxTransEntity();
				fxTransEntity.index = fIndex;
				if (excludeSpecial) {
					fxTransEntity.transId = transId;
				} else {
					fxTransEntity.transId = mediaDatabase
							.getTR_CURRENT_VALUES();
				}
				for (int i = 0; i < clips.size(); i++) {
					MediaClip mClp = clips.get(i);

					if (!excludeSpecial || reset) {
						mClp.fxTransEntityNew = fxTransEntity;
					} else {
						if (mClp.fxTransEntityNew == null) {
							mClp.fxTransEntityNew = fxTransEntity;
						} else {
							if (mClp.fxTransEntityNew.index <= -1) {
								mClp.fxTransEntityNew = fxTransEntity;
							}
						}
					}

				}
			} else if (mode == ValueSetMode.SET_ONE_SELECT_VALUES) {
				isPaused2 = true;
				FxTransEntity fxTrans = new FxTransEntity();
				// In this mode transId is used as an index. index is first set to the mapped id
				// and then set back to transId, so index ends up holding the raw argument.
				int transitionIid = FxManager.indexToFxId(transId);
				fxTrans.index = transitionIid;
				fxTrans.transId = transitionIid;
				fxTrans.index = transId;
				// Falls back to the project's current clip, and makes no change when there is
				// none.
				if (currentClip == null) {
					currentClip = mediaDatabase.getCurrentClip();
					if (currentClip == null) {
						return;
					}
				}

				mediaDatabase.setTR_CURRENT_VALUES(transitionIid);

				currentClip.fxTransEntityNew = fxTrans;
			} else if (mode == ValueSetMode.SET_ALL_NULL) {
				FxTransEntity fxTrans = new FxTransEntity();
				// index is set to 0 and then overwritten with transId. Every clip receives this
				// one shared entity.
				int transitionIid = FxManager.indexToFxId(0);
				fxTrans.index = 0;
				fxTrans.transId = transitionIid;
				fxTrans.index = transId;
				ArrayList<MediaClip> clips = mediaDatabase.getClipArray();

				for (int i = 0; i < clips.size(); i++) {
					MediaClip mClp = clips.get(i);
					mClp.fxTransEntityNew = fxTrans;
				}

				mediaDatabase.setTR_CURRENT_VALUES(transitionIid);
				isPaused2 = false;
			}

			// Stored for every mode, even though the meaning of transId differs between the
			// select-all and select-one paths.
			mediaDatabase.transPosition = transId;
			if (!excludeSpecial) {

				// Needs a non-null currentClip below. In the auto, all-select and all-null paths,
				// this method never sets currentClip itself.
				renderPosition = glView.getRenderTime();
				clipStartTime = editModeHelper
						.getClipOffsetTime(editModeHelper
								.getClipIndexByTime(renderPosition));
				// Time into the current clip, rounded to a whole number. For example, a render
				// time of 12.6 with the clip starting at 10 gives round(2.6) = 3.
				fadeValue = glView.getRenderTime() - clipStartTime;
				fadeValue = (float) Math.round(fadeValue);

				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
					// Trim start is in ms and is converted to seconds here. For example, 2500
					// gives 2.5.
					clipStartSec = currentClip.getTrimStartTime() / (float) 1000;
				} else {
					clipStartSec = 0.0f;
				}
				// renderPosition is based on whole project clip time
				glView.setRenderTime(clipStartTime);
				// move rendering to the start of the current clip
				if (mode == ValueSetMode.SET_ONE_SELECT_VALUES) {
					glView.resumeRender();
					// resume video in trim start time
					glView.seekVideo((int) (clipStartSec * 1000));
				}

				Message msg = new Message();
				msg.what = 10;
				messageHandler.sendMessage(msg);

				FourVideoApplication.getInstance().getDraftBoxHandler()
						.setDraftBoxData(mediaDatabase, null, null, false);
				FourVideoApplication.getInstance().getDraftBoxHandler()
						.saveDraftBoxData(null, false, false);
			}

		}
	}

	// When the clip already has stickers, the new one is placed into a free range first
	private void addSticker2(int layerIndex, String localPath, String stickerId) {
		int ms;
		if (currentClip == null) {
			return;
		}

		if (currentClip.getStickerList() != null
				&& currentClip.getStickerList().size() != 0) {
			if (selectedSticker == null) {
				selectedSticker = currentClip.getStickerList().get(
						currentClip.getStickerList().size() - 1);
			}

			// The seek bar values run from 0 to 100 as a percentage of durationMs. For example, 25
			// with durationMs 8000 gives 2000 ms.
			int startTime = (int) (durationMs * (rangeSeekBar
					.getSelectedMinValue().floatValue() / 100f));
			int endTime = (int) (durationMs * (rangeSeekBar
					.getSelectedMaxValue().floatValue() / 100f));
			// These are screen x positions for the ends of the selection, not times, and they
			// become the sticker's from_x and end_x.
			float startMs = rangeSeekBar.normalizedToScreen(rangeSeekBar
					.valueToNormalized(rangeSeekBar.getSelectedMinValue()));
			float endMs = rangeSeekBar.normalizedToScreen(rangeSeekBar.valueToNormalized(rangeSeekBar
					.getSelectedMaxValue()));
			selectedSticker.from_x = startMs;
			selectedSticker.end_x = endMs;
			final ClipSubtitleInfo clipSubtitleInfo = new ClipSubtitleInfo(
					appContext, startMs, endMs, startTime, endTime,
					screenHeight);
			currentStickerLayer.setpadding(rangeSeekBar.getpadding());
			currentStickerLayer.addClipInfo(clipSubtitleInfo);
			rangeSeekBar.setVisibility(View.GONE);
			currentStickerLayer.refresh();
			HashMap<String, Float> rectHashMap = currentStickerLayer.getFreeRange();
			// An empty rect list means the clip has no room left, so a dialog is shown and
			// StickerSelectListener handles the confirm.
			if (currentStickerLayer.getRectList().size() == 0) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.dialog_tip_ok, null);

				final Dialog dialog = new Dialog(EditorActivity.this,
						R.style.Transparent);
				dialog.setContentView(view);
				((TextView) dialog.findViewById(R.id.tv))
						.setText(R.string.editor_sticker_full);
				Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
				btn_ok.setOnClickListener(new StickerSelectListener(this,
						clipSubtitleInfo, dialog));
				dialog.show();

				currentStickerLayer.refresh();
			}
			if (currentStickerLayer.hasFreeRange()) {
				selectedSticker = null;
				// Free-range ends are stored in screen pixels under the keys "rect_x1" and
				// "rect_x2". They are converted back to normalized positions below.
				lastX = Float.valueOf(rectHashMap.get("rect_x1"));
				lastY = Float.valueOf(rectHashMap.get("rect_x2"));

				float newStart = (float) rangeSeekBar.screenToNormalized(this.lastX);
				float alterEnd = (float) rangeSeekBar.screenToNormalized(this.lastY);
				// For video, a free range narrower than 0.1 normalized is widened to 0.1 from its
				// start. The small offsets keep the new range strictly inside the free gap.
				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE
						&& newStart + 0.1 > alterEnd) {
					rangeSeekBar.setNormalizedRange(newStart + 0.0001, newStart + 0.1);
				} else {
					rangeSeekBar.setNormalizedRange(newStart + 0.0001, alterEnd - 0.0002);
				}

				startTime = (int) (this.durationMs * (this.rangeSeekBar
						.getSelectedMinValue().floatValue() / 100f));
				endTime = (int) (this.durationMs * (this.rangeSeekBar
						.getSelectedMaxValue().floatValue() / 100f));

				// Renders and seeks to the middle of the new range so the sticker is visible. For
				// example, 2000 and 4000 give 3000 ms.
				ms = (startTime + endTime) / 2;

				float renderTime = clipStartTime + ms / 1000.0f;
				glView.setRenderTime(renderTime);

				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
					Logger.debug("Seek", "EditorActivity.addStickerMethod ~");
					// Video seeks are in the source file's time, so the trim start is added.
					glView.seekVideo(ms + (int) (clipStartSec * 1000));
				}

				currentStickerLayer.refresh();
				uiHandler.post(new InvalidateRunnable(this));
				addSticker(layerIndex, localPath, stickerId);
			}

			return;
		}
		// With no stickers on the clip yet, the sticker is added straight away with no range
		// search.
		addSticker(layerIndex, localPath, stickerId);

	}

	private void refreshClipInfo(int clipIndex) {
		if (currentClip == null) {
			currentClip = mediaDatabase.getCurrentClip();
			if (currentClip == null) {
				return;
			}
		}

		if (editPanel.getVisibility() == View.VISIBLE) {
			// Assumes fxTransEntityNew is set on the current clip while the panel is visible.
			editPanel.setSelectedIndex(FxManager.fxIdToIndex(currentClip.fxTransEntityNew.transId));
		}

		if (filterSlider.getVisibility() == View.VISIBLE) {
			filterSlider
					.setSelectedIndex(FxManager
							.transitionIdToIndex(currentClip.fxFilterEntity.filterId));
		}

		// clipIndex -1 means the clip's own index is used instead. The counter shows one-based
		// values, for example 3/7.
		if (clipCountText != null && clipCountText.getVisibility() == View.VISIBLE && clipIndex != -1) {

			clipCountText.setText(String.format("%d/%d", clipIndex + 1, mediaDatabase
					.getClipArray().size()));

		}else if (clipCountText != null && clipCountText.getVisibility() == View.VISIBLE && clipIndex == -1)	{
			clipCountText.setText(String.format("%d/%d", currentClip.index + 1, mediaDatabase
					.getClipArray().size())); 
		}
	}

	/**
	 * szType is not read.
	 */
	private void resetAndRefresh(int szType) {
		exportStage = 0;
		stopMediaPlayer();
	}

	private String getModeTitle(EditorToolType mode) {
		String title = "";

		if (mode == EditorToolType.trim) {
			title = getResources().getString(R.string.editor_trim);

		} else if (mode == EditorToolType.text) {
			title = getResources().getString(R.string.editor_text);

		} else if (mode == EditorToolType.sticker) {
			title = getResources().getString(R.string.editor_sticker);

		} else if (mode == EditorToolType.music) {
			title = getResources().getString(R.string.editor_music);

		} else if (mode == EditorToolType.trans) {
			title = getResources().getString(R.string.editor_trans);

		} else if (mode == EditorToolType.fx) {
			title = getResources().getString(R.string.editor_fx);

		} else if (mode == EditorToolType.music_set) {
			title = getResources().getString(R.string.voice);

		} else if (mode == EditorToolType.rotate) {
			title = getResources().getString(R.string.editor_rotate);

		} else if (mode == EditorToolType.theme) {
			title = getResources().getString(R.string.editor_title_theme);

		}
		return title;

	}

	private void bindModeClicks(EditorToolType mode) {
		backLabel.setOnClickListener(new EditorSecondClickListener(this, mode));

		cancelButton.setOnClickListener(new EditorSecondClickListener(this,
				mode));

	}

	private void updateMuteButton(boolean mute, boolean toggle) {
		// Does nothing unless FourVideoApplication.flagI is set.
		if (!FourVideoApplication.flagI) {
			return;
		}

		MediaClip onePoChiNuClip = null;
		onePoChiNuClip = mediaDatabase.getCurrentClip();

		// Media type 1 hides the mute button.
		if (onePoChiNuClip.mediaType == 1) {
			btnMuteSound.setVisibility(View.INVISIBLE);
		} else {
			btnMuteSound.setVisibility(View.VISIBLE);
		}

		if (mute) {

			btnMuteSound
					.setBackgroundResource(R.drawable.media_clip_sound_mute);
			mediaPlayer.setVolume(0, 0);

		} else {

			btnMuteSound
					.setBackgroundResource(R.drawable.media_clip_sound_normal);
			// use the lower of the project and clip volume
			if (mediaDatabase.f_video > onePoChiNuClip.f_video)
				mediaPlayer.setVolume(onePoChiNuClip.f_video,
						onePoChiNuClip.f_video);
			else
				mediaPlayer.setVolume(mediaDatabase.f_video,
						mediaDatabase.f_video);
		}

		// Only a user toggle saves the draft. A plain refresh does not.
		if (toggle) {
			FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase,
					null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
		}

	}

	private static boolean isVlcPlayer(Object player) {
		// Compares exact class names, so subclasses of either VLC player do not match.
		return player.getClass().getName()
				.compareTo(VlcMediaPlayer.class.getName()) == 0
				|| player.getClass().getName()
						.compareTo(VlcMediaPlayerv6.class.getName()) == 0;
	}

	/**
	 * Any non-video type is treated as a picture and checked against PicMediaPlayer. Like
	 * isVlcPlayer, this is an exact class-name match.
	 */
	private static boolean isPlayerForType(Object player, int mediaType) {
		if (mediaType == VideoEditData.VIDEO_TYPE) {
			return player.getClass().getName()
					.compareTo(DefMediaPlayer.class.getName()) == 0;
		} else {
			return player.getClass().getName()
					.compareTo(PicMediaPlayer.class.getName()) == 0;
		}

	}

}
