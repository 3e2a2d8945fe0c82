package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.billing.PurchaseManager;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.SlideEditor;
import com.obrotix.videoshow.videoslide.adapter.ClipAdapter;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.EditableLayer;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.RecordSeekbar;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.tool.mSeekbar;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;
import com.obrotix.videoshow.videoslide.util.PopupHelper;
import com.obrotix.videoshow.videoslide.util.RuntimeInfo;
import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.MediaPin;

import java.io.File;
import java.util.HashMap;
import java.util.List;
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
import org.dradelor.videoeditor.database.DraftBoxEntity;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;

public class EditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		EmojiEventListener, OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnImageSizeChangedListener,
		OnInfoListener, OnOutOfMemoryErrorListener, OnPreparedListener,
		OnProgressUpdateListener, OnVideoSizeChangedListener
{

	public static EditorActivity instance;
	public static Bitmap blurBitmap = null;
	public static Context appContext;

	public static boolean inEditMode;
	public static boolean isFullscreen = false;
	public static boolean isCropping = false;

	public static int currentMode = 4;
	public static int baseWidth = 0;
	public static int lastTrans = 0;
	public static int screenWidth;
	public static boolean fxPreviewEnabled = true;

	TextEntity selectedText;
	FxStickerEntity selectedSticker;
	float lastX;
	List<HashMap<String, String>> fontList;
	Button actionButton;
	HorizontalListView clipListView;

	ClipAdapter clipAdapter;
	boolean isDirty;
	OverlayView guideOverlay;
	HashMap<String, EditableLayer> textLayerMap;
	HashMap<String, EditableLayer> stickerLayerMap;
	FreePuzzleView textPuzzleView;
	FreePuzzleView stickerPuzzleView;
	LinearLayout bottomToolLayout;
	boolean isRecordingVoice;
	boolean isMusicSetShown;
	boolean isLoading;
	private Button addTitleButton;

	boolean isSeekMode;
	LinearLayout toolbarLayout;
	private LinearLayout bottomPanel;
	private LinearLayout filterBar;
	private LinearLayout fxLayoutThree;
	private LinearLayout audioToolPanel;
	private LinearLayout fxLayoutFive;
	private LinearLayout fxLayoutSix;
	private LinearLayout extraToolLayout;
	private RelativeLayout bottomRelative;
	private RelativeLayout previewRelative;
	private Button btnMuteSound;
	private TextView btnExport;
	private RelativeLayout fmTitleEditor;
	EditableLayer activeSticker;
	Handler mainHandler;
	private Handler mainHandler2;
	TextRangeSeekBar<Number> textRangeSeekBar;
	TextRangeSeekBar<Number> rangeSeekBar;
	LinearLayout stickerRecordPanel;
	TextView stickerStartView;
	TextView stickerEndView;

	private FrameLayout overlayFrame;
	private FrameLayout emojiFrame;
	private ImageView logoView;
	private LinearLayout bottomBarLayout;
	mSeekbar progressBar;
	TextView infoText;
	LinearLayout controlLayout;
	TextView timeText;
	TextView trimLabel;
	RecordSeekbar recordSeekBar;
	Button playButton2;
	int pendingIndex;
	long lastSeekTime;
	Handler uiHandler;
	VideoRenderer glView = null;
	private FrameLayout fxFrame = null;
	private boolean isFxEnabled = true;
	boolean isAudioMuted = false;

	float alpha = 0.0f;
	AbsMediaPlayer mediaPlayer = null;
	MediaDatabase mediaDatabase = null;

	MediaClip currentClip = null;
	boolean clipSelectionChanged = false;

	int currentTab = 0;

	AudioService audioService = null;
	private int pendingSeekState = 0;
	private int endX = 0;
	private int pageNo = 0;
	private String isOneClip = "false";
	private boolean isHidden = false;
	private PowerManager.WakeLock wakeLock = null;
	float lastTouchX = 0;
	float seekPosition = 0.0f;
	int exportMode;
	float renderTime;
	Handler messageHandler;
	boolean hasInitialized;
	SlideEditor editModeHelper;
	boolean isConverting;
	int durationMode;
	int baseHeight;
	int baseWidth2;
	float glOriginY;
	private boolean isLandscapeLayout;
	boolean hasClips;
	private int pendingState;
	Handler delayHandler;
	Dialog exportDialog;
	boolean isPaused;

	@Override
	public void onBackPressed()
	{
		if (PopupHelper.isPopupShowing())
		{
			PopupHelper.dismissPopup();
		}
		else
		{
			showExitDialog();
		}
	}

	@Override
	public void onBufferingUpdate(AbsMediaPlayer arg0, int bufferingProgress)
	{
		// Player callbacks can run off the main thread, so each one only packs its arguments into
		// a Message and lets mainHandler2 update the views.
		Message msg = new Message();
		msg.obj = arg0;
		msg.what = 16385;
		msg.arg1 = bufferingProgress;
		mainHandler2.sendMessage(msg);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onCompletion(AbsMediaPlayer arg0)
	{
		Message msg = new Message();
		msg.obj = arg0;
		msg.what = 16386;
		mainHandler2.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RuntimeInfo.logRuntimeInfo("EditorActivity onCreate before:");
		int sdkVersion = Build.VERSION.SDK_INT;

		if (FourVideoApplication.isReleaseBuild())
		{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		FxTitleEntity.getFxTitleEntityInstance().resetState();
		SharedPreferences preferences = getSharedPreferences("guide_info", MODE_PRIVATE);
		isHidden = preferences.getBoolean("editor_top_guide_show", true);
		FourVideoApplication.getInstance().getDraftBoxHandler().setSaveDraftBoxBegin();
		DraftBoxEntity draftBoxEntity = (DraftBoxEntity) (this.getIntent().getSerializableExtra("draftboxentity"));
		if (draftBoxEntity != null)
		{
			FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(draftBoxEntity);
		}
		// This saves the draft with mediaDatabase while mediaDatabase is still null, because the
		// intent data is only read further down.
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);

		if (PurchaseManager.isUnlocked(this))
		{
			FourVideoApplication.isFullVersion = true;
		}

		PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (manager != null)
		{
			// The wake lock is only created here. onResume acquires it and onPause releases it if
			// it is held, so the screen stays on only while the editor is in the foreground.
			wakeLock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "videoshow");
		}
		// RenderScript is only turned on from SDK level 14 and only when the saved
		// "useRenderScript" preference is true; otherwise it is always off.
		if (sdkVersion >= 14)
		{
			boolean btemp = FourVideoApplication.getPreferences().getBoolean("useRenderScript", true);
			if (btemp && !EditorActivity.this.isFinishing())
			{
				RefreshState.useRenderScript = true;
			}
			else
			{
				RefreshState.useRenderScript = false;
			}
		}
		else
		{
			RefreshState.useRenderScript = false;
		}
		// The layout must be set before the init methods below look up their views with
		// findViewById.
		setContentView(R.layout.editor_activity_new);
		VideoEditUtils.loadFfmpegLibrary();
		appContext = this;
		instance = this;
		currentMode = 4;

		String one_clip = getIntent().getStringExtra("isone_clip");
		Logger.debug("cxs", "one_clip=" + one_clip);
		if (!TextUtils.isEmpty(one_clip))
		{
			this.isOneClip = one_clip;// 是否只选择一张图片或一段视频
		}
		uiHandler = new Handler();

		this.mediaDatabase = (MediaDatabase) (getIntent().getSerializableExtra("serializableImgData"));// 传递进需要编辑的图片视频

		// The editor needs either clip data passed in the intent or data already loaded; without
		// either it shows a toast and closes before any view is set up.
		if (mediaDatabase == null && !isDataReady())
		{
			ToastUtil.show(getResources().getString(R.string.unvailable_video), -1, 1);
			finish();
			return;
		}
		// These init steps run in order; initClipData and the list setup that follow use
		// progressBar and the adapters they create.
		initViews();
		bindSecondTitleViews();
		initTrimViews();
		initRecordViews();
		initMediaPlayer();

		showSelectClipsPopup();
		initSecondaryViews();
		currentMode = 4;

		String dirPath = MediaPaths.getDirPath(3);
		FourVideoApplication.initAppDirs();
		File dir = new File(dirPath);
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		progressBar.setList(mediaDatabase);
		currentTab = 6;
		initClipData();

		initStickerViews();
		initListAdapters();
		initClipList();
		initTimeline();
		initTransPanel();
		initThemePanel();
		// A clip is selected in the list only when there is at least one clip; setCurrentClip(0)
		// always runs, so currentClip may still be null and is checked before use.
		if (mediaDatabase.getClipArray().size() > 0)
		{
			clipAdapter.setSelectedIndex(0);
		}
		mediaDatabase.setCurrentClip(0);
		currentClip = mediaDatabase.getCurrentClip();

		if (currentClip != null)
		{
			resetAndRefresh(currentClip.mediaType);
		}

		clipSelectionChanged = false;
		// mainHandler is created only now, after the views are built, so anything posting to it
		// before this point would find it null.
		mainHandler = new EditorMessageHandler2(this);

		endX = 0;

		applyToolPanelWidths();
		// The toolbar stays invisible but still takes up layout space until onWindowFocusChanged
		// sets it to GONE after measuring.
		toolbarLayout.setVisibility(View.INVISIBLE);
		registerEmojiActions();
		RuntimeInfo.logRuntimeInfo("EditorActivity onCreate after:");
	}


	@Override
	protected void onDestroy()
	{
		unregisterEmojiActions();

		// The blurred bitmap is static, so it is recycled and cleared here so the next editor
		// instance does not reuse a recycled bitmap.
		if (blurBitmap != null && !blurBitmap.isRecycled())
		{
			blurBitmap.recycle();
			blurBitmap = null;
		}
		if (guideOverlay != null)
		{
			guideOverlay.recycle();
		}

		// MediaPin and the clip adapter cache are cleared after super.onDestroy, so their cleanup
		// also runs after the activity is gone.
		super.onDestroy();
		Logger.debug("ClearVideoPath", "EditorActivity.onDestroy");
		MediaPin.clear();
		if (clipAdapter != null)
		{
			clipAdapter.clearCache();
		}
	}


	@Override
	public boolean onError(AbsMediaPlayer arg0, int arg1, int arg2)
	{
		Message msg = new Message();
		msg.obj = arg0;
		msg.what = 16387;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mainHandler2.sendMessage(msg);
		// Returning true tells the player the error was handled here.
		return true;
	}


	@Override
	public void onImageSizeChangedListener(AbsMediaPlayer mp, int width, int height, int rotate)
	{
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16392;
		msg.arg1 = width;
		msg.arg2 = height;

		// currentClip must not be null here. A rotation the user chose on the clip overrides the
		// rotation the player reports, and only that chosen value is pushed back to the player.
		if (!(currentClip.rotate_changed))
		{
			pendingSeekState = rotate;
		}
		else
		{
			pendingSeekState = currentClip.video_rotate;
			mediaPlayer.setImageRotate(this.pendingSeekState);
		}
		// The message is sent after pendingSeekState is set, so the handler that reads it sees
		// this callback's rotation.
		mainHandler2.sendMessage(msg);
	}


	@Override
	public boolean onInfo(AbsMediaPlayer arg0, int arg1, int arg2)
	{
		Message msg = new Message();
		msg.obj = arg0;
		msg.what = 16388;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mainHandler2.sendMessage(msg);
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is handled here and always returns false. Every other key goes to the
		// default handling.
		boolean handled = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back closes the innermost open state first: popup, then seek mode, then edit
				// mode, voice recording, music settings, the panels for modes 9 to 12, and only
				// then the exit dialog.
				if (PopupHelper.isPopupShowing())
				{
					PopupHelper.dismissPopup();
				}
				else if (isSeekMode)
				{
					fxPreviewEnabled = true;
					exitSeekMode();
				}
				else if (inEditMode)
				{
					// The selected text token is marked finished and pending sticker changes are
					// applied before leaving edit mode, so edits are kept on back.
					if (textPuzzleView.getTokenList() != null
							&& textPuzzleView.getTokenList().getSelectedToken() != null)
					{
						textPuzzleView.getTokenList().getSelectedToken()
								.setFinished(true);
					}
					if (activeSticker != null && activeSticker.isChanged())
					{
						applyStickerChanges();
						activeSticker.clearChanged();
					}
					exitEditMode();
				}
				else if (isRecordingVoice)
				{
					stopVoiceRecording();
					if (guideOverlay != null)
					{
						guideOverlay.clear();
					}
					glView.setVideoMuteExt(false);
					resetEditor();
				}
				else if (isMusicSetShown)
				{
					stopMusicSet();
					if (guideOverlay != null)
					{
						guideOverlay.clear();
					}
					resetEditor();
				}
				else if (currentMode == 9)
				{
					closeEditPanel();
				}
				else if (currentMode == 10)
				{
					setMusicMode(false);
				}
				else if (currentMode == 11)
				{
					setSubtitleMode(false);
				}
				else if (currentMode == 12)
				{
					setEditPanelVisible(false);
				}
				else
				{
					onBackPressed();
				}
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}


	@Override
	public void onOutOfMemoryError(AbsMediaPlayer arg0)
	{
		// This callback uses mainHandler instead of mainHandler2. mainHandler is only created near
		// the end of onCreate, so an out-of-memory report that arrives before then has no handler
		// to receive it.
		mainHandler.sendEmptyMessageDelayed(3, 0);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		Logger.debug("VIDEOEDIT", "EditorActivity onPause");
		RuntimeInfo.logRuntimeInfo("EditorActivity onPause before:");
		com.umeng.a.g.a(this);
		// When isPaused is set, onPause returns early and onResume does the same, so neither the
		// player nor the wake lock is touched.
		if (isPaused)
		{
			return;
		}
		if (isLoading)
		{
			Message msg = new Message();
			msg.what = 15;
			messageHandler.sendMessage(msg);
		}
		else if (isCropping)
		{
			Message msg = new Message();
			msg.what = 16;
			messageHandler.sendMessage(msg);
		}
		else if (isAudioMuted)
		{
			isAudioMuted = false;
			glView.pauseRender();
			glView.pauseClips();
		}
		else if (isFullscreen)
		{
			Message msg = new Message();
			msg.what = 35;
			messageHandler.sendMessage(msg);
		}

		// isConverting records whether the GL view was at the end when paused; rendering and clips
		// are paused only in that case, and otherwise only in the muted-audio branch above.
		if (glView.isAtEnd())
		{

			isConverting = true;
			glView.pauseRender();
			glView.pauseClips();
		}
		else
		{
			isConverting = false;
		}

		isFxEnabled = false;

		// The media player is destroyed here rather than only paused; onStop pauses it only if it
		// still exists.
		if (mediaPlayer != null)
		{
			destroyMediaPlayer(true);
		}

		stopAudioService();
		stopMediaPlayer();

		// Releasing a wake lock that is not held throws, so isHeld is checked first, and any other
		// failure is only logged.
		try
		{
			if (wakeLock != null)
			{
				if (wakeLock.isHeld())
				{
					wakeLock.release();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		RuntimeInfo.logRuntimeInfo("EditorActivity onPause after:");
	}


	@Override
	public void onPrepared(AbsMediaPlayer arg0)
	{
		Message msg = new Message();
		msg.obj = arg0;
		msg.what = 16389;
		mainHandler2.sendMessage(msg);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}


	@Override
	public void onProgressUpdate(AbsMediaPlayer arg0, int iCurrentFrame, int nDuration)
	{
		Message msg = new Message();
		msg.obj = arg0;
		msg.what = 16390;
		msg.arg1 = iCurrentFrame;
		msg.arg2 = nDuration;
		mainHandler2.sendMessage(msg);
	}


	@Override
	protected void onRestart()
	{
		super.onRestart();
	}


	@Override
	public void onResume()
	{
		super.onResume();
		RuntimeInfo.logRuntimeInfo("EditorActivity onResume before:");
		com.umeng.a.g.b(this);
		if (isPaused)
		{
			return;
		}
		if (wakeLock != null)
		{
			wakeLock.acquire();
		}

		// Playback is reset only after onWindowFocusChanged has measured the GL view (both static
		// sizes are non-zero) and no export dialog is showing.
		if (EditorActivity.baseWidth != 0 && EditorActivity.lastTrans != 0
				&& (exportDialog == null || !exportDialog.isShowing()))
		{
			if (editModeHelper == null)
			{
				editModeHelper = new SlideEditor(this, this.glView, messageHandler);
			}

			// Any open editing state keeps the effect preview off on resume; only the plain
			// preview state turns it back on and rewinds the render time to 0.
			if (inEditMode)
			{
				EditorActivity.fxPreviewEnabled = false;
			}
			else if (currentMode == 9)
			{
				EditorActivity.fxPreviewEnabled = false;
			}
			else if (isRecordingVoice)
			{
				EditorActivity.fxPreviewEnabled = false;
			}
			else if (isMusicSetShown)
			{
				EditorActivity.fxPreviewEnabled = false;
			}
			else if (isSeekMode)
			{
				EditorActivity.fxPreviewEnabled = false;
			}
			else
			{
				EditorActivity.fxPreviewEnabled = true;
				glView.setRenderTime(0);
			}

			if (fxPreviewEnabled)
			{
				Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "Home onResume");
				Message msg = new Message();
				msg.what = 8;
				messageHandler.sendMessage(msg);
			}
		}
		RuntimeInfo.logRuntimeInfo("EditorActivity onResume after:");
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}


	@Override
	public void onStop()
	{
		super.onStop();
		RuntimeInfo.logRuntimeInfo("EditorActivity onStop before:");
		Logger.debug("VIDEOEDIT", "EditorActivity onStop");

		if (mediaPlayer != null)
		{
			mediaPlayer.pause();
		}

		if (audioService != null)
		{
			stopAudioService();
		}
		Logger.debug("ClearVideoPath", "EditorActivity.onStop");
		RuntimeInfo.logRuntimeInfo("EditorActivity onStop after:");
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}


	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}


	@Override
	public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height)
	{
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16391;
		msg.arg1 = width;
		msg.arg2 = height;
		mainHandler2.sendMessage(msg);

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus)
		{
			return;
		}

		if (hasInitialized)
		{

			// Clearing the flag first makes this measuring block run once per set of the flag;
			// later focus gains take the else branch.
			hasInitialized = false;

			// The GL view is measured here rather than in onCreate because its size is only known
			// after layout, and the window gaining focus happens after layout.
			baseWidth = glView.getWidth();
			// lastTrans is set to the GL view height; onResume checks that both baseWidth and
			// lastTrans are non-zero before it resets playback, so it waits until this measurement
			// has run.
			lastTrans = glView.getHeight();
			baseHeight = lastTrans;
			// baseWidth2, baseHeight and glOriginY keep the first measured size and position,
			// while changeGlViewSizeDynamic may later resize the view.
			baseWidth2 = baseWidth;
			glOriginY = glView.getY();
			Logger.debug("EditorActivity", "onWindowFocusChanged glOriginWidth:" + baseWidth2
					+ " glOriginHeight:" + baseHeight + " glOriginY:" + glOriginY);
			if (FxConfig.enableTrace)
			{
				changeGlViewAlwaysVertical();
			}
			else
			{
				changeGlViewSizeDynamic();
			}

			if (!(mediaDatabase.squareModeEnabled))
			{
				emojiFrame.setVisibility(View.GONE);
				logoView.setVisibility(View.GONE);
				// When square mode is off, the emoji frame and logo are hidden, so one fewer panel
				// shares the screen width when the panel widths are computed below.
				pendingState--;
			}
			// Spread the tool panels evenly when they do not fill the screen width
			if (bottomBarLayout.getRight() < FourVideoApplication.screenWidth)
			{

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// Divides the screen width by pendingState; the view only sets or lowers it in the
				// branch above, so this line relies on pendingState being a positive panel count
				// by the time this branch runs.
				params.width = FourVideoApplication.screenWidth / pendingState;
				bottomPanel.setLayoutParams(params);
				audioToolPanel.setLayoutParams(params);
				fxLayoutFive.setLayoutParams(params);
				filterBar.setLayoutParams(params);
				fxLayoutThree.setLayoutParams(params);
				bottomBarLayout.setLayoutParams(params);
				bottomToolLayout.setLayoutParams(params);
				fxLayoutSix.setLayoutParams(params);
				isLandscapeLayout = true;
			}
			hasClips = true;

			toolbarLayout.setVisibility(View.GONE);
			clipListView.setVisibility(View.GONE);
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "onWindowFocusChanged");
			Message msg = new Message();
			msg.what = 8;
			messageHandler.sendMessage(msg);

			if (FourVideoApplication.autoExportEnabled)
			{
				durationMode = 0;
				updateClipDuration(10000);
				if (mediaDatabase.getClipArray().size() > 0)
				{
					clipAdapter.setSelectedIndex(0);
					selectClip(0, false);
					progressBar.setMax(mediaDatabase.getTotalDuration());
				}
				// Auto-export first sets every clip to 10000 ms, selects clip 0 and sets the
				// progress maximum to the new total, then starts the export after 3000 ms so these
				// changes reach the view first.
				uiHandler.postDelayed(new AutoExportScheduler(this), 3000);
			}
		}
		else
		{
			// Returning from the clip chooser may change the clips, so the GL view is resized
			// again, unless the trace setting keeps it always vertical.
			if (EditorChooseActivityNew.isReturning)
			{
				EditorChooseActivityNew.isReturning = false;
				if (!FxConfig.enableTrace)
				{
					changeGlViewSizeDynamic();
				}
			}

		}

		isDirty = true;
		// This delayed message is sent on every focus gain, whether or not the one-time measuring
		// block ran.
		delayHandler.sendEmptyMessageDelayed(0, 200);
	}


	public void showTextInputDialog()
	{
		LayoutInflater inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_common_input_t, null);

		// The dialog is built on appContext, which onCreate sets to this activity, so it must not
		// be called before onCreate has run.
		final Dialog textDialog = new Dialog(appContext, R.style.TransparentT);

		textDialog.setContentView(contentView);
		final EditText editText = (EditText) textDialog.findViewById(R.id.edit_text);
		editText.setFocusable(true);
		ImageButton buttonOk = (ImageButton) textDialog.findViewById(R.id.bt_dialog_ok);
		ImageButton buttonCancel = (ImageButton) textDialog.findViewById(R.id.bt_dialog_cancel);

		buttonOk.setOnClickListener(new TextConfirmListener(this, textDialog, editText));

		buttonCancel.setOnClickListener(new DismissAndResetListener(this, textDialog));

		textDialog.setOnCancelListener(new CancelListener(this));
		textDialog.show();

		// Posting the keyboard request lets the dialog finish showing before the soft input is
		// asked for.
		mainHandler2.post(new SoftInputRunnable(this));

	}


	public void initStickerViews()
	{
		stickerLayerMap = new HashMap<String, EditableLayer>();
		overlayFrame = (FrameLayout) findViewById(R.id.fm_sticker_edit);
		fxLayoutThree = (LinearLayout) findViewById(R.id.ln_top_sticker);
		addTitleButton = (Button) findViewById(R.id.bt_sticker_add);
		// 时长的控制
		rangeSeekBar = (TextRangeSeekBar<Number>) findViewById(R.id.rsb_sticker);
		// The sticker range starts with a maximum of 0 until a sticker is chosen and its duration
		// is set.
		rangeSeekBar.setSelectedMaxValue(0);
		rangeSeekBar.setTextTouch(true);
		stickerRecordPanel = (LinearLayout) findViewById(R.id.ln_bottom_sticker);
		// 开始时间和结束时间
		stickerStartView = (TextView) findViewById(R.id.tx_sticker_1);
		stickerEndView = (TextView) findViewById(R.id.tx_sticker_2);

		addTitleButton.setOnClickListener(new StickerButtonClickListener(this));
		fxLayoutThree.setOnClickListener(new StickerBarListener(this));

		stickerPuzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview_sticker);
		// Sticker moves and scales report back through this callback; the range bar listeners set
		// the time span the sticker is shown for.
		stickerPuzzleView.setTouchCallback(new StickerTransformCallback(this));
		rangeSeekBar.setOnTouchListener(new TimelineTouchListener(this));
		rangeSeekBar.setOnRangeSeekBarChangeListener(new TimeRangeListener(this));
	}
}
