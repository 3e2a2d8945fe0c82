package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.audio.AudioPlayer;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.EditableLayer;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.tool.mSeekbar;

import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxConfig;

import text.layout.util.TextMeasure;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

public class EditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, EmojiEventListener,
		AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
		AbsMediaPlayer.OnImageSizeChangedListener, AbsMediaPlayer.OnInfoListener,
		AbsMediaPlayer.OnOutOfMemoryErrorListener, AbsMediaPlayer.OnPreparedListener,
		AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener {

	public static int editorIndex;
	public static int screenHeight;
	public static Context appContext;
	public static boolean inEditMode;
	public static boolean stickerEditBlocked = false;
	public static boolean textEditBlocked = false;
	public static boolean isSeeking = false;
	public static int baseWidth = 0;
	public static int lastTrans = 0;

	SeekBar cutSeekBar;
	TextEntity selectedText;
	FxStickerEntity selectedSticker;
	float dragScale;
	LinearLayout musicPanel;
	ImageView fxIcon;
	List<HashMap<String, String>> fontList;
	ImageView previewImage;
	AudioPlayer audioPlayer;
	HashMap<String, EditableLayer> clipViewMap;
	HashMap<String, EditableLayer> stickerLayerMap;
	FreePuzzleView textPuzzleView;
	FreePuzzleView stickerPuzzleView;
	private LinearLayout filterBar;
	private LinearLayout fxLayoutSix;
	Button playButton;
	LinearLayout frameBar;
	SlidingLayout fontSlidingLayout;
	EditableLayer activeSticker;
	EditableLayer currentStickerLayer;
	private SlidingLayout filterSlider;
	private SlidingItemAdapter dragListener;
	TextRangeSeekBar<Number> textRangeBar;
	LinearLayout fxPanel;
	TextView startText;
	TextView endText;
	TextRangeSeekBar<Number> rangeSeekBar;
	int stickerStart;
	int stickerEnd;
	private Button confirmButton;
	String outputPath;
	private LinearLayout outputLayout;
	LinearLayout cropLayout;
	private Button cropButton;
	SlidingLayout colorSlidingLayout;
	private EditorState editorState;
	int textColor;
	private Button rotateButton;
	LinearLayout rotateLayout;
	private Button flipButton;
	private FrameLayout textEditFrame;
	private String imagePath;
	private File tempFile;
	private File stickerFile;
	private Uri imageUri;
	private Button rotateActionButton;
	private LinearLayout rotateTopBar;
	private ImageView rotateImage;
	mSeekbar progressBar;
	TextView timeText;
	long lastTime;
	Handler uiHandler;

	VideoRenderer glView = null;

	public boolean isActive = false;
	boolean textChanged = false;
	public boolean needRefresh = false;
	float fontSize = 50.0F;
	float borderTextSize = 50.0F;
	private int tabIndex = 0;
	int fontIndex = 0;
	AbsMediaPlayer mediaPlayer = null;
	MediaDatabase mediaDatabase = null;
	MediaClip currentClip = null;
	private String tempDir = new StringBuilder(String.valueOf(MediaPaths.getRootDir()))
			.append(File.separator).append("Temp").append(File.separator).toString();
	private String userStickerDir = new StringBuilder(String.valueOf(MediaPaths.getRootDir()))
			.append(File.separator).append("UserSticker").append(File.separator).toString();
	int durationMs = -1;
	float seekPosition = 0.0F;
	float clipStartTime;
	float clipStartSec;

	public void hideStickerEditor() {
		if (stickerEditBlocked) {
			ToastUtil.show(
					getResources().getString(
							R.string.voice_info1), -1, 0);
			return;
		}
		// The sticker layer is looked up per clip uuid and may be null when the clip has no
		// sticker layer yet. Every later use checks for null.
		currentStickerLayer = stickerLayerMap.get(currentClip.uuid);
		if (currentStickerLayer != null && currentStickerLayer.isPlaying()) {
			pausePreview();
			currentStickerLayer.stop();
		}
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		refreshStickerPanel();
		progressBar.setSingleBackGround(false);

		if (selectedSticker != null) {
			// Range-bar values are percentages of the clip, so dividing by 100 and scaling by
			// durationMs gives milliseconds. For example, with durationMs 8000 and a min value of
			// 25, the start is 2000 ms.
			int startTime = (int) (durationMs * (rangeSeekBar
					.getSelectedMinValue().floatValue() / 100));
			int endTime = (int) (durationMs * (rangeSeekBar
					.getSelectedMaxValue().floatValue() / 100));
			// The stored positions come from a value-to-screen-to-position round trip, so they
			// match the units the bar uses later in positionToScreen when the range is restored.
			float startPoint = rangeSeekBar
					.screenToPosition(rangeSeekBar
							.valueToScreen(rangeSeekBar
									.getSelectedMinValue()));
			float endPoint = rangeSeekBar
					.screenToPosition(rangeSeekBar
							.valueToScreen(rangeSeekBar
									.getSelectedMaxValue()));
			selectedSticker.from_x = startPoint;
			selectedSticker.end_x = endPoint;

			ClipSubtitleInfo info = new ClipSubtitleInfo(
					appContext, startPoint, endPoint, startTime,
					endTime, screenHeight);
			if (currentStickerLayer != null) {
				currentStickerLayer.setpadding(rangeSeekBar.getpadding());
				currentStickerLayer.addInfo(info);
			}
			// Only the entity's timing fields are written back here. The draft save at the end of
			// the method persists the change.
			currentClip.updateStickerEntity(selectedSticker);
			uiHandler.post(new StickerRefreshRunnable(this));
		}

		// The editor UI is restored before the render time is rewound, so the preview returns to
		// the start of the clip once sticker editing closes.
		restoreEditorUI();

		glView.setRenderTime(clipStartTime);
		if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
			// clipStartSec is in seconds and seekVideo takes milliseconds. Image clips have no
			// video stream, so they are only re-rendered at clipStartTime.
			glView.seekVideo((int) (clipStartSec * 1000));
		}
		// The draft data is set first and then saved, so the save writes the database that was
		// just edited.
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
	}

	/** 初始化文字编辑控件 */
	public void initTextViews() {
		textEditFrame = (FrameLayout) findViewById(R.id.fm_text_edit);
		clipViewMap = new HashMap<String, EditableLayer>();

		filterBar = (LinearLayout) findViewById(R.id.ln_top_text);
		filterBar.setOnClickListener(new TextTopBarClickListener(this));

		textRangeBar = (TextRangeSeekBar<Number>) findViewById(R.id.rsb_text);
		textRangeBar.setSelectedMaxValue(0);
		textRangeBar.setTextTouch(true);
		fxPanel = (LinearLayout) findViewById(R.id.ln_bottom_text);

		startText = (TextView) findViewById(R.id.tx_text_1);
		endText = (TextView) findViewById(R.id.tx_text_2);

		outputLayout = (LinearLayout) findViewById(R.id.ln_editor_color); // colorLayout
		cropLayout = (LinearLayout) findViewById(R.id.ln_editor_color_hsview); // colorBtnPanel
		cropButton = (Button) findViewById(R.id.bt_editor_color); // colorButton

		rotateLayout = (LinearLayout) findViewById(R.id.ln_editor_font_hsview); // fontBtnPanel
		rotateButton = (Button) findViewById(R.id.bt_editor_font); // fontBtn

		colorSlidingLayout = (SlidingLayout) findViewById(R.id.ln_color_sliding); // colorList
		fontSlidingLayout = (SlidingLayout) findViewById(R.id.ln_fonttype_sliding); // fontList

		flipButton = (Button) findViewById(R.id.bt_editor_fonttype); // fontTypeBtn
		frameBar = (LinearLayout) findViewById(R.id.ln_editor_fonttype_hsview); // fontTypeBtnPanel

		cutSeekBar = (SeekBar) findViewById(R.id.font_seekBar);
		cutSeekBar.setProgress(50);

		confirmButton = (Button) findViewById(R.id.bt_text_add);
		confirmButton.setOnClickListener(new AddTextClickListener(this));

		textRangeBar.setOnTouchListener(new TextRangeTouchListener(this));
		textRangeBar.setOnRangeSeekBarChangeListener(new TextRangeChangeListener(this));

		cropButton.setOnClickListener(new ColorButtonClickListener(this));
		rotateButton.setOnClickListener(new FontButtonClickListener(this));
		flipButton.setOnClickListener(new FontTypeButtonClickListener(this));

		colorSlidingLayout
				.setOnSelectOnclickListener(new ColorSelectListener(this));
		fontSlidingLayout
				.setOnSelectOnclickListener(new FontTypeSelectListener(this));

		textPuzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview);
		textPuzzleView.setTouchCallback(new TextPuzzleTouchCallback(this));
	}

	public void initRotateViews() {
		rotateImage = (ImageView) findViewById(R.id.imgView_ln_rotate);
		rotateTopBar = (LinearLayout) findViewById(R.id.ln_top_rotate);
		rotateTopBar.setOnClickListener(new RotateTopBarClickListener(this));
		rotateActionButton = (Button) findViewById(R.id.bt_rotate);
		rotateActionButton.setOnClickListener(new RotateButtonClickListener(this));
	}

	/**
	 * Pops the most recently added subtitle range off activeSticker and reopens it for editing.
	 * When the list is empty, the bar is hidden and the text puzzle is cleared instead.
	 */
	public void restoreTextRange() {
		if (activeSticker == null) {
			return;
		}

		if (activeSticker.getList().size() == 0) {
			textRangeBar.setVisibility(View.GONE);
			uiHandler.post(new RefreshTokenRunnable(this));
			clearTextPuzzle();
			return;
		}

		isSeeking = false;

		List<ClipSubtitleInfo> list = activeSticker.getList();
		// Only the last entry is restored, so repeated calls walk back through the ranges newest
		// first.
		ClipSubtitleInfo info = list.get(list.size() - 1);
		float startPoint = info.startX;
		float endPoint = info.startX
				+ info.width;
		// The midpoint of the range is used as the lookup time, so it falls inside the text's
		// interval even when the ends touch a neighbour. For example, a range of 1000 to 3000 ms
		// searches at 2000.
		int findtime = (info.startTime + info.endTime) / 2;
		selectedText = currentClip
				.findText(findtime);

		// findtime is in milliseconds, while the render time is in seconds, hence the division by
		// 1000.
		glView.setRenderTime(clipStartTime + (float)findtime/1000);
		if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
			Logger.d("Seek", "EditorActivity.backRangeseekbar ~");
			glView.seekVideo((int) (clipStartSec * 1000) + findtime);
		}

		if (selectedText != null) {
			if (textPuzzleView != null && textPuzzleView.getTokenList() != null) {
				textPuzzleView
						.getTokenList()
						.select(0,
								(selectedText.start_time + selectedText.end_time) / 2);
				applyTextStyle();
				StickerItem current = textPuzzleView.getTokenList().getSelected();
				if(current != null){
					current.setEditing(false);
					// Offset and size corrections apply only to drafts, where the saved position
					// can differ from the freshly laid-out token.
					if (mediaDatabase.isDraft) {
						int offestY = (int) current.getCenter().y;
						if (offestY != selectedText.offset_y
								&& (FxConfig.enableTrace || selectedText.change_y != 0
								|| selectedText.change_x != 0)) {
							uiHandler.post(new ScrollToOffsetRunnable(this));
						} else if (!FxConfig.enableTrace
								&& offestY != selectedText.offset_y
								&& (selectedText.change_y == 0
								|| selectedText.change_x == 0)) {
							uiHandler.post(new CenterOffsetRunnable(
									this));
						}
						float cellWidth = current.getSize().x;
						Logger.d("FreeCell", "cellW:"+ cellWidth + "| findtext.cellWidth:" + selectedText.cellWidth);
						// A stored cellWidth of 0 means no width was saved. Widths are compared
						// rounded, so sub-pixel differences do not trigger a rescale.
						if (selectedText.cellWidth != 0 && Math.round(cellWidth) != Math.round(selectedText.cellWidth) ) {
							// The scale is the ratio of saved to current width. For example, 300 /
							// 200 gives 1.5, applied to both axes.
							float scale = selectedText.cellWidth / cellWidth;
							textPuzzleView.transformToken(scale, scale, 0);
						}
					}
					textPuzzleView.postInvalidate();
				}
			}
			textColor = selectedText.color;
			colorSlidingLayout.selectItem(textColor);
			fontIndex = selectedText.font_type;
			fontSlidingLayout.selectItem(fontIndex);

			// The value is converted back into a percentage of the clip, starting 10 ms before the
			// text's start time. It is passed to setSelectedMaxValue before the thumbs are
			// positioned.
			float minValue = (selectedText.start_time-10) / ((float) durationMs) * 100;
			textRangeBar.setSelectedMaxValue(minValue);
			textRangeBar.setThumbPositions(textRangeBar
					.positionToScreen(startPoint),
					textRangeBar
							.positionToScreen((endPoint)));
			textRangeBar.setVisibility(View.VISIBLE);
			// The info is removed only after the range bar holds it. hideTextEditor adds it back
			// when editing ends.
			activeSticker.removeInfo(info);
			Logger.d("cxs", "back list size = " + activeSticker.getList()
					.size());
		}
	}

	/**
	 * Sticker counterpart of restoreTextRange. It reopens the newest sticker range, or hides the
	 * bar and clears the puzzle view when none is left.
	 */
	public void restoreStickerRange() {
		if (currentStickerLayer == null) {
			return;
		}

		if (currentStickerLayer.getList().size() == 0) {
			rangeSeekBar.setVisibility(View.GONE);
			uiHandler.post(new ViewRefreshTask(this));
			clearPuzzleView(stickerPuzzleView);
			return;
		}

		List<ClipSubtitleInfo> list = currentStickerLayer.getList();
		ClipSubtitleInfo info = list.get(list.size() - 1);
		float startPoint = info.startX;
		float endPoint = info.startX
				+ info.width;
		int findtime = (info.startTime + info.endTime) / 2;
		selectedSticker = currentClip
				.findStickerEntity((float) findtime / 1000);

		glView.setRenderTime(clipStartTime + (float)findtime/1000);
		if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
			Logger.d("Seek", "EditorActivity.backStickerRangeSeekbar ~");
			glView.seekVideo((int) (clipStartSec * 1000) + findtime);
		}

		if (selectedSticker != null) {
			if (stickerPuzzleView != null && stickerPuzzleView.getTokenList() != null) {
				stickerPuzzleView
						.getTokenList()
						.select(1, findtime);

				StickerItem current = stickerPuzzleView.getTokenList().getSelected();
				if(current != null){
					current.setEditing(false);
					stickerPuzzleView.postInvalidate();
				}

			}

			// The sticker startTime is in seconds, so it is multiplied by 1000 before the same 10
			// ms offset and percentage conversion.
			float minValue = (selectedSticker.startTime*1000-10) / ((float) durationMs) * 100;
			rangeSeekBar.setSelectedMaxValue(minValue);
			rangeSeekBar.setThumbPositions(rangeSeekBar
					.positionToScreen(startPoint),
					rangeSeekBar
							.positionToScreen((endPoint)));
			rangeSeekBar.setVisibility(View.VISIBLE);
			currentStickerLayer.removeInfo(info);
		}
	}

	/**
	 * Lays out a text that has not yet been placed in the GL view (isNotOpgl). It fills in the
	 * display geometry, then creates its token. The method clears isNotOpgl, so it runs at most
	 * once per text.
	 */
	public void applyTextStyle() {
		if (selectedText == null || !selectedText.isNotOpgl) {
			return;
		}
		outputPath = selectedText.title;
		// The text is centred in a baseWidth by lastTrans display. The screen size is fixed at
		// 1080x1920 regardless of the device.
		int[] offsetXY = new int[] {
				baseWidth / 2,  //offestX
				lastTrans / 2	//offestY
		};
		int[] displaySize = new int[] {
				baseWidth,				//displayWidth
				lastTrans,				//displayHeight
				1080,               //screenWidth
				1920                  //screenHeight
		};
		int[] videoSize = new int[] {
				baseWidth, 				//videoWidth
				lastTrans 				//videoHeight
		};

		int rotation = currentClip.getVideoRotation();
		selectedText.size = borderTextSize;
		selectedText.offset_x = offsetXY[0];
		selectedText.offset_y = offsetXY[1];
		selectedText.rotate = rotation;
		selectedText.isNotOpgl = false;
		selectedText.display_width = displaySize[0];
		selectedText.displaye_height = displaySize[1];
		selectedText.screen_width = displaySize[2];
		selectedText.screen_height = displaySize[3];
		selectedText.video_width = videoSize[0];
		selectedText.video_height = videoSize[1];

		int[] minmax = TextMeasure.measure(
				selectedText.title,
				borderTextSize,
				selectedText.font_type);
		// The border starts at the origin and uses the measured width and height of the text at
		// borderTextSize.
		int[] border = {
				0,
				0,
				minmax[0],
				minmax[1]
		};
		selectedText.setBorder(border);

		//添加自由文字
		textPuzzleView.getTokenList().select(0, (selectedText.start_time + selectedText.end_time) / 2);
		textPuzzleView.getTokenList().deselectAll();

		StickerItem current = textPuzzleView.addToken(outputPath, border, false);

		// The line breaks and height come from the created token, so setBorder is called again
		// after they are copied back.
		selectedText.texts = current.lines;
		selectedText.tempH = current.height;
		selectedText.hightLines = current.lineCount;
		selectedText.setBorder(border);
		currentClip.updateText(selectedText);
		selectedText.freeTextSize = selectedText.size;
		current.setTextSize(selectedText.size);
		current.setTranslate(stickerStart, stickerEnd);
		current.setOnTransformListener(new TransformCallback(EditorActivity.this, current));
	}

	public void initFxViews() {
		previewImage = (ImageView) findViewById(R.id.imgViewFx);
		fxLayoutSix = (LinearLayout) findViewById(R.id.ln_top_fx);
		fxIcon = (ImageView) findViewById(R.id.iv_autofx_editor_activity);
		musicPanel = (LinearLayout) findViewById(R.id.ln_bottom_fx);

		filterSlider = (SlidingLayout) findViewById(R.id.ln_editor_sliding);

		fontList = new ArrayList<HashMap<String, String>>();
		// filterIcons and filterNames are indexed together and must have the same length.
		for (int i = 0; i < filterIcons.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("drawable", String.valueOf(filterIcons[i]));
			map.put("text", appContext.getResources().getString(
					filterNames[i]));
			fontList.add(map);
		}

		dragListener = new SlidingItemAdapter(this,
				appContext);
		dragListener.setList(fontList);
		filterSlider.removeAllViews();
		filterSlider.setAdapter(dragListener);
		// The stored filter mode is used as a position in this list, so the list order must match
		// the mode numbering.
		filterSlider.selectPosition(mediaDatabase.getmFilterMode());

		fxIcon.setOnClickListener(new AutoFxClickListener(this));
		fxLayoutSix.setOnClickListener(new FxTopBarClickListener(this));
		filterSlider.setOnSelectOnclickListener(new FilterSelectListener(this));
	}

	/**
	 * Closes text editing. If a text is selected, its range from the bar is written back and
	 * recorded as a subtitle info on activeSticker. The method is refused while textEditBlocked is
	 * set.
	 */
	public void hideTextEditor() {
		if (textEditBlocked) {
			ToastUtil.show(
					getResources().getString(
							R.string.voice_info1), -1, 0);
			return;
		}
		inEditMode = false;
		progressBar.setSingleBackGround(false);

		if (selectedText != null) { // 有字幕时

			int startTime = (int) (durationMs * (textRangeBar
					.getSelectedMinValue().floatValue() / 100));
			int endTime = (int) (durationMs * (textRangeBar
					.getSelectedMaxValue().floatValue() / 100));
			selectedText.start_time = startTime;
			selectedText.end_time = endTime;

			// fontSize is applied here, while applyTextStyle uses borderTextSize. Both start at
			// 50.
			selectedText.size = fontSize;
			selectedText.color = textColor;
			float startPoint = textRangeBar
					.screenToPosition(textRangeBar
							.valueToScreen(textRangeBar
									.getSelectedMinValue()));
			float endPoint = textRangeBar
					.screenToPosition(textRangeBar
							.valueToScreen(textRangeBar
									.getSelectedMaxValue()));
			selectedText.from_x = startPoint;
			selectedText.end_x = endPoint;

			ClipSubtitleInfo info = new ClipSubtitleInfo(
					appContext, startPoint, endPoint, startTime,
					endTime, screenHeight);
			if (activeSticker != null) {
				activeSticker.setpadding(textRangeBar.getpadding());
				activeSticker.addInfo(info);
			}
			uiHandler.post(new TextRefreshRunnable(this));
		}

		// Editing state 4 is also set by startPlayback while in edit mode.
		setEditState(4);

		glView.setRenderTime(clipStartTime);
		if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
			Logger.d("Seek", "seekVideo EditorActivity.HidetextUI ~");
			glView.seekVideo((int) (clipStartSec * 1000));
		}
	}

	protected void startPlayback() {
		if(mediaPlayer != null){
			mediaPlayer.start();
			// The mute state is reapplied on every start, since it is stored per clip and the
			// current clip may have changed.
			updateMuteState(mediaDatabase.getCurrentClip().isMute, false);
			playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
			startBackgroundMusic();
			// Starting playback during text editing moves the editor into state 4.
			if (inEditMode) {
				setEditState(4);
			}
		}
	}
}
