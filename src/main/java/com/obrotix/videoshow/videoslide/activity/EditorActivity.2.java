package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.ClipAdapter;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.emoji.EmojiView;
import com.obrotix.videoshow.videoslide.message.EventBus;
import com.obrotix.videoshow.videoslide.storage.ValueSetMode;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.EditableLayer;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.tool.mSeekbar;
import com.obrotix.videoshow.videoslide.tutorial.OverlayElement;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;
import hl.productor.export.VideoRenderer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * Editor screen; implements the player callbacks itself, so it must be registered as the listener
 * on the player it drives.
 */
public class EditorActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, EmojiEventListener,
		AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
		AbsMediaPlayer.OnImageSizeChangedListener, AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnOutOfMemoryErrorListener,
		AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener {

	public static EditorActivity instance = null;
	private EmojiActionListener emojiListener;

	public static Context appContext;

	public static int screenWidth = 0;//屏幕宽度
	public static int screenHeight = 0;
	private TextView backLabel;
	private Button cancelButton;
	mSeekbar progressBar;
	TextView timeText;
	public static boolean isPaused2 = false;

	EmojiView emojiView;
	PopupWindow emojiPopup;

	TextEntity selectedText;

	boolean isDirty;
	HashMap<String, EditableLayer> stickerLayerMap;
	HashMap<String, EditableLayer> textLayerMap;
	boolean hasNewTheme;
	LinearLayout lnTopRight;
	boolean isLoading;
	boolean isSeekMode;
	EditableLayer activeSticker;
	TextRangeSeekBar<Number> textRangeBar;
	private SlidingLayout editPanel;
	private FrameLayout emojiFrame;
	private ImageView logoView;
	ImageView newThemeIcon;
	private boolean isEmojiShown;

	public static boolean isCropping = false;
	public static boolean inEditMode;

	private String transparentColor = "transparent";

	/*编辑主界面*/
	LinearLayout toolbarLayout;
	private LinearLayout bottomPanel, filterBar, fxLayoutThree, audioToolPanel, fxLayoutFive, fxLayoutSix;
	private LinearLayout effectBar, bottomBarLayout;
	private LinearLayout audioBar;
	private RelativeLayout fmTitleTrim, fmTitleEditor;
	private LinearLayout emojiLayout;
	private SlidingLayout emojiSliding;
	private SlidingItemAdapter emojiDragListener;
	private SlidingItemAdapter themeDragListener;

	LinearLayout controlLayout;

	List<OverlayElement> guideItems = new ArrayList<>();
	OverlayView guideOverlay;

	public static int[] effectIds = {
			-1, 14,17,
			15,16,10,
			8,9,11,
			6,7};

	List<HashMap<String, String>> transList;
	ClipAdapter clipAdapter;
	HorizontalListView clipListView;
	public static int currentMode = 4;
	VideoRenderer glView = null;
	int outputQuality = 0;

	Button playButton;
	Button actionButton;
	ImageView autoTransIcon;

	private RelativeLayout contentPanel;
	LinearLayout bottomToolLayout;
	ImageView transIcon;
	boolean isAudioMuted = false;
	float lastSeekX = 0;
	float lastTouchX = 0;
	float lastTouchY;
	boolean isPrepared = false;

	TextRangeSeekBar<Number> stickerRangeBar;
	FxStickerEntity selectedSticker;
	FreePuzzleView textPuzzleView;
	FreePuzzleView stickerPuzzleView;

	int clipCount = 0;
	int durationMs = -1;
	int activeIndex = -1;
	private TextView clipCountText;

	boolean isAnimating;
	boolean autoTransitionRunning;
	AudioService audioService = null;
	private boolean isHidden = false;
	LinearLayout musicPanel;
	float lastX = 0;
	float previewRenderTime;
	float videoSeekTime;
	long timestamp;
	Handler handler;
	Handler messageHandler;

	private void registerEmojiActions() {
		EventBus.getInstance().register("ACTION_ID_EMOJI_ADD", emojiListener);
		EventBus.getInstance().register("ACTION_ID_EMOJI_DELETE", emojiListener);
		EventBus.getInstance().register("ACTION_ID_EMOJI_UPDATE", emojiListener);
		EventBus.getInstance().register("ACTION_ID_EMOJI_SORT", emojiListener);
	}

	private void unregisterEmojiActions() {
		EventBus.getInstance().unregister("ACTION_ID_EMOJI_ADD", emojiListener);
		EventBus.getInstance().unregister("ACTION_ID_EMOJI_DELETE", emojiListener);
		EventBus.getInstance().unregister("ACTION_ID_EMOJI_UPDATE", emojiListener);
		EventBus.getInstance().unregister("ACTION_ID_EMOJI_SORT", emojiListener);
	}

	// Each bottom tool button takes 1/4.5 of the screen width.
	private void layoutToolButtons() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer pixel width divided by 4.5; e.g. 1080 px gives 240 px per button, so four and a
		// half buttons fill the row and hint at scrolling.
		float itemWidth = (float) (metrics.widthPixels / 4.5);
		// -1 is MATCH_PARENT height; the same params object is shared by every tool button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) itemWidth, -1);
		bottomPanel.setLayoutParams(params);
		filterBar.setLayoutParams(params);
		fxLayoutThree.setLayoutParams(params);
		audioToolPanel.setLayoutParams(params);
		fxLayoutFive.setLayoutParams(params);
		fxLayoutSix.setLayoutParams(params);
		bottomToolLayout.setLayoutParams(params);
		bottomBarLayout.setLayoutParams(params);
	}

	final void applyTextRange() {
		if(selectedText == null){
			// With no text selected, only the edit state changes and nothing is written to the
			// clip.
			setEditState(1);
		} else {
			// Range bar values are percentages (0..100) of durationMs; e.g. durationMs 8000 with
			// min 25 and max 50 gives start 2000 and end 4000 ms.
			int start = (int) (durationMs * (textRangeBar.getSelectedMinValue().floatValue() / 100.0F));
			int end = (int) (durationMs * (textRangeBar.getSelectedMaxValue().floatValue() / 100.0F));
			selectedText.start_time = start;
			selectedText.end_time = end;
			this.currentClip.updateText(selectedText);
			setEditState(1);

			if (this.textPuzzleView != null && this.textPuzzleView.getTokenList() != null) {
				// Selects the text token by the midpoint of its new range, so the token found is
				// the one just edited even if ranges touch at the ends.
				this.textPuzzleView.getTokenList().selectByTime(0, (this.selectedText.start_time + this.selectedText.end_time) / 2);
				StickerItem token = this.textPuzzleView.getTokenList().getSelectedToken();
				if(token != null) {
					token.setActive(false);
				}
				this.textPuzzleView.postInvalidate();
			}
		}
	}

	private void applyStickerRange() {
		// With no sticker selected, only the edit state changes and nothing is written to the
		// clip.
		if(selectedSticker == null){
			setEditState(9);
		} else {
			int start = (int) (durationMs * (stickerRangeBar.getSelectedMinValue().floatValue() / 100.0F));
			int end = (int) (durationMs * (stickerRangeBar.getSelectedMaxValue().floatValue() / 100.0F));
			// Sticker times are stored in seconds while text times stay in milliseconds; e.g. end
			// 4000 ms becomes 4.0.
			selectedSticker.startTime = start / 1000f;
			selectedSticker.endTime = end / 1000f;
			this.currentClip.updateStickerEntity(selectedSticker);
			setEditState(9);

			if (this.stickerPuzzleView != null && this.stickerPuzzleView.getTokenList() != null) {
				// Converts the seconds back to milliseconds before taking the midpoint; e.g. 2.0
				// and 4.0 s give 3000 ms.
				this.stickerPuzzleView.getTokenList().selectByTime(1, (int)((this.selectedSticker.startTime + this.selectedSticker.endTime) * 1000 / 2));
				StickerItem token = this.stickerPuzzleView.getTokenList().getSelectedToken();
				if(token != null) {
					token.setActive(false);
				}
				this.stickerPuzzleView.postInvalidate();
			}
		}
	}

	private void bindSecondTitleViews() {
		this.contentPanel = (RelativeLayout)this.findViewById(R.id.editorsecond_fm_title);
		this.backLabel = (TextView)this.findViewById(R.id.tv_editorsecond_back);
		this.clipCountText = (TextView)this.findViewById(R.id.tv_editorsecond_currentposition);
		this.cancelButton = (Button)this.findViewById(R.id.btn_editorsecond_ok);
	}

	/**
	 * Selection must be set on the adapter before the editor resets, so the refreshed list shows
	 * the active clip; the draft is saved last so it holds the final state.
	 */
	final void refreshAndSaveDraft() {
		clipAdapter.setSelectedIndex(activeIndex);
		this.resetEditor();
		this.refreshEditState();
		clipAdapter.notifyDataSetChanged();
		// Copies the database into the draft box first, then persists it; saving without the set
		// call would write stale data.
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(this.mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false,false);
	}

	final void refreshClipAndAdapter() {
		refreshEditState();
		if(guideOverlay != null){
			guideOverlay.clear();
		}
		clipAdapter.notifyDataSetChanged();
		this.resetEditor();
	}

	final void handleVoiceToggle() {
		// While loading, the voice state is left alone and the user is only told to wait.
		if (!isLoading) {
			isAudioMuted = false;
			glView.setVideoMuteExt(isAudioMuted);
			// Unmuting happens even when an animation is running; the rest of the toggle is
			// skipped then.
			if (isAnimating) {
				return;
			}
			isPrepared = false;
			// An empty or null voice list still clears voice state and resets the editor, so no
			// stale voice UI stays visible.
			if(currentClip.voiceList == null || currentClip.voiceList.size() == 0){
				ToastUtil.show(getResources().getString(R.string.voice_info4), -1, 0);
				clearVoiceState();
				if (guideOverlay != null) {
					guideOverlay.clear();
				}
				resetEditor();
				return;
			}
			clearVoiceState();

			// The two values read here are not used afterwards.
			if(mediaDatabase.getCurrentClip().getVoiceList() != null && mediaDatabase.getCurrentClip().getVoiceList().size() != 0) {
				MediaClip mediaClip = (MediaClip) mediaDatabase.getClipArray().get(0);
				float voiceTime = mediaDatabase.f_video;
				float videoTime = mediaClip.f_video;
			}
			this.resetEditor();
			FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false,false);
		} else {
			ToastUtil.show(getResources().getString(R.string.voice_info1), -1, 1);
		}
	}

	final void handleMuteAndReset() {
		clearVoiceState();
		if (guideOverlay != null) {
			guideOverlay.clear();
		}
		glView.setVideoMuteExt(false);
		this.resetEditor();
	}

	final void resetTextPreview() {
		this.stopPlayback();
	}

	final void resetStickerPreview() {
		this.stopPlayback();
	}
	/**
	 * Changes only dim strength; the dialog window must already exist, as getWindow() is
	 * dereferenced directly.
	 */
	public static void setDialogDimAmount(Dialog dialog,float amount) {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = amount;
		dialog.getWindow().setAttributes(params);
	}
	public static void showMessageAndReset(Context context, int msgId, int value) {
		// value 1 picks one output path type, any other value the other; storage paths are rebuilt
		// right after so they follow the new type.
		FourVideoApplication.setOutputPathType(value == 1);
		FourVideoApplication.getInstance().initStoragePaths();
		ToastUtil.show(msgId, -1, 6000);
	}
	private void cropImage(Uri uri) {
		// 调用系统裁剪功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("output", createStickerUri(uri));
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX",  1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// Request code 20 identifies this crop result in onActivityResult.
		startActivityForResult(intent, 20);
	}
	private void showStickerPopup(View parent) {
		// The popup and emoji view are built once and reused; later calls only show it again.
		if (this.emojiPopup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popView = layoutInflater.inflate(R.layout.layout_sticker_popupwindow, null);
			this.emojiView = ((EmojiView) popView.findViewById(R.id.emoji_view));
			this.emojiView.setEventListener(this);
			this.emojiView.setScreenWidth(screenWidth);
			this.emojiView.setContext(this);

			// Height is a 5:3 grid under the tab strip; e.g. width 1080 gives 648 plus the tab
			// height.
			int realHeight = screenWidth * 3 / 5
                + getResources().getDimensionPixelSize(R.dimen.emoji_tab_height);

			// -1 makes the popup as wide as its parent.
			this.emojiPopup = new PopupWindow(popView, -1, realHeight);
			this.emojiPopup.setOnDismissListener(new PopupDismissListener(this));
		}

		this.emojiPopup.setAnimationStyle(R.style.sticker_popup_animation);

		this.emojiPopup.setFocusable(true);
		this.emojiPopup.setOutsideTouchable(true);
		// A background drawable is set so outside touches can dismiss the popup.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.emojiPopup.setBackgroundDrawable(dw);
		this.emojiPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	private void updateClipLabels(EditorToolType type) {
		this.backLabel.setText(this.getModeTitle(type));
		// Clip index is zero-based, so 1 is added; e.g. index 0 of 5 clips shows "1/5".
		this.clipCountText.setText(String.format("%d/%d", Integer.valueOf(this.mediaDatabase.getCurrentClip().index + 1), Integer.valueOf(this.mediaDatabase.getClipArray().size())));
		this.bindModeClicks(type);
	}

	private void applyTitleEffects(FxTitleEntity entity, boolean refresh) {
		// The entity's enum ordinal is mapped through a lookup table before switching; values
		// outside the listed cases change nothing.
		switch (getTransOrdinals()[entity.getTrans().ordinal()]) {
			case 1:
				applyTransition(2010, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case 2:
				applyTransition(2005, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case 3:
				applyTransition(2011, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case 4:
				applyTransition(2009, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case 5:
				// -1 with auto values turns on automatic transitions; case 6 uses -1 with select
				// values instead.
				applyTransition(-1, ValueSetMode.SET_ALL_AUTO_VALUES, true, refresh);
				break;
			case 6:
				applyTransition(-1, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			default:
				break;
		}
		// Filter is applied after the transition; unmatched ordinals leave the filter unchanged.
		switch (getFilterOrdinals()[entity.getFilter().ordinal()]) {
			case 1:
				applyFilter(17, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case 2:
				applyFilter(15, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case 3:
				applyFilter(6, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case 4:
				applyFilter(-1, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			default:
				break;
		}
	}

	/**
	 * Compares against the static mode shared by all instances.
	 */
	public static boolean isCurrentMode(int mode) {
		return mode == currentMode;
	}

	final void applyTextTrim() {
		// While cropping, the trim is refused with a toast and no state changes.
		if (isCropping) {
			ToastUtil.show(getResources().getString(R.string.voice_info1), -1, 0);
		} else {
			inEditMode = false;
			// A running sticker animation is stopped after the playhead text is selected, so the
			// selection uses the position it reached.
			if (activeSticker != null && activeSticker.isRunning()) {
				selectTextAtPlayhead();
				activeSticker.stop();
			}
			progressBar.setSingleBackGround(false);
			if (selectedText != null) {
				int start = (int) (durationMs * (textRangeBar.getSelectedMinValue().floatValue() / 100.0F));
				int end = (int) (durationMs * (textRangeBar.getSelectedMaxValue().floatValue() / 100.0F));
				// Screen x positions are stored with the text so the range can be redrawn at the
				// same place.
				float fromX = textRangeBar.normalizedToScreen(textRangeBar.valueToNormalized(textRangeBar.getSelectedMinValue()));
				float endX = textRangeBar.normalizedToScreen(textRangeBar.valueToNormalized(textRangeBar.getSelectedMaxValue()));
				selectedText.from_x = fromX;
				selectedText.end_x = endX;
				ClipSubtitleInfo subtitleInfo = new ClipSubtitleInfo(appContext, fromX, endX, start, end, screenHeight);
				if (activeSticker != null) {
					// Padding is copied before the range is added, so the range is laid out with
					// the bar's insets.
					activeSticker.setpadding(textRangeBar.getpadding());
					activeSticker.addRange(subtitleInfo);
				}
				currentClip.updateText(selectedText);
				handler.post(new TextTrimRunnable(this));
			}
			setEditState(4);
			// Restores the render time and video seek position saved before editing; seek takes
			// milliseconds, so seconds are multiplied by 1000.
			glView.setRenderTime(previewRenderTime);
			// Only video clips are seeked; image clips rely on render time alone.
			if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
				glView.seekVideo((int) (videoSeekTime * 1000.0F));
			}
			Message message = new Message();
			// Message 24 is handled by messageHandler after the edit state has switched to 4.
			message.what = 24;
			messageHandler.sendMessage(message);
			FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
		}
	}

	final void beginTextEdit() {
		// Marks the selected token active before panels are hidden.
		if (textPuzzleView.getTokenList().getSelectedToken() != null) {
			textPuzzleView.getTokenList().getSelectedToken().setActive(true);
		}
		if (activeSticker != null && activeSticker.isRunning()) {
			selectTextAtPlayhead();
			activeSticker.stop();
		}
		hideEditPanels();
	}

	private void initThemePanel() {
		this.emojiFrame = (FrameLayout)this.findViewById(R.id.ln_top_theme);
		this.logoView = (ImageView)this.findViewById(R.id.iv_ln_theme);
		this.newThemeIcon = (ImageView)this.findViewById(R.id.iv_new_theme);
		this.hasNewTheme = AppPreferences.isNewThemeTipShown(appContext);
		// The new-theme icon is only shown when the preference flag is set; otherwise it keeps its
		// layout default.
		if(this.hasNewTheme) {
			this.newThemeIcon.setVisibility(View.VISIBLE);
		}

		this.emojiLayout = (LinearLayout)this.findViewById(R.id.ln_bottom_theme);
		this.emojiSliding = (SlidingLayout)this.findViewById(R.id.ln_editor_sliding_theme);
		List this_tmp = new ArrayList();
		//将themeIds保存到List中
		for(int i = 0; i < themeImageIds.length; ++i) {
			//存放主题内容的集合
			HashMap map = new HashMap();
			map.put("drawable", String.valueOf(themeImageIds[i]));
			map.put("text", appContext.getResources().getString(themeNameIds[i]));
			this_tmp.add(map);
		}
		this.emojiDragListener = new SlidingItemAdapter(this, appContext);
		this.emojiDragListener.setItems(this_tmp);
		// Old item views are removed before the adapter is set, so calling this again does not
		// duplicate items.
		this.emojiSliding.removeAllViews();
		this.emojiSliding.setAdapter(this.emojiDragListener);
		// Restores the saved theme selection; with no title entity the default selection stays.
		if (mediaDatabase.getTitleEntity() != null) {
			this.emojiSliding.setSelection(mediaDatabase.getTitleEntity().index);
		}

		this.emojiFrame.setOnClickListener(new ThemeButtonClickListener(this));
		this.emojiSliding.setOnSelectOnclickListener(new TitleItemClickListener(this));
	}

	private void initTransPanel() {
		this.bottomToolLayout = (LinearLayout)this.findViewById(R.id.ln_top_trans);
		this.transIcon = (ImageView)this.findViewById(R.id.imgViewTrans);
		this.lnTopRight = (LinearLayout)this.findViewById(R.id.ln_bottom_trans);
		this.editPanel = (SlidingLayout)this.findViewById(R.id.ln_editor_sliding_trans);

		this.autoTransIcon = (ImageView)this.findViewById(R.id.iv_autotr_editor_activity);
		List transitionList = new ArrayList();
		// Relies on transImageIds and transNameIds having the same length.
		for(int index = 0; index < transImageIds.length; ++index) {
			HashMap ev = new HashMap();
			ev.put("drawable", String.valueOf(transImageIds[index]));
			ev.put("text", appContext.getResources().getString(transNameIds[index]));
			transitionList.add(ev);
		}

		this.themeDragListener = new SlidingItemAdapter(this, appContext);
		this.themeDragListener.setItems(transitionList);
		this.editPanel.removeAllViews();
		this.editPanel.setAdapter(this.themeDragListener);

		this.autoTransIcon.setOnClickListener(new AutoTransClickListener(this));
		this.bottomToolLayout.setOnClickListener(new TransButtonClickListener(this));
		this.editPanel.setOnSelectOnclickListener(new ClipItemClickListener(this));
	}
	final void restoreEditorState() {
		// Rendering, clips, audio and the player are all stopped before any panel changes, and the
		// play button shows the play icon again.
		glView.pauseRender();
		glView.pauseClips();
		if (audioService != null) {
			audioService.pause();
		}
		stopMediaPlayer();
		playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
		// Order matters: text edit mode wins over seek mode, which wins over sticker mode 9; only
		// when none applies is the editor state checked.
		if(inEditMode){
			applyTextRange();
		} else if(isSeekMode){
			fmTitleEditor.setVisibility(View.GONE);
			fmTitleTrim.setVisibility(View.VISIBLE);
			toolbarLayout.setVisibility(View.GONE);
			audioBar.setVisibility(View.GONE);
			effectBar.setVisibility(View.VISIBLE);
		} else if(currentMode == 9){
			applyStickerRange();
		}  else {
			if (glView.getEditorState() == 10) {
				setMusicMode(true);
			} else if (glView.getEditorState() == 11) {
				setSubtitleMode(true);
				if (EditorActivity.isPaused2) {
					EditorActivity.isPaused2 = false;
				}
			} else if (glView.getEditorState() == 12) {
				setEditPanelVisible(true);
				if (this.isEmojiShown) {
					isEmojiShown = false;
				}
			} else {
				// The extra state checks cannot be true in this branch since states 10 and 11 were
				// handled above.
				if (toolbarLayout.getVisibility() == View.GONE
						&& glView.getEditorState() != 10
						&& glView.getEditorState() != 11) {
					toolbarLayout.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(appContext,
							R.anim.editor_top);
					toolbarLayout.setAnimation(animation);
				}
				if (clipListView != null
						&& clipListView.getVisibility() == View.GONE) {
					clipListView.setVisibility(View.VISIBLE);
					// The guide flag is written only once; isHidden is cleared so later calls skip
					// the write.
					if (isHidden) {
						SharedPreferences pre = this.getSharedPreferences(
								"guide_info", Context.MODE_PRIVATE);
						// commit() writes synchronously on the main thread.
						pre.edit().putBoolean("editor_top_guide_show", false)
								.commit();
						isHidden = false;
					}
				}

				if (RefreshState.useRenderScript) {
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if (lnTopRight != null) {
						lnTopRight.setVisibility(View.GONE);
					}
				}
			}

		}
	}
}
