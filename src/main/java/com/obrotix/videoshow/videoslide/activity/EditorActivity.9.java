package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.EditableLayer;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.TextWidthListener;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.tutorial.OverlayElement;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxConfig;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;
import org.dradelor.videoeditor.database.VoiceEntity;

/**
 * 视频编辑主Activity
 */
public class EditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		EmojiEventListener, AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
		AbsMediaPlayer.OnImageSizeChangedListener, AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnOutOfMemoryErrorListener,
		AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener {

	public static Context appContext;
	public static int baseWidth = 0;

	public static boolean inEditMode;
	public static int screenWidth;

	public static EditorActivity instance;
	/** 画面渲染的View */
	VideoRenderer glView = null;
	int glViewWidth, endTime;
	int currentTimeMs = 0;
	/** 字库类型的索引 */
	int fontIndex = 0;
	// 编辑数据
	MediaDatabase mediaDatabase = null;
	MediaClip currentClip = null;
	int durationMs = -1;
	int hueOffset = 0;
	/** 分段时间 */
	float clipStartSec, clipStartTime;
	private int endX = 0;
	private int endY = 0;
	private int dragState = 0;
	/** 选中的贴图 */
	FxStickerEntity selectedSticker;
	/** 选中的文字 */
	TextEntity selectedText;
	// 区分文字和贴图用的效果编辑控件
	FreePuzzleView textPuzzleView, stickerPuzzleView;
	/** 贴图开始结束时间 */
	TextRangeSeekBar<Number> rangeSeekBar;
	/** 文字开始结束时间 */
	TextRangeSeekBar<Number> textRangeBar;
	LinearLayout controlLayout;
	Handler messageHandler;
	Handler uiHandler;
	EditableLayer currentStickerLayer,activeSticker;
	TextView stickerEndView, timeText;
	private TextView titleText;
	SlidingLayout fontSlidingLayout, colorSlidingLayout;
	/** 当前文字颜色索引 */
	int textColor;
	Button addVoiceButton, btnRecordMusicSet;
	private Button confirmButton;
	Button playButton;
	// 导引系统
	OverlayView guideOverlay;
	List<OverlayElement> guideItems = new ArrayList<OverlayElement>();

	/**
	 * 添加贴图
	 */
	public boolean addSticker(int type, String resource, String config_file) {
		// A config file is required when type is zero or negative. Otherwise nothing is added.
		if (type <= 0 && config_file == null) {
			return false;
		}

		selectedSticker = null;
		if (rangeSeekBar.getVisibility() != View.VISIBLE) {
			rangeSeekBar.setVisibility(View.VISIBLE);
		}
		// The default time range is set only for the first sticker on a clip. Videos under 10 s
		// get the first half, so 8000 ms gives 4000 ms. Longer videos get the first tenth, so
		// 30000 ms gives 3000 ms. Non-video clips get their full length.
		if (currentClip.getStickerList().size() == 0) {
			Logger.debug("cxs", "mleng=" + durationMs);
			if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
				if (durationMs < 10 * 1000) {
					currentTimeMs = durationMs / 2;
					stickerEndView.setText("" + SystemUtility.getTimeString(currentTimeMs));
					rangeSeekBar.setSelectedNormalizedRange(0d, 0.5d);
				} else {
					currentTimeMs = durationMs / 10;
					stickerEndView.setText("" + SystemUtility.getTimeString(currentTimeMs));
					rangeSeekBar.setSelectedNormalizedRange(0d, 0.1d);
				}
			} else {
				currentTimeMs = durationMs;
				stickerEndView.setText(SystemUtility.getTimeString(currentTimeMs));
				rangeSeekBar.setSelectedNormalizedRange(0d, 1d);
			}
		}
		stickerPuzzleView.setTokenList(currentClip.uuid);
		// The token's side is 128 px at a 720 px base width, scaled linearly. A 1080 base width
		// gives 192 px.
		int puzzleSize = (int) (128 * ((float) baseWidth / 720));

		int[] bounds = new int[4];
		bounds[0] = 0;
		bounds[1] = 0;
		bounds[2] = puzzleSize;
		bounds[3] = puzzleSize;

		StickerItem token = stickerPuzzleView.addToken("s", bounds, true);

		RectF rect = token.getContentRect();
		// hueOffset and currentTimeMs are passed as milliseconds divided by 1000, so the entity
		// stores them in seconds. The box height is passed for both width and height, giving a
		// square sticker.
		selectedSticker = currentClip.addSticker(config_file, type, resource, (float) hueOffset / 1000.0f, (float) currentTimeMs / 1000.0f, glViewWidth / 2, endTime / 2,
				rect.bottom - rect.top, rect.bottom - rect.top, 0, bounds);
		// A null entity means the clip rejected the sticker. The token added above is not removed
		// in that case.
		if (selectedSticker == null) {
			return false;
		}
		float startPos = rangeSeekBar.normalizedToScreen(rangeSeekBar.valueToNormalized(rangeSeekBar.getSelectedMinValue()));
		float endPos = rangeSeekBar.normalizedToScreen(rangeSeekBar.valueToNormalized(rangeSeekBar.getSelectedMaxValue()));

		selectedSticker.from_x = startPos;
		selectedSticker.end_x = endPos;

		// Preview jumps to the middle of the new sticker's span so it is visible immediately.
		float curTime = (selectedSticker.startTime + selectedSticker.endTime) / 2;
		glView.setRenderTime(clipStartTime + curTime);
		stickerPuzzleView.setListener(new EditorTokenForwarder(this));
		token.setTranslate(hueOffset, currentTimeMs);
		token.setTransformListener(new StickerMatrixListener(this));
		return true;
	}

	public void showEditorTextGuide() {
		if (MainActivity2.guideReady) {
			guideOverlay.clear();
			guideItems.clear();
			int[] location = new int[2];
			SharedPreferences settings = FourVideoApplication.getPreferences();
			// Each guide shows only once. The flag is cleared before drawing, so an error during
			// drawing still suppresses the guide on later launches.
			if (settings.getBoolean("editor_text", true)) {
				// Skipped while finishing, and in that case the flag is also left set.
				if (isFinishing())
					return;
				Editor editor = settings.edit();
				editor.putBoolean("editor_text", false);
				editor.commit();
				OverlayElement element = new OverlayElement();
				Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.guide_img)).getBitmap();
				element.bitmap = bmp;
				element.x = FourVideoApplication.screenWidth / 2 - bmp.getWidth() / 2;
				element.y = (float) (FourVideoApplication.screenHeight / 2 + 20.0 * MainActivity2.scaleHeight);
				element.type = 3;
				guideItems.add(element);
				element = new OverlayElement();
				element.text = getResources().getString(R.string.guide_info8);
				element.align = Paint.Align.CENTER;
				element.x = FourVideoApplication.screenWidth / 2;
				element.y = (float) (FourVideoApplication.screenHeight / 2 - bmp.getHeight() / 2 - MainActivity2.scaleHeight * 10.0);
				element.type = 2;
				guideItems.add(element);
				element = new OverlayElement();
				element.text = getResources().getString(R.string.guide_info8_1);
				element.align = Paint.Align.CENTER;
				element.x = FourVideoApplication.screenWidth / 2;
				element.y = (float) (FourVideoApplication.screenHeight / 2 + 180.0 * MainActivity2.scaleHeight);
				element.type = 2;
				guideItems.add(element);
				// 高亮按钮区域
				confirmButton.getLocationInWindow(location);
				int x = location[0];
				int y = location[1];
				element = new OverlayElement();
				element.x = x;
				element.y = y;
				element.width = confirmButton.getWidth();
				element.height = confirmButton.getHeight();
				element.type = 0;
				guideItems.add(element);
				element = new OverlayElement();
				element.text = getResources().getString(R.string.guide_info8_2);
				element.align = Paint.Align.RIGHT;
				// Right-aligned text ending 10 scaled units left of the highlighted button.
				element.x = (float) (x - MainActivity2.scaleWidth * 10.0);
				element.y = y;
				element.type = 2;
				guideItems.add(element);
				guideOverlay.drawOverlays(guideItems, MainActivity2.statusBarHeight);
			}
		}
	}

	public void showVoiceGuide() {
		if (MainActivity2.guideReady) {
			guideOverlay.clear();
			guideItems.clear();
			int[] location = new int[2];
			SharedPreferences settings = FourVideoApplication.getPreferences();
			if (settings.getBoolean("editor_voice", true)) {
				if (isFinishing())
					return;
				Editor editor = settings.edit();
				editor.putBoolean("editor_voice", false);
				editor.commit();
				addVoiceButton.getLocationInWindow(location);
				int x = location[0];
				int y = location[1];
				OverlayElement element = new OverlayElement();
				element.x = x;
				element.y = y;
				element.width = addVoiceButton.getWidth();
				element.height = addVoiceButton.getHeight();
				element.type = 0;
				guideItems.add(element);
				element = new OverlayElement();
				element.text = getResources().getString(R.string.voice_guide_info1);
				element.align = Paint.Align.CENTER;
				element.x = FourVideoApplication.screenWidth / 2;
				element.y = (float) (FourVideoApplication.screenHeight / 2 + 225.0 * MainActivity2.scaleHeight);
				element.type = 2;
				guideItems.add(element);
				element = new OverlayElement();
				element.text = getResources().getString(R.string.voice_guide_info2);
				element.align = Paint.Align.CENTER;
				element.x = FourVideoApplication.screenWidth / 2;
				element.y = (float) (FourVideoApplication.screenHeight / 2 - 10.0 * MainActivity2.scaleHeight);
				element.type = 2;
				guideItems.add(element);
				guideOverlay.drawOverlays(guideItems, MainActivity2.statusBarHeight);
			}
		}
	}

	public void showVoiceSetGuide() {
		if (MainActivity2.guideReady) {
			guideOverlay.clear();
			guideItems.clear();
			int[] location = new int[2];
			SharedPreferences settings = FourVideoApplication.getPreferences();
			if (settings.getBoolean("editor_voice_set", true)) {
				if (isFinishing())
					return;
				Editor editor = settings.edit();
				editor.putBoolean("editor_voice_set", false);
				editor.commit();
				btnRecordMusicSet.getLocationInWindow(location);
				int x = location[0];
				int y = location[1];
				OverlayElement element = new OverlayElement();
				element.x = x;
				element.y = y;
				element.width = btnRecordMusicSet.getWidth();
				element.height = btnRecordMusicSet.getHeight();
				element.type = 0;
				guideItems.add(element);
				element = new OverlayElement();
				element.text = getResources().getString(R.string.voice_guide_info3);
				element.align = Paint.Align.CENTER;
				element.x = FourVideoApplication.screenWidth / 2;
				element.y = (float) (FourVideoApplication.screenHeight / 2 + 225.0 * MainActivity2.scaleHeight);
				element.type = 2;
				guideItems.add(element);
				guideOverlay.drawOverlays(guideItems, MainActivity2.statusBarHeight);
			}
		}
	}

	/**
	 * 从语音集合中找到指定时间上的语音实体记录
	 * 
	 * @param time
	 */
	public VoiceEntity findVoiceAt(int time) {
		// Returns null when no voice entry covers the given time.
		VoiceEntity voice = currentClip.findVoice(time);
		if (voice == null)
			return null;
		return voice;

	}

	/**
	 * 从字幕集合中找到完全落在范围内的字幕实体记录
	 * 
	 * @param from
	 * @param to
	 */
	public TextEntity findTextInRange(int from, int to) {
		ArrayList<TextEntity> textList = currentClip.getTextList();
		List<TextEntity> entitys = new ArrayList<TextEntity>();
		if (textList != null) {
			for (TextEntity item : textList) {
				// Both bounds are strict: a text starting exactly at from or ending exactly at to
				// is not matched. With from=1000 and to=5000, a text spanning 1000..3000 is
				// excluded.
				if (from < item.start_time && to > item.end_time) {
					entitys.add(item);
				}
			}
		}
		if (entitys.size() > 1) {
			Collections.sort(entitys, new EndTimeComparator(this));

		}
		for(TextEntity item : entitys){
			Logger.debug("cxs", " ssss ="+item.end_time);
		}
		
		// After sorting, the first entry is the one EndTimeComparator ranks first. An empty result
		// returns null.
		if (entitys.size() > 0)
			return entitys.get(0);

		return null;

	}

	/**
	 * 删除贴图
	 */
	public void deleteSticker(boolean reLayout) {
		// Nothing is deleted while the layer reports busy, so a deletion cannot overlap an ongoing
		// layer operation.
		if (currentStickerLayer == null ||  currentClip == null || currentStickerLayer.isBusy()) {
			return;
		}
		if (this.selectedSticker != null) {
			currentClip.deleteSticker(selectedSticker);
			selectedSticker = null;
			// When reLayout is true the token is left in place; only the entity is removed from
			// the clip.
			if (!reLayout) {
				if (stickerPuzzleView.getTokenList()!= null) {
					StickerItem tempToken = stickerPuzzleView.getTokenList().getSelectedToken();
					if (tempToken != null)
						stickerPuzzleView.getTokenList().removeToken(tempToken);
				}
			}

			Message m = new Message();
			m.what = 33;
			messageHandler.sendMessage(m);
		}
		
		// The last entry of the layer's list is treated as the one to reselect after a deletion.
		// An empty list hides the range bar instead.
		if (currentStickerLayer.getList().size() != 0) {
			List<ClipSubtitleInfo> list = currentStickerLayer.getList();
			ClipSubtitleInfo info = list.get(list.size() - 1);
			float rangeStart = info.startX;
			float rangeEnd = info.startX + info.width;
			
			
			/*********重新选中上一个贴图************/
			// 上一个贴图的中间时间
			int timeShift = (info.startTimeMs + info.endTimeMs) / 2;
			selectedSticker = currentClip.findStickerEntity((float) timeShift / 1000.0f);
			
			float curTime = (float) timeShift / 1000.0f;
			glView.setRenderTime(clipStartTime + curTime);
			
			if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
				Logger.debug("Seek", "EditorActivity.deleteSticker ~");
				// Video seeks use the absolute time in the source, so the clip's start offset in
				// seconds is added back as milliseconds.
				glView.seekVideo(timeShift + (int) (clipStartSec * 1000));
			}
			
			// If no sticker is found at the midpoint, the method returns early. In that case the
			// range bar keeps its old selection and the draft is not saved.
			if (selectedSticker == null) return;
			if (selectedSticker != null) {
				if (stickerPuzzleView.getTokenList()!= null) {
					stickerPuzzleView.getTokenList().selectTokenAt(1, timeShift);
					StickerItem stickerItem = stickerPuzzleView.getTokenList().getSelectedToken();
					if (stickerItem != null) {
						stickerItem.setEditing(false);
						stickerPuzzleView.getTokenList().refresh();
					}
				}
			}
			/***********贴图选中操作完成*************/
			
			// 将后面一个时间轴显示选中状态
			rangeSeekBar.setSelectedNormalizedRange(rangeSeekBar.screenToNormalized(rangeStart), rangeSeekBar.screenToNormalized(rangeEnd));
			currentStickerLayer.setSelectedItem(info);
		} else {
			rangeSeekBar.setVisibility(View.GONE);
		}
		
		// The draft is stored again after every deletion, including when nothing was selected.
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
	}

	public void deleteText(boolean reLayout) {
		
		// Same guard as deleteSticker, but applied to activeSticker, which holds the text timeline
		// here.
		if (activeSticker == null || currentClip == null || activeSticker.isBusy()) {
			return;
		}

		if (this.selectedText != null) {
			currentClip.deleteText(selectedText);
			selectedText = null;
			if (!reLayout) {
				if (textPuzzleView.getTokenList() != null && textPuzzleView.getTokenList().getSelectedToken() != null)
					textPuzzleView.getTokenList().removeToken(textPuzzleView.getTokenList().getSelectedToken());
			}

			Message m = new Message();
			m.what = 12;
			messageHandler.sendMessage(m);
		}
		if (activeSticker.getList().size() != 0) {
			// 找到列表中的上一个
			List<ClipSubtitleInfo> list = activeSticker.getList();
			ClipSubtitleInfo info = list.get(list.size() - 1);
			float rangeStart = info.startX;
			float rangeEnd = info.startX + info.width;
			int timeShift = (info.startTimeMs + info.endTimeMs) / 2;
			selectedText = currentClip.findText(timeShift);
			float currentTime = (float) timeShift / 1000.0f;
			
			glView.setRenderTime(clipStartTime + currentTime);
			if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
				Logger.debug("Seek", "EditorActivity.deleteText ~");
				glView.seekVideo(timeShift + (int) (clipStartSec * 1000));
			}
			
			// The color and font selectors are updated only when a text exists at the midpoint.
			// Otherwise the method returns before the range bar update and the draft save.
			if (selectedText == null)
				return;
			
			textColor = selectedText.color;
			colorSlidingLayout.setSelection(textColor);
			fontIndex = selectedText.font_type;
			fontSlidingLayout.setSelection(fontIndex);
			
			if (selectedText != null) {
				if (textPuzzleView.getTokenList() != null) {
					textPuzzleView.getTokenList().selectTokenAt(0, timeShift);
					refreshTextTokens();
					StickerItem stickerItem = textPuzzleView.getTokenList().getSelectedToken();
					if (stickerItem != null) {
						stickerItem.setEditing(false);
						if (mediaDatabase.isDraft) {
							float cy = stickerItem.getCenterOnScreen().y;
							int y = (int) cy;
							// Compared against the stored offset_y only for drafts. The branch
							// above fires when tracing is on or the text was already moved on
							// either axis.
							if (y != selectedText.offset_y
									&& (FxConfig.enableTrace || selectedText.change_y != 0 || selectedText.change_x != 0)) {
								uiHandler.post(new TextOffsetChangedTask(this));
							} else if (!FxConfig.enableTrace && y != selectedText.offset_y
									&& (selectedText.change_y == 0 || selectedText.change_x == 0)) {
								// Runs when tracing is off and the y differs, but only if at least
								// one of change_x or change_y is zero. A text with both nonzero is
								// covered by the branch above, so exactly one of the two tasks is
								// posted per refresh.
								uiHandler.post(new TextOffsetDefaultTask(this));
							}
						}
						// The color index stored on the entity indexes colorTable directly. A
						// value outside the table's range throws here.
						stickerItem.setTextColor(GLPreviewRenderer.colorTable[selectedText.color]);
						stickerItem.setFont((TextWidthListener) null, selectedText.font_type);
						textPuzzleView.getTokenList().refresh();
					}
				}
			}
			textRangeBar.setSelectedNormalizedRange(textRangeBar.screenToNormalized(rangeStart), textRangeBar.screenToNormalized(rangeEnd));
			activeSticker.setSelectedItem(info);
		} else {
			// Reached when no texts remain. The user is told and the text range bar is hidden.
			ToastUtil.show(R.string.editor_text_info, -1, 0);
			textRangeBar.setVisibility(View.GONE);
		}
		
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
	}

	public FxStickerEntity findStickerByStartTime(int from, int to) {
		ArrayList<FxStickerEntity> entityList = currentClip.getStickerList();
		List<FxStickerEntity> entitys = new ArrayList<FxStickerEntity>();
		if (entityList != null) {
			for (FxStickerEntity item : entityList) {

				// Start times are kept in seconds as float and converted to whole milliseconds
				// here. For example, 2.5 s becomes 2500. Both bounds are exclusive.
				if (from < (int) (item.startTime * 1000) && to > (int) (item.startTime * 1000)) {
					entitys.add(item);

				}
			}
		}
		if (entitys.size() > 1) {
			Collections.sort(entitys, new FxEndTimeComparator(this));

		}
		for(FxStickerEntity item : entitys){
			Logger.debug("cxs", " ssss ="+item.endTime);
		}
		
		if (entitys.size() > 0)
			return entitys.get(0);

		return null;
	}

	public FxStickerEntity findStickerByEndTime(int from, int to) {
		ArrayList<FxStickerEntity> entityList = currentClip.getStickerList();
		List<FxStickerEntity> entitys = new ArrayList<FxStickerEntity>();
		if (entityList != null) {
			for (FxStickerEntity item : entityList) {

				// Matches stickers whose end time, in whole milliseconds, lies strictly between
				// from and to.
				if (from < (int) (item.endTime * 1000) && to > (int) (item.endTime * 1000)) {
					entitys.add(item);

				}
			}
		}
		if (entitys.size() > 1) {
			// End-time matches are ordered by FxStartTimeDescComparator, while start-time matches
			// are ordered by FxEndTimeComparator. Which entry comes first therefore differs
			// between the two lookups.
			Collections.sort(entitys, new FxStartTimeDescComparator(this));

		}
		if (entitys.size() > 0)
			return entitys.get(0);

		return null;
	}

}
