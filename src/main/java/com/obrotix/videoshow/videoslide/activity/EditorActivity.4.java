package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.SlideEditor;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.core.fx_manager;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.RecordSeekbar;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.FileCopier;
import com.obrotix.videoshow.videoslide.util.StringUtils;
import com.obrotix.videoshow.videoslide.util.UriUtils;

import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.MediaPin;
import hl.productor.fxlib.VideoEncoder;
import hl.productor.export.VideoRenderer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.VideoMuxer;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;

public class EditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, EmojiEventListener,
		AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
		AbsMediaPlayer.OnImageSizeChangedListener, AbsMediaPlayer.OnInfoListener,
		AbsMediaPlayer.OnOutOfMemoryErrorListener, AbsMediaPlayer.OnPreparedListener,
		AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener {
	public static String[] outputThemeNames = new String[]{ "OUTPUT_THEME_NONE", "OUTPUT_THEME_FADE", "OUTPUT_THEME_SHUFFLE",
	                  "OUTPUT_THEME_SUNSHINE", "OUTPUT_THEME_NIGHT", "OUTPUT_THEME_TIMEFLY" };
	SlideEditor editModeHelper;
	private String tempDir = MediaPaths.getMaterialDirPath() + File.separator
			+ "Temp" + File.separator;
	Handler messageHandler;
	private File stickerFile;
	private String stickerRoot = MediaPaths.getMaterialDirPath() + File.separator
			+ "UserSticker" + File.separator;
	int lastFrame;
	public static boolean isFullscreen = false;
	public static boolean isCropping = false;
	public static int screenWidth;
	public static int baseWidth = 0, lastTrans = 0;
	float renderTime;
	private String tempDir2;
	private File cacheFile;
	boolean isExporting;
	float clipStartTime, clipStartSec;
	public static Context appContext;
	private Uri cameraUri;
	private Uri outputUri;
	boolean autoTransitionRunning;
	boolean hasNewTheme;
	private RelativeLayout glContainer;
	Dialog exportDialog;
	SeekBar exportProgressBar;
	TextView exportPercentText;
	FreePuzzleView textPuzzleView;
	
	/**
	 * 导出模式
	 */
	int exportMode;
	boolean isExportCancelled;
	int endTime ;
	TextView timeText;
	int baseWidth2, baseHeight;
	RecordSeekbar recordSeekBar;
	private LinearLayout bottomBarLayout;
	VideoRenderer glView = null;
	MediaClip currentClip = null;
	MediaDatabase mediaDatabase = null;
	private String transparentColor = "transparent";
	float glOriginY, glTranslateX;
	public static float glViewTop = 0, glViewBottom = 0;
	public static float glViewHeightChange = 0;
	public static float glViewWidthChange = 0;
	private ServiceConnection audioConnection;
	AudioService audioService = null;
	private int maxDuration = 5000;
	private RelativeLayout bottomRelative;
	int glViewWidth=0;
	PopupWindow selectClipsPopup;
	private ImageView imageModeIcon;
	private float fadeValue;
	final void showExportQualityDialog2(){
		if(currentClip!= null){
			String[] modeItem={getResources().getString(R.string.export_mode_fast),getResources().getString(R.string.export_mode_hd)};
			LayoutInflater inflater = (LayoutInflater) this.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pview = inflater.inflate(R.layout.dialog_export_quality_title, null);
			Dialog dialog = new Dialog(appContext,R.style.Transparent);
			dialog.setContentView(pview);

			((TextView)dialog.findViewById(R.id.tv_export_quality_1)).setText(modeItem[0]);
			((TextView)dialog.findViewById(R.id.tv_export_quality_2)).setText(modeItem[1]);

			RelativeLayout rl_export_quality_1 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_1);
			RelativeLayout rl_export_quality_2 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_2);
			RelativeLayout rl_export_quality_3 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_3);
			// Only two quality choices are offered, so the third row is hidden.
			rl_export_quality_3.setVisibility(View.GONE);

			ImageButton btn_export_quality_1 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_1);
			ImageButton btn_export_quality_2 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_2);

			// The stored preference is 0 for fast and 1 for HD. Any other value leaves both
			// buttons unselected.
			switch (AppPreferences.getQualityOption(this)) {

				case 0:
					btn_export_quality_1.setSelected(true);
					break;
				case 1:
					btn_export_quality_2.setSelected(true);
					break;
			}

			ExportCompressQualityListener compressQualityListener = new ExportCompressQualityListener(this, dialog);
			ExportKeepQualityListener keepQualityListener = new ExportKeepQualityListener(this, dialog);

			btn_export_quality_1.setOnClickListener(compressQualityListener);
			rl_export_quality_1.setOnClickListener(compressQualityListener);

			rl_export_quality_2.setOnClickListener(keepQualityListener);
			btn_export_quality_2.setOnClickListener(keepQualityListener);
			dialog.show();
		}

	}

	private LinearLayout lnWatermark;
	boolean hasInitStartTime;

	private boolean isExportDialogShowing() {
		// This counts as an export layout only when multi-threading is enabled. In single-threaded
		// mode the dialog never changes where the renderer lives.
		return FxConfig.enableMultiThread
				&& (exportDialog != null && exportDialog
						.isShowing());
	}
	
	/**
	 * 更改GL大小
	 * <p>
	 *
	 */
	final void changeGlViewSizeDynamic(){
		// With tracing enabled the renderer is never rebuilt or resized.
		if(FxConfig.enableTrace) return;
		MediaPin.clear();
		int exportMode = getExportModeFor(isExportDialogShowing());
		
		boolean flag = false;
		if (editModeHelper != null) {
			flag = editModeHelper.hasTextItems();
			if (!flag)
				flag = editModeHelper.hasStickerItems();
		}
		// The renderer is torn down and rebuilt only while the export dialog is up, or when the
		// export mode differs from the one the current renderer was built for. Otherwise the
		// existing view is kept and only the editor helper is recreated further down.
		if(isExportDialogShowing() || lastFrame != exportMode) {
			if(glView != null)
			{
				// Editor state is restored before the old view is detached, while that view still
				// exists.
				restoreEditorState();
				glContainer.removeView(glView);
				glView = null;
			}
			Logger.debug("ClearVideoPath", "EditorActivity.changeGlViewSizeDynamic");
			fx_manager.initialize();
			// The helper is bound to the old renderer, so it is dropped here and rebuilt at the
			// end against the new glView.
			editModeHelper = null;
			glView = new VideoRenderer(this,	messageHandler);
			// Both sizes are rounded down to a multiple of 8 before the renderer and the engine
			// get them, so 1085x1925 becomes 1080x1920. The same rounding is repeated in
			// changeGlViewAlwaysVertical, so both paths hand fx_manager the same kind of size.
			baseWidth = (baseWidth / 8) * 8;
			lastTrans = (lastTrans / 8) * 8;
			Logger.debug("EditorActivity",
					"changeGlViewSizeDynamic myViewWidth2:" + baseWidth
							+ " myViewHeight2:" + lastTrans);
			RelativeLayout.LayoutParams glviewRlp = new RelativeLayout.LayoutParams(baseWidth,
					lastTrans);
			glView.setLayoutParams(glviewRlp);
			fx_manager.setScreenSize(baseWidth,lastTrans);
			glView.setVisibility(View.VISIBLE);
			// With multi-threading on and the export dialog showing, the new renderer is
			// deliberately left out of glContainer. The block below places it in bottomRelative
			// instead.
			if(FxConfig.enableMultiThread){
				// 导出的时候，需要在对话框中使用
				// 显示编辑时，需要在GLcontainer
				if ((exportDialog != null && exportDialog
						.isShowing()) == false) {
					glContainer.removeAllViews();
					glContainer.addView(glView);
				}
			}else {
				glContainer.removeAllViews();
				glContainer.addView(glView);
			}
			lastFrame = exportMode;
		} else {
			editModeHelper = null;
		}
		// During a multi-threaded export the renderer lives in bottomRelative. In editing,
		// bottomRelative is emptied and hidden so the view stays only in glContainer.
		if(FxConfig.enableMultiThread)
		{
			bottomRelative.removeAllViews();
			if ((exportDialog != null && exportDialog.isShowing())) {
				glContainer.removeAllViews();
				bottomRelative.addView(glView);
				bottomRelative.setVisibility(View.VISIBLE);
			}else {
				bottomRelative.setVisibility(View.INVISIBLE);
			}
		}
		
		Logger.debug("OpenGL", "changeGlViewSizeDynamic width:" + baseWidth
				+ " height:" + lastTrans);
		float oldGlViewHeightChange = glViewHeightChange;
		float oldGlViewWidthChange = glViewWidthChange;
		// Before layout getWidth() and getHeight() return 0, so the requested rounded size is used
		// instead. Note that endTime is reused here to hold the view height.
		glViewWidth = glView.getWidth()==0?this.baseWidth:glView.getWidth();
		endTime = glView.getHeight()==0?this.lastTrans:glView.getHeight();
		// Half the gap between the full area and the renderer centres the view. For example, an
		// area 1080 wide with a 720-wide renderer gives an offset of 180 on each side.
		glViewWidthChange = (baseWidth2 - glViewWidth) / 2.0f;
		glViewHeightChange = (baseHeight - endTime) / 2.0f;
		// glViewTop and glViewBottom are static and describe the renderer's vertical span, shifted
		// by glOriginY.
		glViewTop=glViewHeightChange+glOriginY;
		glViewBottom=glViewTop+endTime;
		Logger.debug("EditorActivity",
				"changeGlViewSizeDynamic oldGlViewWidthChange:" + oldGlViewWidthChange
						+ " glViewWidthChange:" + glViewWidthChange 
						+ " oldGlViewHeightChange:" + oldGlViewHeightChange 
						+ " glViewHeightChange:" + glViewHeightChange 
						+ " glOriginY:" + glOriginY
						+ " glViewTop:"+glViewTop
						+ " glViewTop:"+glViewBottom
				);
		// Offsets on text and stickers are touched only when the project has at least one text or
		// sticker item.
		if(flag){
			glTranslateX = 0;
			boolean flag1 = false, flag2 = false;
			// The width is rescaled only when a previous offset existed and the horizontal offset
			// actually changed. A first layout, where both old offsets are 0, leaves items alone.
			if ((oldGlViewWidthChange != 0 || oldGlViewHeightChange != 0)
					&& oldGlViewWidthChange != glViewWidthChange) {
				float scaleX = 1.0f, myNewWidth = 0;
				if (glViewWidthChange < oldGlViewWidthChange) {
					// Shrinking offset: for example, old offset 180 and width 720 give 360, a
					// scale of 0.5. scaleX is only logged. glTranslateX is the difference between
					// the new and old offsets.
					myNewWidth = glViewWidth - oldGlViewWidthChange* 2;
					scaleX = myNewWidth / glViewWidth;
					glTranslateX = glViewWidthChange - oldGlViewWidthChange;
				} else if (glViewWidthChange > oldGlViewWidthChange) {
					myNewWidth = glViewWidth + glViewWidthChange * 2;
					scaleX = myNewWidth / glViewWidth;
					glTranslateX = -glViewWidthChange + oldGlViewWidthChange;
				}
				Logger.debug("EditorActivity",
						"changeGlViewSizeDynamic mulWChange:" + scaleX
								+ " oldmyViewWidth2:" + myNewWidth
								+ " glViewWidth:" + glViewWidth);
				flag1 = true;
			}
			// A vertical-only change also triggers the update, but only if an old vertical offset
			// existed.
			if ((flag1 == true || (oldGlViewHeightChange != 0 && oldGlViewHeightChange != glViewHeightChange))) {
				flag2 = true;
			}
			if ((flag1 == true || flag2 == true)) {
				ArrayList<MediaClip> clipArray=mediaDatabase.getClipArray();
				if(clipArray != null){
					for (MediaClip clip : clipArray) {
						List<TextEntity> textList=clip.getTextList();
						// Every text and sticker in every clip gets the same new offsets, not a
						// delta, so the update can be applied repeatedly with the same result.
						for (TextEntity lyric : textList){
							lyric.change_x=glViewWidthChange;
							lyric.change_y=glViewHeightChange;
						}
						List<FxStickerEntity> fxStickerList=clip.getStickerList();
						for (FxStickerEntity fx_sticker : fxStickerList) {
							fx_sticker.change_x=glViewWidthChange;
							fx_sticker.change_y=glViewHeightChange;
						}
					}
				}
			}
		}
		if (editModeHelper == null) {
			editModeHelper = new SlideEditor(this, glView,
					messageHandler);
			editModeHelper.setMediaDatabase(mediaDatabase);
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE","changeGlViewSizeDynamic");
			Message msg = new Message();
			// Message 8 is posted only when a fresh SlideEditor was created, so the handler resets
			// playback against the new media database.
			msg.what = 8;
			messageHandler.sendMessage(msg);
		}
	}
	final void changeGlViewAlwaysVertical(){
		Logger.debug("ClearVideoPath", "EditorActivity.changeGlViewAlwaysVertical");
		MediaPin.clear();
		Logger.debug("EditorActivity",
				"changeGlViewAlwaysVertical myViewWidth:" + baseWidth
						+ " myViewHeight:" + lastTrans);
		baseWidth = (baseWidth / 8) * 8;
		lastTrans = (lastTrans / 8) * 8;
		Logger.debug("EditorActivity",
				"changeGlViewAlwaysVertical myViewWidth2:" + baseWidth
						+ " myViewHeight2:" + lastTrans);
		RelativeLayout.LayoutParams glviewRlp = new RelativeLayout.LayoutParams(baseWidth, lastTrans); 
		glView.setLayoutParams(glviewRlp);
		fx_manager.setScreenSize(baseWidth,lastTrans);
		glViewWidthChange = (baseWidth2 - baseWidth) / 2.0f;
		glViewHeightChange = (baseHeight - lastTrans) / 2.0f;
		glViewTop=glViewHeightChange+glOriginY;
		glViewBottom=glViewTop+lastTrans;
		Logger.debug("EditorActivity", "onWindowFocusChanged glViewWidthChange:"
				+ glViewWidthChange + " glViewHeightChange:" + glViewHeightChange 
				+ " glViewTop:" + glViewTop 
				+ " glViewBottom:" + glViewBottom
				+ " glOriginY:" + glOriginY
				);
		if (editModeHelper == null) {
			editModeHelper = new SlideEditor(this, glView,
					messageHandler);
			editModeHelper.setMediaDatabase(mediaDatabase);
			// Unlike the dynamic path, this pushes the project straight into the engine instead of
			// posting a message.
			editModeHelper.applyToEngine(true,0);
		}
	}
	private void showSelectClipsPopup(){
		LayoutInflater inflater = (LayoutInflater)EditorActivity.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout content = (LinearLayout) inflater.inflate(R.layout.popup_select_clips_editor,null);
		RelativeLayout rl_paint_clips = (RelativeLayout) content.findViewById(R.id.rl_paint_clips_editor);
		RelativeLayout rl_select_clips = (RelativeLayout) content.findViewById(R.id.rl_select_clips_editor);
		int popwidth=getResources().getDimensionPixelSize(R.dimen.select_clips_popup_width);
		selectClipsPopup=new PopupWindow(content, popwidth,RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		selectClipsPopup.setAnimationStyle(R.style.select_clips_menu_animation);
		selectClipsPopup.setFocusable(true);
		selectClipsPopup.setTouchable(true);
		//响应窗体外部事件
		selectClipsPopup.setOutsideTouchable(true);
		// The popup is given a background so that outside touches can dismiss it.
		selectClipsPopup.setBackgroundDrawable(new ColorDrawable(0));
		EditorMenuClickListener editorMenuClickListener=new EditorMenuClickListener(this);
		rl_paint_clips.setOnClickListener(editorMenuClickListener);
		rl_select_clips.setOnClickListener(editorMenuClickListener);

	}

	final void showVoiceSetDialog() {
		LayoutInflater inflater = (LayoutInflater) this.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pview = inflater.inflate(R.layout.dialog_voiceset, null);
		Dialog dialog = new Dialog(appContext,R.style.Transparent);
		dialog.setContentView(pview);
		setDialogDimAmount(dialog, 0.7f);
		TextView musicset1 = (TextView) dialog.findViewById(R.id.tx_voice_musicset1);
		TextView musicset2 = (TextView) dialog.findViewById(R.id.tx_voice_musicset2);
		SeekBar voiceSeekBar = (SeekBar)dialog.findViewById(R.id.voice_seekbar);
		voiceSeekBar.setMax(100);
		// Without a selected clip, the project-wide values are already percentages. A clip stores
		// fractions from 0 to 1, so 0.75 is shown as 75%.
		if(currentClip == null){
			musicset1.setText(mediaDatabase.voiceset_video + "%");
			musicset2.setText(mediaDatabase.voiceset_voice + "%");
			voiceSeekBar.setProgress(mediaDatabase.voiceset_video);
		}else{
			musicset1.setText(((int)(currentClip.f_video * 100)) + "%");
			musicset2.setText(((int)(currentClip.f_voice * 100)) + "%");
			voiceSeekBar.setProgress((int)(currentClip.f_video * 100));
		}

		voiceSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this,voiceSeekBar,musicset1,musicset2));

		ImageButton bt_dialog_ok=(ImageButton)dialog.findViewById(R.id.bt_dialog_ok);
		ImageButton bt_dialog_cancel=(ImageButton)dialog.findViewById(R.id.bt_dialog_cancel);

		bt_dialog_ok.setOnClickListener(new VoiceSetOkListener(this,voiceSeekBar,dialog));
		bt_dialog_cancel.setOnClickListener(new DialogDismissListener(this,dialog));
		dialog.show();
	}

	/**
	 * 终止导出
	 * <p>
	 *
	 */
	final void stopExport() {
		if (isExporting) {

			
			// Mode 1 aborts the transcoder and mode 0 aborts the encoder. Any other mode aborts
			// nothing, yet it is still marked as cancelled.
			if(exportMode==1){
				VideoMuxer.nativeAbortTranscodingRunningInfo();
			}else if(exportMode==0){
				Logger.debug("JNIMsg", "VideoEncoder.AbortEncode called");
				VideoEncoder.AbortEncode();
			}

			isExportCancelled = true;
			com.umeng.a.g.a(appContext, "OUTPUT_STOP_EXPORTING");
		} else {
			// When no export is running, only a tip is shown, and a thread is started that resets
			// the flags.
			ToastUtil.show(appContext.getResources().getString(R.string.stop_exporting_video_tip),-1, 1);
			FlagResetThread flagReset=new FlagResetThread(this);
			flagReset.start();
		}
	}

	final void showExportDialog2(){
		// A new dialog is built only if none is currently showing. This avoids stacked progress
		// dialogs when the method is called repeatedly.
		if (exportDialog == null|| exportDialog.isShowing() == false) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pview = inflater.inflate(R.layout.dialog_export, null);
			exportDialog = null;
			exportDialog = new Dialog(this, R.style.Transparent);
			exportDialog.setContentView(pview);
			setDialogDimAmount(exportDialog, 0.7f);
			exportProgressBar = (SeekBar) pview.findViewById(R.id.progressBar1);
			exportProgressBar.setClickable(false);
			exportProgressBar.setEnabled(false);
			exportProgressBar.setFocusableInTouchMode(false);
			exportPercentText = (TextView) (pview.findViewById(R.id.textView1));
			exportProgressBar.setMax(100);
			exportProgressBar.setProgress(0);

			Button cancelButton = (Button) pview.findViewById(R.id.bt_export_stop);
			cancelButton.setOnClickListener(new ExitClickListener(this));
			exportDialog.setOnKeyListener(new BackKeyListener(this));
			// The dialog cannot be cancelled, so Back goes through BackKeyListener and the stop
			// button rather than simply closing it.
			exportDialog.setCancelable(false);
			exportDialog.show();
		}
	}

	/**
	 *启动系统相机以获取图片
	 */
	private void launchImageCapture() {

		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri tempUri = createTempImageUri();
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		// Request code 21 marks a camera result; 22 marks a gallery pick.
		startActivityForResult(imageCaptureIntent, 21);
	}

	/**
	 *创建临时文件用于图片保存
	 *@return Uri 文件存储到本地的Uri
	 */
	private Uri createTempImageUri() {
		// This returns null when external storage is not mounted. The camera intent then carries a
		// null output extra.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			File temp = new File(tempDir);
			if (!temp.exists())
				temp.mkdirs();
			// The same file name is used every time, so each capture overwrites the previous one.
			tempDir2 = tempDir + "temp.png";

			cacheFile = new File(tempDir2);
			outputUri = Uri.fromFile(cacheFile);
			cameraUri = outputUri;
			return outputUri;
		} else {
			ToastUtil.show(getResources().getString(R.string.unvailable_sd), -1, 1);
			return null;
		}
	}

	/**
	 *启动系统图库以选择图片
	 */
	private void openImagePicker() {
		Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
		innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
		startActivityForResult(wrapperIntent, 22);
	}


	private Uri createStickerUri(Uri imageUri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File temp = new File(stickerRoot);
			if (!temp.exists())
				temp.mkdirs();

			// The timestamp has one-second resolution, so two stickers created within the same
			// second get the same name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String curTime = sdf.format(new Date()); // 当前时间

			// The path is read straight from the Uri first. If that is empty, a content query is
			// tried.
			String realFilePath= UriUtils.getPath(imageUri);
			if (StringUtils.isEmpty(realFilePath)){
				realFilePath =  UriUtils.queryPath(this, imageUri);
			}

			String ext = FileCopier.getExtension(realFilePath);
			// A source with no recognisable extension is saved as png.
			if (StringUtils.isEmpty(ext)){
				ext = "png";
			}

			String l_imageFilePath = "sticker"+curTime+"." +ext;
			// The transparentColor field is reused to hold the full destination path of the
			// sticker.
			transparentColor = stickerRoot + l_imageFilePath;

			stickerFile = new File(transparentColor);
			outputUri = Uri.fromFile(stickerFile);
			return outputUri;
		}  else
			return null;
	}
}
