package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.SlideEditor;
import com.obrotix.videoshow.videoslide.adapter.ClipAdapter;
import com.obrotix.videoshow.videoslide.adapter.TimeClipAdapter;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.EditableLayer;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.RecordSeekbar;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;
import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import lib.text.util.TextMeasure;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

public class EditorActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, EmojiEventListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnBufferingUpdateListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnCompletionListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnErrorListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnImageSizeChangedListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnInfoListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnOutOfMemoryErrorListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnPreparedListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnProgressUpdateListener,
		org.melvetor.danmaku.player.AbsMediaPlayer.OnVideoSizeChangedListener {

	RecordSeekbar recordSeekBar;

	MediaDatabase mediaDatabase = null;
	MediaPlayer mediaPlayer2;
	VideoRenderer renderer2 = null;
	int prevIndex = -1;
	public static Context appContext;
	ClipAdapter clipAdapter;
	HorizontalListView clipListView;
	private int dragIndex = 0;

	SlideEditor editModeHelper;

	String[] optionLabels;
	float lastX;

	float lastY;

	float fontSize = 50;

	float borderTextSize = 50;

	int textColor;

	int lastX2;
	int lastY2;

	Button actionButton;
	Button playButton2;

	public static boolean isSeeking = false;

	long endMillis;

	public static int baseWidth = 0;

	float durationScale;

	float trimStart = 0.0F;
	float trimEnd = 0.0F;

	TextRangeSeekBar<Number> textRangeBar;
	TextRangeSeekBar<Number> rangeSeekBar;
	HashMap<String, EditableLayer> clipViewMap;
	HashMap<String, EditableLayer> stickerLayerMap;

	List<HashMap<String, String>> drawableItems;
	List<HashMap<String, String>> fontItems;

	private FrameLayout coverFrame;

	private  FrameLayout overlayFrame;

	private  FrameLayout deleteContainer;

	private String isOneClip = "false";
	EditableLayer activeSticker;

	EditableLayer currentStickerLayer;

	float clipStartTime;
	float clipStartSec;
	TextEntity selectedText;
	
	FxStickerEntity selectedSticker;

	Handler messageHandler;

	SlidingLayout colorSlidingLayout;
	Handler uiHandler;

	/**
	 * 待编辑片段
	 */
	MediaClip currentClip = null;
	private TextView timeText;
	TextView timeLabel;
	TextView durationLabel;
	private int frameIndex = 0;
	private SlidingLayout editPanel;
	private EditorPanelController panelController;
	FreePuzzleView textPuzzleView;
	FreePuzzleView stickerPuzzleView;
	private  TextView titleView;
	private long lastClickTime;
	int durationMode;
	SeekBar cutSeekBar;

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * Rescales every timing tied to an image clip when its display length changes. durationMode 0
	 * applies the new length to all image clips, 1 only to currentClip. Video clips are never
	 * touched. Example: a clip going from 3000 to 6000 gives scale 2.0, so a text spanning
	 * 500..1500 becomes 1000..3000.
	 */
	private void updateClipDuration(int duration) {
		boolean hasTextEntity = editModeHelper.hasTextItems();
		boolean hasStickerEntity = editModeHelper.hasStickerItems();
		if(durationMode == 0){
			ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
			if (clipArray != null) {
				float scale;
				int clipDuration;
				for (MediaClip clip : clipArray) {
					if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
						clipDuration = clip.getClipDuration();
						clip.duration = duration;
						// Ratio of the new length to the old one. If getClipDuration() returns 0
						// this is infinity or NaN, and the int casts below then clamp or zero the
						// times.
						scale = (float) duration / clipDuration;
						// With a scale of exactly 1.0 the stored times are left as they are, which
						// avoids int truncation drift on repeated calls.
						if(hasTextEntity && scale!=1.0f){
							List<TextEntity> textList = clip.getTextList();
							for (TextEntity entity : textList) {
								// Text times are int milliseconds, so each rescale truncates
								// toward zero. 333 * 1.5 gives 499, not 499.5.
								entity.start_time = (int) ((float) entity.start_time * scale);
								entity.end_time = (int) ((float) entity.end_time * scale);
							}
							EditableLayer layer = clipViewMap.get(clip.uuid);
							// This reassigns activeSticker for each clip in turn, so after the
							// loop it points at the last clip's layer. The block after the loop
							// restores it to currentClip.
							activeSticker = layer;
							if(layer!=null ){
								for (ClipSubtitleInfo clipSubtitleInfo : layer.getList()) {
									clipSubtitleInfo.startTime = (int) ((float) clipSubtitleInfo.startTime * scale);
									clipSubtitleInfo.endTime = (int) ((float) clipSubtitleInfo.endTime * scale);
								}
							}
							if (textPuzzleView != null) {
								// setTokenList switches the puzzle view to this clip's tokens, so
								// getTokenList() below returns only this clip's items.
								textPuzzleView.setTokenList(clip.uuid);
								if(textPuzzleView.getTokenList()!=null){
									for(StickerItem item : textPuzzleView.getTokenList()){
										if(item!=null){
											// translateX and translateY here carry the token's
											// start and end times, not pixel offsets. They are
											// scaled like the entity times so the overlay stays in
											// step.
											item.setTranslate((int)((float)item.translateX* scale), (int)((float)item.translateY * scale) );
										}
									}
								}
							}						}
						if(hasStickerEntity && scale!=1.0f){
							List<FxStickerEntity> stickerFxList = clip.getStickerList();
							if(stickerFxList!=null){
								for (FxStickerEntity entity : stickerFxList) {
									// Sticker times are float seconds, not int milliseconds, so
									// they are scaled without truncation.
									entity.startTime = (float) entity.startTime * scale;
									entity.endTime = (float) entity.endTime * scale;
								}
							}

							EditableLayer stickerLayer = stickerLayerMap.get(clip.uuid);
							currentStickerLayer = stickerLayer;
							if (stickerLayer != null) {
								List<ClipSubtitleInfo> list = stickerLayer.getList();
								if (list != null) {
									for (ClipSubtitleInfo clipSubtitleInfo : list) {
										clipSubtitleInfo.startTime = (int) ((float) clipSubtitleInfo.startTime * scale);
										clipSubtitleInfo.endTime = (int) ((float) clipSubtitleInfo.endTime * scale);
									}
								}
							}
							if( stickerPuzzleView!=null ){
								stickerPuzzleView.setTokenList(clip.uuid);
								if(stickerPuzzleView.getTokenList()!=null){
									for(StickerItem item : stickerPuzzleView.getTokenList()){
										if(item!=null){
											item.setTranslate( (int)((float)item.translateX * scale) , (int)((float)item.translateY * scale) );
										}
									}
								}
							}
						}
					}
				}
				// Restores the layers and token lists to currentClip after the loop left them
				// pointing at the last image clip. This block dereferences textPuzzleView and
				// stickerPuzzleView without a null check.
				if(currentClip!=null){
					EditableLayer layer = clipViewMap.get(currentClip.uuid);
					activeSticker = layer;
					textPuzzleView.setTokenList(currentClip.uuid);
					EditableLayer stickerLayer = stickerLayerMap.get(currentClip.uuid);
					currentStickerLayer = stickerLayer;
					stickerPuzzleView.setTokenList(currentClip.uuid);
				}
			}
		}else if(currentClip!=null && currentClip.mediaType == VideoEditData.IMAGE_TYPE){
			// Per-clip mode: the new length is written even if unchanged. Rescaling runs only when
			// it differs.
			int clipDuration = currentClip.getClipDuration();
			currentClip.duration = duration;
			if(clipDuration!=duration){
				float scale = (float) duration / clipDuration;
				if(hasTextEntity && currentClip.getTextList()!=null){
					List<TextEntity> textList = currentClip.getTextList();
					for (TextEntity entity : textList) {
						entity.start_time = (int) ((float) entity.start_time * scale);
						entity.end_time = (int) ((float) entity.end_time * scale);
					}
					EditableLayer layer = clipViewMap.get(currentClip.uuid);
					activeSticker = layer;
					if(layer!=null && layer.getList() != null){
						for (ClipSubtitleInfo clipSubtitleInfo : layer.getList()) {
							clipSubtitleInfo.startTime = (int) ((float) clipSubtitleInfo.startTime * scale);
							clipSubtitleInfo.endTime = (int) ((float) clipSubtitleInfo.endTime * scale);
						}
					}
					if( textPuzzleView!=null ){
						textPuzzleView.setTokenList(currentClip.uuid);
						if(textPuzzleView.getTokenList()!=null){
							for(StickerItem item : textPuzzleView.getTokenList()){
								if(item!=null){
									item.setTranslate((int)((float)item.translateX * scale), (int)((float)item.translateY * scale) );
								}

							}
						}
					}
				}
				if( hasStickerEntity && currentClip.getStickerList()!=null ){
					List<FxStickerEntity> stickerList = currentClip.getStickerList();
					for (FxStickerEntity entity : stickerList) {
						entity.startTime = (float) entity.startTime * scale;
						entity.endTime = (float) entity.endTime * scale;
					}

					EditableLayer stickerLayer = stickerLayerMap.get(currentClip.uuid);
					currentStickerLayer = stickerLayer;
					if(stickerLayer!=null && stickerLayer.getList() != null){
						for (ClipSubtitleInfo clipSubtitleInfo : stickerLayer.getList()) {
							clipSubtitleInfo.startTime = (int) ((float) clipSubtitleInfo.startTime * scale);
							clipSubtitleInfo.endTime = (int) ((float) clipSubtitleInfo.endTime * scale);
						}
					}
					if( stickerPuzzleView!=null ){
						stickerPuzzleView.setTokenList(currentClip.uuid);
						if(stickerPuzzleView.getTokenList()!=null){
							for(StickerItem item : stickerPuzzleView.getTokenList()){
								if(item!=null){
									item.setTranslate((int)((float)item.translateX* scale), (int)((float)item.translateY * scale) );
								}
							}
						}
					}
				}
			}
		}
		// Message 8 is posted on every call, even when nothing was rescaled, so messageHandler
		// must already be set.
		Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "updateDuration");
		Message message = new Message();
		message.what = 8;
		messageHandler.sendMessage(message);
	}


	/**
	 * The incoming durationMode decides both the dialog title and this.durationMode. This value is
	 * what updateClipDuration reads after an item is picked, with 0 meaning all photos and
	 * anything else meaning this photo only.
	 */
	final void showDurationDialog(int durationMode) {
		// 默认是对全部片段操作
		this.durationMode = 0;
		Resources res = appContext.getResources();
		String[] timeClipList = res
				.getStringArray(R.array.duration_option_message_new);
		LayoutInflater inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_set_clip_time, null);
		// The dialog is built on the static appContext. That context must be an Activity context
		// for show() to succeed.
		Dialog durationDialog = new Dialog(appContext,
				R.style.Transparent);
		durationDialog.setContentView(dialogView);
		final ListView timeClipListView = (ListView) durationDialog
				.findViewById(R.id.dialog_time_clip_list);
		TimeClipAdapter adapter = new TimeClipAdapter(this,
				timeClipList, AppPreferences.getTimeClipPosition(this));
		timeClipListView.setAdapter(adapter);
		TextView title = (TextView) durationDialog.findViewById(R.id.tv_set_time_title);
		if(durationMode == 0){
			this.durationMode = 0;
			title.setText(R.string.duration_all_photo);
		}else {
			title.setText(R.string.duration_this_photo);
			this.durationMode = 1;
		}

		timeClipListView
				.setOnItemClickListener(new DurationItemClickListener(this, durationDialog,adapter));
		durationDialog.show();
	}

	/**
	 * Debounce: returns true for a second call within 1000 ms. lastClickTime only advances on
	 * accepted clicks, so a burst of taps is measured from the first accepted one. A clock moving
	 * backwards gives a negative gap, which counts as not rapid.
	 */
	public boolean isRapidClick() {
		long timeMillis = System.currentTimeMillis();
		long l = timeMillis - this.lastClickTime;
		long span = 0;
		boolean bool = false;
		if (span < l && l < 1000) {
			bool = true;
		} else {
			this.lastClickTime = timeMillis;
			bool = false;
		}
		return bool;
	}

	/**
	 * Same 1000 ms debounce as isRapidClick but on its own timestamp (endMillis), so seek taps and
	 * clicks do not block each other.
	 */
	public boolean isRapidSeekClick() {
		long timeMillis = System.currentTimeMillis();
		long l = timeMillis - this.endMillis;
		long span = 0;
		boolean bool = false;
		if (span < l && l < 1000) {
			bool = true;
		} else {
			this.endMillis = timeMillis;
			bool = false;
		}
		return bool;
	}

	public void initClipList() {
		actionButton = (Button) findViewById(R.id.bt_add_img);
		actionButton.setOnClickListener(new ClipSelectPopupListener(this));
		clipListView = (HorizontalListView) findViewById(R.id.hs_listview);
		Logger.debug("cxs", "isone_clip=" + this.isOneClip);
		// The list is hidden only in single-clip mode with exactly one clip. Any other count keeps
		// it visible.
		if (isOneClip.equals("true")) {
			if (mediaDatabase.getClipArray() != null
					&& mediaDatabase.getClipArray().size() == 1) {
				clipListView.setVisibility(View.GONE);
			} else {
				clipListView.setVisibility(View.VISIBLE);
			}
		}else{
			clipListView.setVisibility(View.VISIBLE);
		}

		clipListView.setMediaDB(mediaDatabase);
		clipListView.setMyView(renderer2);
		clipAdapter = new ClipAdapter(this, 1, clipListView);

		clipAdapter.setClips(mediaDatabase.getClipArray());
		clipListView.setAdapter(clipAdapter);
		clipListView.setBarHeight(RefreshState.statusBarHeight);
		clipListView.setOnItemClickListener(new ClipItemClickListener2(this));

		clipListView.setDeleteListener(new ClipDeleteListener(this));

		clipListView.setMoveListener(new ClipMoveListenerAdapter(this));

		clipListView.setDateChangeListener(new DateChangeListenerAdapter(this));

		deleteContainer = (FrameLayout) findViewById(R.id.ed_fm_delete);
		clipListView.setDeleteLayout(deleteContainer, false);

		// The title depends only on the first clip's type: image clips offer duration editing, and
		// everything else offers trim.
		if (mediaDatabase != null && mediaDatabase.getClipArray() != null){
			if (mediaDatabase.getClipArray().size() > 0) {
				MediaClip media = mediaDatabase.getClipArray().get(0);
				if (media != null && media.mediaType == VideoEditData.IMAGE_TYPE){
					titleView.setText(getResources().getString(R.string.editor_trim_duration));
				} else{
					titleView.setText(getResources().getString(R.string.editor_trim));
				}
			}
		}
	}


	/**
	 * 初始化文字输入面板
	 */
	public void initTextEditor() {
		if(clipViewMap==null){
			clipViewMap = new HashMap<String,EditableLayer>();
		}
		if(currentClip == null){
			try {
				selectClip(editModeHelper.getClipIndexByTime(renderer2.getRenderTime()), true);
				if(currentClip==null){
					hideTextEditor();
					return;
				}
			} catch (Exception e) {
				hideTextEditor();
				e.printStackTrace();
				return;
			}
		}
		activeSticker = clipViewMap.get(currentClip.uuid);

		if (textPuzzleView != null) {
			// Clears the previous selection before switching token lists, so no token from another
			// clip stays selected.
			textPuzzleView.getTokenList().setSelectedToken(null);
			textPuzzleView.setTokenList(currentClip.uuid);

		}
		if (activeSticker != null) {
			Logger.debug("cxs", "texteditview=" + activeSticker.getList().size());
		}
		if (activeSticker == null ){
			activeSticker = new EditableLayer(appContext);
			clipViewMap.put(currentClip.uuid, activeSticker);
		}

		// This must run after activeSticker is assigned. loadTextEntities fills only an empty
		// layer, so re-entering does not duplicate items.
		loadTextEntities();
		activeSticker
				.setOnTouchListener(new TimelineTouchListener2(this));
		coverFrame.removeAllViews();
		coverFrame.addView(activeSticker);
	}


	/**
	 * Sticker counterpart of initTextEditor, with one layer per clip uuid in stickerLayerMap.
	 */
	public void initStickerEditor() {
		if (stickerLayerMap == null) {
			stickerLayerMap = new HashMap<String, EditableLayer>();
		}
		if (currentClip == null) {
			try {
				selectClip(editModeHelper.getClipIndexByTime(renderer2
						.getRenderTime()), true);
				if (currentClip == null) {
					hideStickerEditor();
					return;
				}
			} catch (Exception e) {
				hideStickerEditor();
				e.printStackTrace();
				return;
			}
		}

		if (stickerPuzzleView != null) {
			stickerPuzzleView.getTokenList().setSelectedToken(null);
			stickerPuzzleView.setTokenList(currentClip.uuid);
		}

		currentStickerLayer = stickerLayerMap.get(currentClip.uuid);
		if(currentStickerLayer == null){
			// A new layer means no sticker of this clip is selected yet.
			selectedSticker = null;
			currentStickerLayer = new EditableLayer(appContext);
			stickerLayerMap.put(currentClip.uuid, currentStickerLayer);
		}

		loadStickerEntities();
		currentStickerLayer.setOnTouchListener(new SecondTimelineTouchListener(this));

		overlayFrame.removeAllViews();
		overlayFrame.addView(currentStickerLayer);
	}


	public void stopMediaPlayer() {
		if (mediaPlayer2 != null)
			mediaPlayer2.stop();
	}

	public void resetEditor() {

	}


	/**
	 * Selects the last text item in the layer, not one under the playhead. Its midpoint time,
	 * aTime in ms within the clip, finds the entity and moves the renderer there. Example:
	 * 1000..3000 gives aTime 2000.
	 */
	public void selectTextAtPlayhead() {
		isSeeking = false;
		if(activeSticker == null || activeSticker.getList() == null || activeSticker.getList().size() == 0){
			selectedText = null;
			textRangeBar.setVisibility(View.GONE);
		}else{
			List<ClipSubtitleInfo> clipList = activeSticker.getList();
			ClipSubtitleInfo clipSubtitleInfo = clipList.get(clipList.size() - 1);
			float startTime  = clipSubtitleInfo.startPosition;
			float endTime = clipSubtitleInfo.startPosition + clipSubtitleInfo.length;
			int aTime = (clipSubtitleInfo.startTime + clipSubtitleInfo.endTime)/2;
			TextEntity cliptoText = currentClip.findText(aTime);
			selectedText = cliptoText;
			if (cliptoText != null) {

				fontSize = selectedText.size;
				cutSeekBar.setProgress((int) fontSize);

				textColor = selectedText.color;
				colorSlidingLayout.setSelectedColor(textColor);


				textRangeBar.setSelectedRange(textRangeBar.toValue(startTime), textRangeBar.toValue(endTime));
				if (textRangeBar.getVisibility() == View.GONE) {
					textRangeBar.setVisibility(View.VISIBLE);
				}

				activeSticker.selectItem(clipSubtitleInfo);
				// clipStartTime is in seconds and aTime in ms, hence the divide by 1000.
				renderer2.setRenderTime(clipStartTime + ((float) aTime / 1000.0f));
				// 根据时间播放视频图像
				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
					// Video clips also need the decoder seeked. The offset is in ms from the
					// clip's source start.
					int seekProgress = (int) (clipStartSec * 1000) + aTime;
					renderer2.seekVideo(seekProgress);
				}
				// Index 0 selects among text tokens. selectStickerAtPlayhead uses 1 for stickers.
				textPuzzleView.getTokenList().selectTokenAt(0, aTime);
				StickerItem stickerEntity = textPuzzleView.getTokenList().getSelectedToken();
				// 如果需要显示文本，还需要调整textPuzzle的位置
				if (mediaDatabase.isDraft && stickerEntity != null) {
					stickerEntity.setHidden(false);
					int x = (int) stickerEntity.getPosition().y;
					if ((x != selectedText.offset_y) && (FxConfig.enableTrace || selectedText.change_y != 0 || selectedText.change_x != 0)) {
						uiHandler.post(new ScrollToOffsetRunnable2(this));

					} else if (!FxConfig.enableTrace && x != selectedText.offset_y && (selectedText.change_y == 0 || selectedText.change_x == 0)) {

						uiHandler.post(new CenterViewRunnable(this));
					}

				}
				textPuzzleView.postInvalidate();
			}
		}
	}

	/**
	 * Sticker counterpart of selectTextAtPlayhead, using the last item's midpoint.
	 * findStickerEntity takes seconds, so aTime is divided by 1000.
	 */
	public void selectStickerAtPlayhead() {
		if (currentStickerLayer == null || currentStickerLayer.getList() == null || currentStickerLayer.getList().size() == 0){
			selectedSticker = null;
			rangeSeekBar.setVisibility(View.GONE);
		}else{
			List<ClipSubtitleInfo> clipList = currentStickerLayer.getList();
			ClipSubtitleInfo clipSubtitleInfo = clipList.get(clipList.size() - 1);
			float startTime  = clipSubtitleInfo.startPosition;
			float endTime = clipSubtitleInfo.startPosition + clipSubtitleInfo.length;
			int aTime = (clipSubtitleInfo.startTime + clipSubtitleInfo.endTime)/2;
			FxStickerEntity cliptoEntity = currentClip.findStickerEntity((float) aTime / 1000.0f);
			selectedSticker = cliptoEntity;
			if (cliptoEntity != null) {

				rangeSeekBar.setSelectedRange(rangeSeekBar.toValue(startTime), rangeSeekBar.toValue(endTime));

				if(rangeSeekBar.getVisibility() == View.GONE){
					rangeSeekBar.setVisibility(View.VISIBLE);
				}

				currentStickerLayer.selectItem(clipSubtitleInfo);
				renderer2.setRenderTime(clipStartTime + ((float) aTime / 1000.0f));
				// 根据时间播放视频图像
				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
					int seekProgress = (int) (clipStartSec * 1000) + aTime;
					renderer2.seekVideo(seekProgress);
				}
				stickerPuzzleView.getTokenList().selectTokenAt(1, aTime);
				stickerPuzzleView.postInvalidate();
			}
		}
	}


	/**
	 * Builds the layer items and puzzle tokens from the clip's stored texts, only when the layer
	 * is still empty. This keeps repeated calls idempotent.
	 */
	public void loadTextEntities() {
		if (currentClip == null
				|| currentClip.getTextList() == null || activeSticker.getList().size() != 0) {
			return;
		}
		textPuzzleView.setTokenList(currentClip.uuid);
		List<TextEntity> textList = currentClip.getTextList();
		for (TextEntity burnText : textList) {
			ClipSubtitleInfo clipSubtitleInfo = new ClipSubtitleInfo(appContext,
					burnText.from_x, burnText.end_x, burnText.start_time,
					burnText.end_time,screenHeight);
			activeSticker.setpadding(textRangeBar.getpadding());
			activeSticker.addItem(clipSubtitleInfo);
			// Borders that are missing or hold the values tested here are recomputed from the
			// measured text at borderTextSize.
			if(burnText.border == null || burnText.border[0] == 20 || burnText.border[2] == 0 || burnText.border[2] == 300){
				int wh[] = TextMeasure.measure(burnText.title, borderTextSize, burnText.font_type);
				burnText.setBorder(new int[] { 0, 0, wh[0],wh[1] });
			}
			StickerItem addToken = textPuzzleView.addToken(burnText.title, burnText.border,false);

			textPuzzleView.setOnTokenChangeListener(new EditorCallbackListener(this));
			
			fontSize = burnText.size;

			textPuzzleView.setResetLayout(false);

			textPuzzleView.setCenter(burnText.screen_width / 2, burnText.screen_height / 2);
			addToken.setTag(burnText.png_path);

			textPuzzleView.setBorder(burnText.border);
			addToken.setHidden(true);
			addToken.setTextSize(burnText.freeTextSize);
			addToken.setTextColor(ColorTable.colorTable[burnText.color]);
			addToken.setFont(null, burnText.font_type);
			// Token translate holds start and end times in ms, matching what updateClipDuration
			// rescales.
			addToken.setTranslate(burnText.start_time, burnText.end_time);
			// after set layout size add matrix
			if (burnText.rotate_init != 0f) {
				addToken.padding = burnText.rotate_init;
				addToken.initialized = false;
			}
			Matrix matrix = new Matrix();
			matrix.setValues(burnText.matrix_value);
			addToken.setMatrix(matrix);
			addToken.setOffset(burnText.offset_x, burnText.offset_y);
			addToken.setCanvasSize(burnText.bmp_w, burnText.bmp_h);
		}
		textPuzzleView.setVisibility(View.VISIBLE);
		textPuzzleView.postInvalidate();
	}

	/**
	 * Loads sticker tokens for currentClip, only into an empty layer. Entity times are seconds and
	 * are converted to ms for the layer and tokens.
	 */
	public void loadStickerEntities(){

		if(currentClip==null||currentClip.getStickerList()==null || currentStickerLayer.getList().size() != 0 ){
			return;
		}
		stickerPuzzleView.setTokenList(currentClip.uuid);
		List<FxStickerEntity> stickerList = currentClip.getStickerList();
		for (FxStickerEntity stickerEntity : stickerList) {
			ClipSubtitleInfo clipSubtitleInfo = new ClipSubtitleInfo(appContext,
					stickerEntity.from_x, stickerEntity.end_x,
					(int)(stickerEntity.startTime * 1000.0f),
					(int)(stickerEntity.endTime * 1000.0f),screenHeight);
			currentStickerLayer.setpadding(rangeSeekBar.getpadding());
			currentStickerLayer.addItem(clipSubtitleInfo);

			// Any border not at origin or not square is reset to a square sized against a 720 wide
			// base. Example: baseWidth 1080 gives 128 * 1.5 = 192.
			if (stickerEntity.border[0] !=0 || stickerEntity.border[1] != 0 || stickerEntity.border[2] != stickerEntity.border[3]
				){
				stickerEntity.border[0] = 0;
				stickerEntity.border[1] = 0;
				stickerEntity.border[2] = (int) (128 * ((float) baseWidth / 720.0f));
				stickerEntity.border[3] = stickerEntity.border[2];
			}

			StickerItem addToken = stickerPuzzleView.addToken("s",
					stickerEntity.border,true);
			stickerPuzzleView.setOnTokenChangeListener(new EditorEventListener(this));
			addToken.setTranslate((int)(stickerEntity.startTime*1000.0f), (int)(stickerEntity.endTime*1000.0f));
			
			addToken.setOnMatrixChangeListener(new MatrixCallback(this));
			rangeSeekBar.setVisibility(View.VISIBLE);
			stickerPuzzleView.setResetLayout(false);
			stickerPuzzleView.setBorder(stickerEntity.border);
			addToken.setHidden(true);

			// after set layout size add matrix
			if(stickerEntity.rotate_init != 0f){
				addToken.padding = stickerEntity.rotate_init;
				addToken.initialized = false;
			}
			Matrix matrix = new Matrix();
			matrix.setValues(stickerEntity.matrix_value);
			addToken.setMatrix(matrix);

		}
		// Leaves no sticker selected after loading, and clears what a previous selection drew.
		if( stickerPuzzleView.getTokenList() != null && stickerPuzzleView.getTokenList().getSelectedToken() != null){
			stickerPuzzleView.getTokenList().setSelectedToken(null);
			stickerPuzzleView.clearCanvas();
		}
		Message message = new Message();
		message.what = 33;
		messageHandler.sendMessage(message);
	}

}
