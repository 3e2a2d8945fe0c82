/*
 * Drives a slideshow and video editor screen. It loads a MediaDatabase of clips from the launching
 * intent, sizes a GL preview renderer to the clips' orientation, and lets the user trim clips,
 * place timed texts and stickers, record voice, set background music, filters, transitions and
 * themes, and then export. Most user actions change the MediaDatabase, move the renderer's render
 * time and video seek position, switch the numbered edit state through setEditState, and then save
 * the draft. Deferred work goes to messageHandler as numbered messages, player callbacks are
 * forwarded to mainHandler2, and view refreshes are posted to uiHandler. Timed texts and stickers
 * are kept twice, as entities on the current clip and as ClipSubtitleInfo items in per-clip
 * timeline layers keyed by clip uuid, and the edit methods keep both copies in step.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.SlideEditor;
import com.obrotix.videoshow.videoslide.adapter.ClipAdapter;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.emoji.EmojiView;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.ClipSubtitleInfo;
import com.obrotix.videoshow.videoslide.tool.EditableLayer;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.RecordSeekbar;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.TrimRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.mSeekbar;
import com.obrotix.videoshow.videoslide.tutorial.OverlayElement;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;
import hl.productor.export.VideoRenderer;
import hl.productor.fxlib.FxConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.message.EventBus;
import com.obrotix.videoshow.videoslide.storage.ValueSetMode;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.VideoEditData;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageButton;
import com.obrotix.videoshow.videoslide.ClipListProvider;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import org.dradelor.videoeditor.database.SoundEntity;
import android.os.Environment;
import android.provider.MediaStore;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.common.FileCopier;
import com.obrotix.videoshow.videoslide.common.StringUtils;
import com.obrotix.videoshow.videoslide.common.UriUtils;
import hl.productor.fxlib.MediaPin;
import hl.productor.fxlib.VideoEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.melvetor.danmaku.player.VideoMuxer;
import android.graphics.BitmapFactory;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.obrotix.videoshow.videoslide.storage.FxAutoMode;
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
import com.obrotix.videoshow.videoslide.fxentity.FxTransEntity;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.VoiceEntity;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.widget.ListView;
import com.obrotix.videoshow.videoslide.adapter.TimeClipAdapter;
import textkit.font.util.TextMeasure;
import android.graphics.Paint;
import android.graphics.Rect;
import com.bramerel.logging.LogcatHelper;
import com.obrotix.videoshow.videoslide.fxentity.FxFilterEntity;
import java.util.Collections;
import android.content.SharedPreferences.Editor;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import com.obrotix.videoshow.videoslide.tool.TextWidthListener;
import android.database.Cursor;
import android.util.Log;
import com.obrotix.videoshow.videoslide.model.EditorItem;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;
import java.util.Iterator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import com.bramerel.billing.PurchaseManager;
import com.obrotix.videoshow.videoslide.util.PopupHelper;
import com.obrotix.videoshow.videoslide.util.RuntimeInfo;
import org.dradelor.videoeditor.database.DraftBoxEntity;

/**
 * Editor screen that also listens to its own views, seek bars, emoji events and every callback of
 * the media player. Much of its state is static, so it is shared by every instance of this class
 * in the process.
 * <p>
 * Editor screen; implements the player callbacks itself, so it must be registered as the listener
 * on the player it drives.
 * <p>
 * 编辑器主页面
 * @see ShareActivity
 * <p>
 * 视频编辑主Activity
 */
public class EditorActivity extends Activity 
		implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, EmojiEventListener,
		AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
		AbsMediaPlayer.OnImageSizeChangedListener, AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnOutOfMemoryErrorListener,
		AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener
{
	/**
	 * Set to this activity in onCreate and then used as the Context for dialogs, layout inflaters
	 * and resources throughout the class. Because it is static, it keeps pointing at the most
	 * recently created instance.
	 */
	public static Context appContext;
	/**
	 * Assigned in onCreate, so anything that reaches the editor through this static field sees the
	 * most recently created instance rather than a particular one.
	 */
	public static EditorActivity instance;
	/**
	 * Set true only when applyTransition changes a single clip's transition, and cleared by the
	 * other transition modes. While it is true, onPlayPauseClick returns at once.
	 * restoreEditorState clears it when it reopens the transition panel.
	 */
	public static boolean isPaused2;
	/**
	 * True while text edit state 1 is active. setEditState sets it for state 1, and applyTextTrim
	 * and hideTextEditor clear it. Play, pause, the back key and onResume all test it first.
	 */
	public static boolean inEditMode;
	/**
	 * Decoded on first use by getTransparentBitmap and recycled and cleared in onDestroy. Because
	 * it is static, the next call after a destroy decodes it again.
	 */
	public static Bitmap blurBitmap = null;
	/**
	 * Set when playback starts from the sticker state. While it is true, onPause and
	 * onPlayPauseClick post message 35 instead of pausing directly.
	 */
	public static boolean isFullscreen = false;
	/**
	 * Set when playback starts during text editing. While it is true, applyTextTrim shows a toast
	 * and does nothing, and onPause posts message 16.
	 */
	public static boolean isCropping = false;
	/**
	 * Cleared by selectTextAtPlayhead and restoreTextRange whenever a text item is taken back from
	 * the timeline onto the range bar.
	 */
	public static boolean isSeeking = false;
	/**
	 * The filter tables that follow are indexed together by slider position: thumbnail, name,
	 * output event name, effect id and the click event names in fxClickEvents share one index. An
	 * entry added to one table must be added to all eleven-entry tables.
	 */
	public static int[] fxImageIds = {
		R.drawable.fx_none, R.drawable.fx_monochrome, R.drawable.fx_tonecurve, R.drawable.fx_lookup,
		R.drawable.fx_vignette, R.drawable.fx_polaroid, R.drawable.fx_georgia, R.drawable.fx_sahara,
		R.drawable.fx_recho, R.drawable.fx_sepia, R.drawable.fx_sketch1
	};
	public static int[] fxNameIds = {
		R.string.editor_fx_type_none, R.string.editor_fx_type_monochrome, R.string.editor_fx_type_tonecurve, R.string.editor_fx_type_lookup,
		R.string.editor_fx_type_vignette, R.string.editor_fx_type_polaroid, R.string.editor_fx_type_georgia, R.string.editor_fx_type_sahara,
		R.string.editor_fx_type_recho, R.string.editor_fx_type_sepia, R.string.editor_fx_type_sketch
	};
	public static String[] fxOutputNames = {
		"OUTPUT_FX_NONE", "OUTPUT_FX_MONOCHROME", "OUTPUT_FX_TONECURVE", "OUTPUT_FX_LOOKUP",
		"OUTPUT_FX_VIGNETTE", "OUTPUT_FX_POLAROID", "OUTPUT_FX_GEORGIA", "OUTPUT_FX_SAHARA",
		"OUTPUT_FX_RECHO", "OUTPUT_FX_SEPIA", "OUTPUT_FX_SKETCH_1"
	};
	// Effect ids parallel to the fx tables above; -1 means no effect
	public static int[] effectIds = {
			-1, 14, 17, 15, 16, 10, 8, 9, 11, 6, 7
	};
	/**
	 * Numeric edit state mirrored by setEditState. 4 is the normal preview, and this class also
	 * uses 1 for text, 2 for trim, 7 for voice recording, 8 for music settings, 9 for stickers, 10
	 * for filters, 11 for transitions and 12 for themes. onCreate resets it to 4.
	 */
	public static int currentMode = 4;
	/**
	 * Theme thumbnails and names run parallel to outputThemeNames and themeClickEvents, six
	 * entries each. The title entity's index selects among them.
	 */
	public static int[] themeImageIds = {
		R.drawable.theme_none, R.drawable.theme_fade, R.drawable.theme_shuffle, R.drawable.theme_sunshine, R.drawable.theme_night, R.drawable.theme_timefly
	};
	public static int[] themeNameIds = {
		R.string.effectnone, R.string.editor_theme_type_fade, R.string.editor_theme_type_shuffle, R.string.editor_theme_type_sunshine, 
		R.string.editor_theme_type_night, R.string.editor_theme_type_timefly
	};
	/**
     * 按主题索引上报的输出统计事件名
     */
	public static String[] outputThemeNames = {
		"OUTPUT_THEME_NONE", "OUTPUT_THEME_FADE", "OUTPUT_THEME_SHUFFLE", "OUTPUT_THEME_SUNSHINE",
		"OUTPUT_THEME_NIGHT", "OUTPUT_THEME_TIMEFLY"
	};
	/**
	 * The ten transition tables, together with transClickEvents, share one index, which is the
	 * item's position in the transition slider.
	 */
	public static int[] transImageIds = {
		R.drawable.trans_none, R.drawable.trans_clock, R.drawable.trans_iris_inout, R.drawable.trans_dissolution, R.drawable.trans_shutters,
		R.drawable.trans_dissolve, R.drawable.trans_reduce, R.drawable.trans_right, R.drawable.trans_white, R.drawable.trans_black
	};
	public static int[] transNameIds = {
		R.string.editor_trans_type_none, R.string.editor_trans_type_clock, R.string.editor_trans_type_iris_inout, R.string.editor_trans_type_dissolution,
		R.string.editor_trans_type_shutters, R.string.editor_trans_type_dissolve, R.string.editor_trans_type_reduce, R.string.editor_trans_type_right,
		R.string.editor_trans_type_white, R.string.editor_trans_type_black
	};
	public static String[] transOutputNames = {
		"OUTPUT_TRANS_NONE", "OUTPUT_TRANS_CLOCK", "OUTPUT_TRANS_IRIS_INOUT",
		"OUTPUT_TRANS_DISSOLUTION", "OUTPUT_TRANS_SHUTTERS", "OUTPUT_TRANS_DISSOLVE", "OUTPUT_TRANS_REDUCE",
		"OUTPUT_TRANS_RIGHT", "OUTPUT_TRANS_WHITE", "OUTPUT_TRANS_BLACK"
	};
	/**
	 * Half the vertical and horizontal space left over between the originally measured GL area and
	 * the resized renderer. Both sizing methods compute them, and changeGlViewSizeDynamic copies
	 * them into every text and sticker as change_y and change_x.
	 */
	public static float glViewHeightChange = 0.0F;
	public static float glViewWidthChange = 0.0F;
	/**
	 * True only in the normal state. onResume clears it for the text, sticker, voice, music-set
	 * and trim modes. When it stays true, onResume rewinds the preview to 0 and posts message 8.
	 */
	public static boolean fxPreviewEnabled = true;
	List<HashMap<String, String>> drawableItems;
	List<HashMap<String, String>> fontItems;
	SeekBar cutSeekBar;
	/** 选中的文字 */
	TextEntity selectedText;
	/** 选中的贴图 */
	FxStickerEntity selectedSticker;
	int lastX2;
	int lastY2;
	ClipSubtitleInfo textEditor;
	LinearLayout fsLayout;
	List<HashMap<String, String>> fxItems;
	Button editButton;
	HorizontalListView clipListView;
	ClipAdapter clipAdapter;
	boolean clipsChanged;
	ImageView previewImageView;
	int supportedFx;
	// 导引系统
	OverlayView guideOverlay;
	/**
	 * Text timeline layers, one per clip, keyed by the clip's uuid. initTextEditor creates a layer
	 * the first time a clip's texts are edited, and later calls reuse it, so the timeline items
	 * survive switching clips.
	 */
	HashMap<String, EditableLayer> clipViewMap;
	/**
	 * Sticker timeline layers keyed by clip uuid, filled the same way by initStickerEditor.
	 * initStickerViews recreates the map empty.
	 */
	HashMap<String, EditableLayer> stickerLayerMap;
	boolean isEditing;
	LinearLayout transButtonLayout;
	LinearLayout transBottomPanel;
	ImageView autoTransIcon;
	ImageView transIcon;
	Button btnRecordDelete;
	boolean isRecordingVoice;
	boolean isMusicSetShown;
	private LinearLayout toolLayout;
	boolean isAnimating;
	boolean isLoading;
	boolean isLocked;
	float volumeLevel;
	private Button addTitleButton;
	private Button btnTrimOk2;
	private Button btnTrimBack;
	private TrimRangeSeekBar<Number> trimSeekBar;
	TextView timeStartView;
	TextView timeEndView;
	/**
	 * Trim range of the clip being trimmed, read from the clip's temporary trim times when state 2
	 * is entered. The video is first sought to trimStart.
	 */
	int trimStart;
	int trimEnd;
	boolean isSeekMode;
	PopupWindow emojiPopup;
	private String currentTitle;
	private FrameLayout fmEditor;
	/*编辑主界面*/
	LinearLayout toolbarLayout;
	private TextView titleView;
	private LinearLayout audioBar;
	private RelativeLayout glContainer;
	private RelativeLayout bottomRelative;
	private TextView btnBack;
	Button btnPlay;
	private Button btnMuteSound;
	private TextView btnExport;
	LinearLayout frameBar;
	private FontTypeAdapter fontAdapterHolder;
	int selectedIndex;
	private SlidingLayout filterSlider;
	private SlidingItemAdapter filterAdapter;
	private FrameLayout deleteContainer;
	Handler mainHandler;
	private Handler mainHandler2;
	/** 文字开始结束时间 */
	TextRangeSeekBar<Number> textRangeBar;
	LinearLayout textBottomPanel;
	TextView textStartView;
	TextView textEndView;
	/** 贴图开始结束时间 */
	TextRangeSeekBar<Number> rangeSeekBar;
	LinearLayout stickerRecordPanel;
	TextView stickerStartView;
	int stickerStart;
	int stickerEnd;
	/**
	 * Render time saved when playback starts in the text or sticker state, just before the render
	 * jumps back to the clip start.
	 */
	float renderPosition;
	private Button confirmButton;
	String outputPath;
	private LinearLayout outputLayout;
	LinearLayout cropLayout;
	private Button cropButton;
	private ColorSwatchAdapter colorAdapter;
	/** 当前文字颜色索引 */
	int textColor;
	private Button colorButton;
	LinearLayout colorLayout;
	private Button fontButton;
	private FrameLayout stickerFrame;
	private FrameLayout textFrame;
	PopupWindow stickerPopup;
	EmojiView emojiView;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private Button doneButton;
	private FrameLayout fxFrame;
	private LinearLayout fxListLayout;
	private SlidingLayout themeSlider;
	private SlidingItemAdapter themeAdapter;
	private boolean isThemeShown;
	private ImageView themeIcon;
	ImageView fxIcon;
	private String videoPath;
	private File tempFile;
	private File stickerFile;
	private Uri photoUri;
	private Uri cropUri;
	private SlidingLayout transSlider;
	private SlidingItemAdapter transAdapter;
	float transDuration;
	private TextView durationText;
	private Button applyAllButton;
	private LinearLayout transLayout;
	private ImageView transImage;
	private long startTimeMs;
	private long lastClickTime;
	boolean isRecording;
	mSeekbar musicSeekbar;
	TextView musicStartText;
	TextView musicEndText;
	LinearLayout recordLayout;
	TextView recordTotalText;
	RecordSeekbar recordSeekbar;
	int recordDuration;
	long recordStartTime;
	MediaPlayer musicPlayer;
	Handler recordHandler;
	VideoRenderer videoRenderer = null;
	private FrameLayout fxListFrame = null;
	private boolean isFirstLayout = true;
	int musicVolume = 50;
	int videoVolume = 50;
	int musicStart = 0;
	int musicEnd = 0;
	public boolean isPlaying = false;
	boolean isSoundOn = true;
	boolean isTrimming = false;
	public boolean isExporting = false;
	float fontSize = 50.0F;
	float borderTextSize = 50.0F;
	private int rotation = 0;
	float alpha = 0.0F;
	String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	int[] fontImageIds = {
		R.drawable.aa_normal, R.drawable.birth_of_a_hero, R.drawable.cyrillic_font_lobster, R.drawable.didot, R.drawable.futura_md_bt, R.drawable.helvetica_neue_lt_pro_bd, R.drawable.impact, R.drawable.sketchetik,
		R.drawable.un_finished, R.drawable.pointy
	};
	/** 字库类型的索引 */
	int fontIndex = 0;
	float scrollY = 0.0F;
	private boolean isFontLoaded = false;
	private int fontPosition = 0;
    /**
     * Click event names for the filter slider, one per entry of fxImageIds and in the same order.
     */
    String[] fxClickEvents = {
    	"CLICK_EDITOR_SCREEN_FX_NONE", "CLICK_EDITOR_SCREEN_FX_MONOCHROME", "CLICK_EDITOR_SCREEN_FX_TONECURVE", "CLICK_EDITOR_SCREEN_FX_LOOKUP",
    	"CLICK_EDITOR_SCREEN_FX_VIGNETTE", "CLICK_EDITOR_SCREEN_FX_POLAROID", "CLICK_EDITOR_SCREEN_FX_GEORGIA", "CLICK_EDITOR_SCREEN_FX_SAHARA",
    	"CLICK_EDITOR_SCREEN_FX_RECHO", "CLICK_EDITOR_SCREEN_FX_SEPIA", "CLICK_EDITOR_SCREEN_FX_SKETCH_1"
    };
	AbsMediaPlayer mediaPlayer = null;
	GLPreviewView playerController = null;
	private boolean isPreparing = false;
	boolean isFirstRun = true;
	boolean isPlayingMusic = false;
	boolean clipReloadPending = false;
	// 编辑数据
	MediaDatabase mediaDatabase = null;
	/**
	 * 待编辑片段
	 */
	MediaClip currentClip = null;
	boolean clipSelectionChanged = false;
	int outputQuality = 0;
	/**
	 * Camera captures are always written to a fixed temp.png inside this folder, so each new
	 * capture replaces the previous one.
	 */
	private String tempDir = MediaPaths.getMaterialDirPath() + File.separator + "Temp" + File.separator;
	/**
	 * Folder for stickers cropped from photos. createStickerUri builds a new timestamped file name
	 * inside it for every crop.
	 */
	private String stickerRoot = MediaPaths.getMaterialDirPath() + File.separator + "UserSticker" + File.separator;
	/**
	 * Holds "transparent" until the first crop destination is created. The request 20 result
	 * handler passes this path to addSticker2.
	 */
	private String stickerPath = "transparent";
    int clipCount = 0;
    int currentTab = 0;
    int clipPosition = -1;
    int prevIndex = -1;
	int dialogMode = 0;
	/**
	 * Export stage checked by stopExport: 1 aborts the muxer and 0 aborts the encoder.
	 * resetAndRefresh puts it back to 0.
	 */
	int exportStage = 0;
	private boolean autoPlay = true;
	private int state = 0;
	/**
	 * Background music service reference, null after stopAudioService. startBackgroundMusic starts
	 * and binds the service while this is null and only updates the playback position once it is
	 * set.
	 */
	AudioService audioService = null;
	private int maxDuration = 5000;
	private int fxMode = 0;
	private int seekState = 0;
	private int endX = 0;
	private int endY = 0;
	private int dragState = 0;
	private int pageNo = 0;
	private int selectedItem = 0;
	private int dragIndex = 0;
	private int frameIndex = 0;
	private int trimMode = 0;
	private int saveCount = 0;
	private int exportCount = 0;
	List<OverlayElement> guideItems = new ArrayList<>();
	private String hiddenState = "false";
	private boolean isHidden = false;
	/**
	 * Wake lock created in onCreate, acquired in every onResume that gets past the isPaused check,
	 * and released in onPause if it is held.
	 */
	private PowerManager.WakeLock wakeLock = null;
	boolean isDragging = false;
	float touchX = 0.0F;
	float touchY = 0.0F;
	float touchDistance = 0.0F;
	int touchIndex = -1;
	boolean isTouching = false;
	private final String logTag;
	private EditorCallbackListener editorCallback;
	float startX;
	float startY;
	int touchCount;
	float startRotation;
	Handler playbackHandler;
	boolean isMoved;
	boolean isScaled;
	String[] themeClickEvents;
	String[] transClickEvents;
	private float transValue;
	boolean isTransChanged;
	boolean isFxEnabled;
	private ServiceConnection audioServiceConnection;
	SlideEditor slideEditor;
	boolean isEditorReady;
	int editorState;
	int glViewHeight;
	int glViewLeft;
	int glViewTopOffset;
	float scaleRatio;
	float rotateAngle;
	int editingIndex;
	private boolean isFxLoaded;
	boolean isFxPlaying;
	private int fxRenderMode;
	Handler exportHandler;
	boolean isExportStarted;
	Dialog exportDialog;
	SeekBar exportProgressBar;
	TextView exportPercentText;
	boolean isExportCancelled;
	boolean isPaused;
	// Read and written only by the message, player and clip handlers.
	boolean isSyncingClips;
	boolean isSyncingEffects;
	int savedGlWidth;
	int savedGlHeight;
	float lastPreparedTime;
	boolean pendingSeek;
	boolean hasRecord;
	boolean hasVoice;
	boolean progressPending;
	private EmojiActionListener emojiListener;
	private TextView backLabel;
	private Button cancelButton;
	mSeekbar progressBar;
	boolean isDirty;
	HashMap<String, EditableLayer> textLayerMap;
	boolean hasNewTheme;
	private SlidingLayout transSlidingLayout;
	private FrameLayout themeButtonFrame;
	private ImageView logoView;
	ImageView newThemeIcon;
	private boolean isEmojiShown;
	private LinearLayout trimButtonLayout, textButtonLayout, stickerButtonLayout, musicButtonLayout, musicSetButtonLayout, fxButtonLayout;
	private LinearLayout trimBottomPanel, rotateButtonLayout;
	private RelativeLayout fmTitleTrim, fmTitleEditor;
	private LinearLayout themeBottomPanel;
	private SlidingLayout themeSlidingLayout;
	private SlidingItemAdapter themeItemAdapter;
	private SlidingItemAdapter transItemAdapter;
	LinearLayout controlLayout;
	List<HashMap<String, String>> transList;
	/** 画面渲染的View */
	VideoRenderer glView = null;
	Button playButton;
	Button actionButton;
	private RelativeLayout contentPanel;
	boolean isAudioMuted = false;
	float lastSeekX = 0;
	float lastTouchX = 0;
	float lastTouchY;
	boolean isPrepared = false;
	TextRangeSeekBar<Number> stickerRangeBar;
	/**
	 * Available duration of the clip being edited, in milliseconds, set on entering the text or
	 * sticker state. Range bar percentages are multiplied by it to get times. It starts at -1.
	 */
	int durationMs = -1;
	int activeIndex = -1;
	private TextView clipCountText;
	boolean autoTransitionRunning;
	//Edit menu-music
	LinearLayout fxBottomPanel;
	float previewRenderTime;
	float videoSeekTime;
	long timestamp;
	Handler handler;
	Handler messageHandler;
    private Uri outputUri;
    float seekPosition = 0;
    boolean hasChanged = false;
    private ServiceConnection audioConnection;
	/**
	 * Timeline helper built around the current renderer and database. It supplies clip offsets and
	 * the clip index at a given render time. changeGlViewSizeDynamic drops it and builds a new one
	 * on every run.
	 */
	SlideEditor editModeHelper;
	/**
	 * Export mode used when changeGlViewSizeDynamic last built a renderer. A different mode forces
	 * a new renderer on the next call.
	 */
	int lastFrame;
	/**
	 * Current renderer width and height in pixels, rounded down to multiples of 8 before layout.
	 * Being static, they outlive the activity. onResume skips its refresh while either is still 0.
	 */
	public static int baseWidth = 0, lastTrans = 0;
	float renderTime;
	private String tempDir2;
	private File cacheFile;
	/** 分段时间 */
	float clipStartTime, clipStartSec;
	private Uri cameraUri;
	/**
	 * 导出模式
	 */
	int exportMode;
	/**
	 * Width and height of the GL view when onWindowFocusChanged first measured it.
	 * getExportModeFor fits the renderer inside this area.
	 */
	int baseWidth2, baseHeight;
	RecordSeekbar recordSeekBar;
	/**
	 * glOriginY is the GL view's top when first measured. glViewTop adds the vertical offset to
	 * it.
	 */
	float glOriginY, glTranslateX;
	/**
	 * Screen top and bottom of the rendered picture, recomputed every time the renderer is
	 * resized.
	 */
	public static float glViewTop = 0, glViewBottom = 0;
	PopupWindow selectClipsPopup;
	private ImageView imageModeIcon;
	private float fadeValue;
	private LinearLayout lnWatermark;
	boolean hasInitStartTime;
	// Tool panels sharing the tool bar: trim, text, sticker, music, voice, fx, transition, rotate
	// and theme.
	private int pendingState = 9;
	public boolean draftChanged = false;
    float lastX, lastY;
	EditorToolType currentMode2;
	Handler uiHandler;
	/**
	 * Static, so the value outlives this instance and any new instance sees what the previous one
	 * stored.
	 */
	//屏幕宽度
	public static int screenWidth, screenHeight;
    public static int displayWidth;//largest allowed output width
    public static int displayHeight;//largest allowed output height
    public static Context editorContext;
    public static boolean puzzleEditShown;
    public static int outputWidth = 0, outputHeight = 0;//output width, height
    //true while the editor stays in the normal state; entering it again from there restarts the preview
    public static boolean wasNormalState = true;
    Button mainMenuButton;
    FreePuzzleView primaryPuzzleView;
    FreePuzzleView secondaryPuzzleView;
    LinearLayout subtitlePanel;
    Button recordButton, recordedVoiceButton, voiceOptionButton;
    boolean voiceEditShown, audioEditShown;
    private Button secondaryConfirmButton;
    private RelativeLayout trimLayout;
    TextView trimStartText, trimEndText;//"Selected Start Time" and "Selected End Time" shown while trimming
    int trimStartTime;     // trim start time
    int trimEndTime;     // trim end time
    boolean videoEditMode;     //is VideoEdit mode
    LinearLayout timelineLayout;
    private LinearLayout editMenuLayout;
    private LinearLayout trimBar;
    private LinearLayout mainMenuLayout;
    private RelativeLayout mainEditLayout;
    LinearLayout primaryToolbar, secondaryToolbar;
    private Button primaryConfirmButton;
    private LinearLayout primaryOptionsLayout;
    EditorToolType toolType;
    private RelativeLayout editPanelLayout;
    private Button audioEditButton;
    mSeekbar editSeekBar;
    LinearLayout voiceEditLayout;
    TextView recordTimeText, voiceDurationText;//Current recording time, audio duration
    Button voiceDoneButton;
    VideoRenderer renderer = null;
    int availableDuration = -1;
    int totalDuration = 0;
    int trimClipIndex = -1;
    float clipOffsetTime;   // getClipOffsetTime(trimClipIndex)
    boolean inClipEdit;
    boolean trimStarted;
    int previewHeight, previewWidth;
    boolean selectedByApp, themeInvoked;
	/**
	 * Player for the current clip's recorded voice. playVoice creates and prepares it on first
	 * use, and stopMediaPlayer stops it.
	 */
	MediaPlayer mediaPlayer2;
	VideoRenderer renderer2 = null;
	String[] optionLabels;
	Button playButton2;
	long endMillis;
	float durationScale;
	private FrameLayout coverFrame;
	private  FrameLayout overlayFrame;
	/**
	 * Holds "true" or "false" from the isone_clip extra. While it is "true" the clip list is
	 * hidden as long as only one clip exists, and it becomes "false" once more clips are added.
	 */
	private String isOneClip = "false";
	TextView timeLabel;
	TextView durationLabel;
	/**
	 * 0 applies a new image duration to every image clip, and 1 only to the current one.
	 * showDurationDialog sets it and updateClipDuration reads it.
	 */
	int durationMode;
    public static int globalState;
    SlideEditor editorHelper;
    Button addClipButton;
    private TextView menuText;
    int stateValue;
    private Button extraButton;
    TextView infoText;
    private int pendingSeekState = 0;
    /**
     * Set by initEditorViews and cleared on the first window focus, which is when the GL view's
     * real size is read. selectClip lays out the tool buttons only once it is false.
     */
    boolean hasInitialized;
    boolean isTransitionOn;
    private boolean isLandscapeLayout;
	/**
	 * glViewWidth and endTime hold the renderer's laid-out width and height, or the target size if
	 * it is not laid out yet. addSticker centers new stickers at half of each.
	 */
	int glViewWidth, endTime;
	int currentTimeMs = 0;
	int hueOffset = 0;
	// 区分文字和贴图用的效果编辑控件
	FreePuzzleView textPuzzleView, stickerPuzzleView;
	/**
	 * activeSticker holds the current clip's text timeline layer from clipViewMap, and
	 * currentStickerLayer its sticker layer from stickerLayerMap. The editors and
	 * updateClipDuration reassign both as the current clip changes.
	 */
	EditableLayer currentStickerLayer,activeSticker;
	TextView stickerEndView, timeText;
	private TextView titleText;
	SlidingLayout fontSlidingLayout, colorSlidingLayout;
	Button addVoiceButton, btnRecordMusicSet;
    private static int[] filterSwitchMap;
    TextView exportProgressText;
    private LinearLayout lnBanner;
    List<HashMap<String, String>> colorItems;
    HashMap<String, EditableLayer> secondaryClipViewMap;
    PopupWindow popupWindow;
    private TextView progressView;
    private Button actionButton2;
    TextView hintView;
    TextView infoView;
    TextView recordBar2;
    private int editIndex = 0;
    List<EditorItem> editorItems = new ArrayList<>();
    float currentScale = 0.0F;
    String[] optionNames;
	private LinearLayout extraToolLayout;
	private RelativeLayout previewRelative;
	TextRangeSeekBar<Number> textRangeSeekBar;
	TextView trimLabel;
	int pendingIndex;
	long lastSeekTime;
	boolean isConverting;
	boolean hasClips;
	Handler delayHandler;
	public static int editorIndex;
	/**
	 * While either flag is set, hideStickerEditor or hideTextEditor shows a toast and leaves its
	 * editor open.
	 */
	public static boolean stickerEditBlocked = false;
	public static boolean textEditBlocked = false;
	float dragScale;
	ImageView previewImage;
	MediaPlayer audioPlayer;
	TextView startText;
	TextView endText;
	private Button rotateButton;
	LinearLayout rotateLayout;
	private Button flipButton;
	private FrameLayout textEditFrame;
	private String imagePath;
	private Uri imageUri;
	private Button rotateActionButton;
	private LinearLayout rotateTopBar;
	private ImageView rotateImage;
	long lastTime;
	public boolean isActive = false;
	boolean textChanged = false;
	public boolean needRefresh = false;
	private int tabIndex = 0;
	private String userStickerDir = new StringBuilder(String.valueOf(MediaPaths.getMaterialDirPath()))
			.append(File.separator).append("UserSticker").append(File.separator).toString();

	/**
	 * Runs before onCreate, so the message, export and emoji handlers and the music service
	 * connection already exist when onCreate's setup uses them. Handlers created here bind to the
	 * thread that constructs the activity.
	 */
	public EditorActivity() {
		logTag = "EditorActivity";
		editorCallback = new EditorCallbackListener(this);
		startX = 0.0F;
		startY = 0.0F;
		touchCount = 0;
		startRotation = 0.0F;
		messageHandler = new EditorMessageHandler(this);
		isMoved = false;
		isScaled = false;
		themeClickEvents = new String[]{"CLICK_EDITOR_SCREEN_THEME_NONE", "CLICK_EDITOR_SCREEN_THEME_FADE",
				"CLICK_EDITOR_SCREEN_THEME_SHUFFLE", "CLICK_EDITOR_SCREEN_THEME_SUNSHINE",
				"CLICK_EDITOR_SCREEN_THEME_NIGHT", "CLICK_EDITOR_SCREEN_THEME_TIMEFLY"};
		transClickEvents = new String[]{"CLICK_EDITOR_SCREEN_TRANS_NONE", "CLICK_EDITOR_SCREEN_TRANS_CLOCK",
				"CLICK_EDITOR_SCREEN_TRANS_IRIS_INOUT", "CLICK_EDITOR_SCREEN_TRANS_DISSOLUTION",
				"CLICK_EDITOR_SCREEN_TRANS_SHUTTERS", "CLICK_EDITOR_SCREEN_TRANS_DISSOLVE",
				"CLICK_EDITOR_SCREEN_TRANS_REDUCE", "CLICK_EDITOR_SCREEN_TRANS_RIGHT",
				"CLICK_EDITOR_SCREEN_TRANS_WHITE", "CLICK_EDITOR_SCREEN_TRANS_BLACK"};
		transValue = 0.0F;
		isTransChanged = false;
		isFxEnabled = true;
		audioConnection = new MusicServiceConnection(this);
		slideEditor = null;
		isEditorReady = false;
		editorState = 0;
		glViewWidth = 0;
		glViewHeight = 0;
		glViewLeft = 0;
		glViewTopOffset = 0;
		scaleRatio = 0.0F;
		rotateAngle = 0.0F;
		editingIndex = -1;
		isFxLoaded = false;
		isFxPlaying = false;
		fxRenderMode = FxConfig.renderMode;
		exportHandler = new ExportHandler(this);
		isExportStarted = false;
		exportDialog = null;
		exportProgressBar = null;
		exportPercentText = null;
		isExportCancelled = false;
		isPaused = false;
	}

	/**
	 * One listener serves four emoji actions on the event bus. unregisterEmojiActions, called from
	 * onDestroy, must remove the same four ids with this same listener instance.
	 */
	private void registerEmojiActions() {
		emojiListener = new EmojiActionListener(this);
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
		// A 1080-pixel-wide screen gives 240 pixels per button, so four and a half buttons fit at
		// once. onWindowFocusChanged and selectClip may later replace these widths.
		float itemWidth = (float) (metrics.widthPixels / 4.5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) itemWidth, -1);
		trimButtonLayout.setLayoutParams(params);
		textButtonLayout.setLayoutParams(params);
		stickerButtonLayout.setLayoutParams(params);
		musicButtonLayout.setLayoutParams(params);
		musicSetButtonLayout.setLayoutParams(params);
		fxButtonLayout.setLayoutParams(params);
		transButtonLayout.setLayoutParams(params);
		rotateButtonLayout.setLayoutParams(params);
	}

	/**
	 * Stores the range bar selection on the selected text and re-enters text state 1, also when no
	 * text is selected. Bar values are percentages of durationMs: with 8000 ms and a selection of
	 * 25 to 75, the text gets 2000 to 6000 ms. The token at the midpoint, 4000 ms, is then
	 * selected and hidden.
	 */
	final void applyTextRange() {
		if(selectedText == null){
			setEditState(1);
		} else {
			int start = (int) (durationMs * (textRangeBar.getSelectedMinValue().floatValue() / 100.0F));
			int end = (int) (durationMs * (textRangeBar.getSelectedMaxValue().floatValue() / 100.0F));
			selectedText.start_time = start;
			selectedText.end_time = end;
			this.currentClip.updateText(selectedText);
			setEditState(1);

			if (this.textPuzzleView != null && this.textPuzzleView.getTokenList() != null) {
				this.textPuzzleView.getTokenList().selectCellAt(0, (this.selectedText.start_time + this.selectedText.end_time) / 2);
				StickerItem token = this.textPuzzleView.getTokenList().getSelectedCell();
				if(token != null) {
					token.setHidden(true);
				}
				this.textPuzzleView.postInvalidate();
			}
		}
	}

	/**
	 * Sticker counterpart of applyTextRange, re-entering state 9. Stickers store seconds, so 25 to
	 * 75 percent of 8000 ms becomes 2.0 to 6.0 s, and the token lookup converts back to a midpoint
	 * of 4000 ms.
	 */
	private void applyStickerRange() {
		if(selectedSticker == null){
			setEditState(9);
		} else {
			int start = (int) (durationMs * (rangeSeekBar.getSelectedMinValue().floatValue() / 100.0F));
			int end = (int) (durationMs * (rangeSeekBar.getSelectedMaxValue().floatValue() / 100.0F));
			selectedSticker.startTime = start / 1000f;
			selectedSticker.endTime = end / 1000f;
			this.currentClip.updateStickerEntity(selectedSticker);
			setEditState(9);

			if (this.stickerPuzzleView != null && this.stickerPuzzleView.getTokenList() != null) {
				this.stickerPuzzleView.getTokenList().selectCellAt(1, (int)((this.selectedSticker.startTime + this.selectedSticker.endTime) * 1000 / 2));
				StickerItem token = this.stickerPuzzleView.getTokenList().getSelectedCell();
				if(token != null) {
					token.setHidden(true);
				}
				this.stickerPuzzleView.postInvalidate();
			}
		}
	}

	/**
	 * Binds the second title bar used by the tool panels: its back label, clip counter and OK
	 * button. contentPanel is shown whenever the normal title bar is hidden.
	 */
	private void bindSecondTitleViews() {
		this.contentPanel = (RelativeLayout)this.findViewById(R.id.editorsecond_fm_title);
		this.backLabel = (TextView)this.findViewById(R.id.tv_editorsecond_back);
		this.clipCountText = (TextView)this.findViewById(R.id.tv_editorsecond_currentposition);
		this.cancelButton = (Button)this.findViewById(R.id.btn_editorsecond_ok);
	}

	/**
	 * Selects activeIndex in the clip list, returns to normal state 4 and saves the draft. As
	 * everywhere in this class, the draft is saved in two steps: setDraftBoxData hands over the
	 * database and saveDraftBoxData writes it.
	 */
	final void refreshAndSaveDraft() {
		clipAdapter.setSelectedIndex(activeIndex);
		this.resetEditor();
		this.setEditState(4);
		clipAdapter.notifyDataSetChanged();
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(this.mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false,false);
	}

	/**
	 * Returns to state 4 and clears any guide overlay before the clip list refreshes.
	 */
	final void refreshClipAndAdapter() {
		setEditState(4);
		if(guideOverlay != null){
			guideOverlay.clear();
		}
		clipAdapter.notifyDataSetChanged();
		this.resetEditor();
	}

	/**
	 * Leaves the voice panel. While a recording is loading it only shows a toast. Otherwise the
	 * video is unmuted first, even when isAnimating makes the method return right after that.
	 * prepareRecording then returns to state 4. A clip without voices gets a hint toast and no
	 * draft save, and a clip with voices has its draft saved.
	 */
	final void handleVoiceToggle() {
		if (!isLoading) {
			isAudioMuted = false;
			glView.setVideoMuteExt(isAudioMuted);
			if (isAnimating) {
				return;
			}
			isPrepared = false;
			if(currentClip.voiceList == null || currentClip.voiceList.size() == 0){
				ToastUtil.show(getResources().getString(R.string.voice_info4), -1, 0);
				prepareRecording();
				if (guideOverlay != null) {
					guideOverlay.clear();
				}
				resetEditor();
				return;
			}
			prepareRecording();

			if(mediaDatabase.getCurrentClip().getVoiceList() != null && mediaDatabase.getCurrentClip().getVoiceList().size() != 0) {
				MediaClip mediaClip = mediaDatabase.getClipArray().get(0);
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

	/**
	 * Leaves the voice state through prepareRecording, clears the guide overlay and unmutes the
	 * video.
	 */
	final void handleMuteAndReset() {
		prepareRecording();
		if (guideOverlay != null) {
			guideOverlay.clear();
		}
		glView.setVideoMuteExt(false);
		this.resetEditor();
	}

	/**
	 * Resetting either the text or the sticker preview closes the sticker editor through
	 * hideStickerEditor.
	 */
	final void resetTextPreview() {
		this.hideStickerEditor();
	}

	final void resetStickerPreview() {
		this.hideStickerEditor();
	}

	/**
	 * Sets how strongly the dialog darkens the window behind it, from 0 for none to 1 for full
	 * black. The voice and export dialogs use 0.7.
	 */
	public static void setDialogDimAmount(Dialog dialog,float amount) {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = amount;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * A value of 1 selects the output path type passed as true and any other value selects false.
	 * Storage paths are then rebuilt and msgId is shown for six seconds.
	 */
	public static void showMessageAndReset(Context context, int msgId, int value) {
		FourVideoApplication.setOutputPathType(value == 1);
		FourVideoApplication.getInstance().initStoragePaths();
		ToastUtil.show(msgId, -1, 6000);
	}

	/**
	 * Opens the system crop activity with request code 20 for a square 300 x 300 crop written to a
	 * new sticker file. createStickerUri sets stickerPath on the way, and the request 20 result
	 * passes that path to addSticker2.
	 */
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
		startActivityForResult(intent, 20);
	}

	/**
	 * Builds the emoji popup once and reuses it afterwards. Its height is three fifths of the
	 * screen width plus the tab strip, for example 648 pixels plus the tab height on a 1080-pixel
	 * screen. It is focusable with a transparent background, so touches outside dismiss it.
	 */
	void showStickerPopup(View parent) {
		if (this.emojiPopup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popView = layoutInflater.inflate(R.layout.layout_sticker_popupwindow, null);
			this.emojiView = ((EmojiView) popView.findViewById(R.id.emoji_view));
			this.emojiView.setEventListener(this);
			this.emojiView.setScreenWidth(screenWidth);
			this.emojiView.setContext(this);

			int realHeight = screenWidth * 3 / 5
                + getResources().getDimensionPixelSize(R.dimen.emoji_tab_height);

			this.emojiPopup = new PopupWindow(popView, -1, realHeight);
			this.emojiPopup.setOnDismissListener(new PopupDismissListener(this));
		}

		this.emojiPopup.setAnimationStyle(R.style.sticker_popup_animation);

		this.emojiPopup.setFocusable(true);
		this.emojiPopup.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.emojiPopup.setBackgroundDrawable(dw);
		this.emojiPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sets the second title bar's label for the tool and a one-based counter, for example "3/5"
	 * for clip index 2 of five, then binds back and OK to that tool.
	 */
	void updateClipLabels(EditorToolType type) {
		this.backLabel.setText(this.getModeTitle(type));
		this.clipCountText.setText(String.format("%d/%d", Integer.valueOf(this.mediaDatabase.getCurrentClip().index + 1), Integer.valueOf(this.mediaDatabase.getClipArray().size())));
		this.bindModeClicks(type);
	}

	/**
	 * The rotate tool has no state of its own in setEditState: GONE hides the tool bar and the
	 * editor title and shows the second title bar with back and OK; VISIBLE undoes it.
	 */
	final void setBottomBarVisibility(int visibility) {
		toolbarLayout.setVisibility(visibility);
		fmTitleEditor.setVisibility(visibility);
		contentPanel.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Applies a theme's transition and filter to every clip through applyTransition and
	 * setFilterMode, both in select-all mode with the scene flag set. refresh is passed on as
	 * their reset argument: true overwrites every clip, while false only fills clips that have
	 * none. With the scene flag set, neither call moves the preview or saves the draft.
	 */
	void applyTitleEffects(FxTitleEntity entity, boolean refresh) {
		// Switches on the entity's transition enum; values outside the listed cases change
		// nothing.
		switch (entity.getTrans()) {
			case FADE:
				applyTransition(2010, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case SHANBAI:
				applyTransition(2005, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case SHANHEI:
				applyTransition(2011, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case SLIDE:
				applyTransition(2009, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case RANDOM:
				// -1 with auto values turns on automatic transitions; case NONE uses -1 with select
				// values instead.
				applyTransition(-1, ValueSetMode.SET_ALL_AUTO_VALUES, true, refresh);
				break;
			case NONE:
				applyTransition(-1, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			default:
				break;
		}
		// Filter is applied after the transition; unmatched values leave the filter unchanged.
		switch (entity.getFilter()) {
			case TONECURVE:
				setFilterMode(17, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case LOOKUP:
				setFilterMode(15, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case SIPHA:
				setFilterMode(6, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			case NONE:
				setFilterMode(-1, ValueSetMode.SET_ALL_SELECT_VALUES, true, refresh);
				break;
			default:
				break;
		}
	}

	public static boolean isCurrentMode(int mode) {
		return mode == currentMode;
	}

	/**
	 * Confirms a text edit, but only shows a toast while isCropping is set during text playback.
	 * Otherwise the text on the range bar goes back into the timeline layer with the bar's times
	 * and pixel extents. The preview then returns to the clip start, message 24 is posted and the
	 * draft is saved.
	 */
	final void applyTextTrim() {
		if (isCropping) {
			ToastUtil.show(getResources().getString(R.string.voice_info1), -1, 0);
		} else {
			inEditMode = false;
			if (activeSticker != null && activeSticker.isRectsComputed()) {
				selectTextAtPlayhead();
				activeSticker.clearGaps();
			}
			progressBar.setSingleBackGround(false);
			if (selectedText != null) {
				int start = (int) (durationMs * (textRangeBar.getSelectedMinValue().floatValue() / 100.0F));
				int end = (int) (durationMs * (textRangeBar.getSelectedMaxValue().floatValue() / 100.0F));
				float fromX = textRangeBar.normalizedToPixel(textRangeBar.valueToNormalized(textRangeBar.getSelectedMinValue()));
				float endX = textRangeBar.normalizedToPixel(textRangeBar.valueToNormalized(textRangeBar.getSelectedMaxValue()));
				selectedText.from_x = fromX;
				selectedText.end_x = endX;
				// The timeline item takes the bar's pixel positions and millisecond times. As in
				// every add in this class, the layer takes the bar's padding before the item is
				// added.
				ClipSubtitleInfo subtitleInfo = new ClipSubtitleInfo(appContext, fromX, endX, start, end, screenHeight);
				if (activeSticker != null) {
					activeSticker.setpadding(textRangeBar.getpadding());
					activeSticker.addItem(subtitleInfo);
				}
				currentClip.updateText(selectedText);
				uiHandler.post(new DelayedViewRefreshTask(this));
			}
			setEditState(4);
			glView.setRenderTime(clipStartTime);
			if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
				glView.seekVideo((int) (clipStartSec * 1000.0F));
			}
			Message message = new Message();
			message.what = 24;
			messageHandler.sendMessage(message);
			FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
		}
	}

	/**
	 * Starts editing the selected text's content. It makes the token visible again and reselects
	 * the last timeline item when isRectsComputed reports true, clearing the gaps afterwards.
	 * hideTitlePanel then returns to state 4.
	 */
	final void beginTextEdit() {
		if (textPuzzleView.getTokenList().getSelectedCell() != null) {
			textPuzzleView.getTokenList().getSelectedCell().setHidden(false);
		}
		if (activeSticker != null && activeSticker.isRectsComputed()) {
			selectTextAtPlayhead();
			activeSticker.clearGaps();
		}
		hideTitlePanel();
	}

	/**
	 * Builds the theme panel. The new-theme badge shows when the stored tip flag is set. Each
	 * slider item maps a drawable id to a theme name, and the theme already chosen, taken from the
	 * title entity's index, is highlighted.
	 */
	private void initThemePanel() {
		this.themeButtonFrame = (FrameLayout)this.findViewById(R.id.ln_top_theme);
		this.logoView = (ImageView)this.findViewById(R.id.iv_ln_theme);
		this.newThemeIcon = (ImageView)this.findViewById(R.id.iv_new_theme);
		this.hasNewTheme = AppPreferences.isNewThemeTipShown(appContext);
		if(this.hasNewTheme) {
			this.newThemeIcon.setVisibility(View.VISIBLE);
		}

		this.themeBottomPanel = (LinearLayout)this.findViewById(R.id.ln_bottom_theme);
		this.themeSlidingLayout = (SlidingLayout)this.findViewById(R.id.ln_editor_sliding_theme);
		List themeItems = new ArrayList();
		//将themeIds保存到List中
		for(int i = 0; i < themeImageIds.length; ++i) {
			//存放主题内容的集合
			HashMap map = new HashMap();
			map.put("drawable", String.valueOf(themeImageIds[i]));
			map.put("text", appContext.getResources().getString(themeNameIds[i]));
			themeItems.add(map);
		}
		this.themeItemAdapter = new SlidingItemAdapter(this, appContext);
		this.themeItemAdapter.setItems(themeItems);
		this.themeSlidingLayout.removeAllViews();
		this.themeSlidingLayout.setAdapter(this.themeItemAdapter);
		if (mediaDatabase.getTitleEntity() != null) {
			this.themeSlidingLayout.updateVisibility(mediaDatabase.getTitleEntity().index);
		}

		this.themeButtonFrame.setOnClickListener(new ThemeButtonClickListener(this));
		this.themeSlidingLayout.setOnSelectOnclickListener(new TitleItemClickListener(this));
	}

	/**
	 * Builds the transition panel with one slider item per transImageIds entry. Clicks go to the
	 * auto-transition icon, the transition tab and the slider listeners.
	 */
	private void initTransPanel() {
		this.transButtonLayout = (LinearLayout)this.findViewById(R.id.ln_top_trans);
		this.transIcon = (ImageView)this.findViewById(R.id.imgViewTrans);
		this.transBottomPanel = (LinearLayout)this.findViewById(R.id.ln_bottom_trans);
		this.transSlidingLayout = (SlidingLayout)this.findViewById(R.id.ln_editor_sliding_trans);

		this.autoTransIcon = (ImageView)this.findViewById(R.id.iv_autotr_editor_activity);
		List transitionList = new ArrayList();
		for(int index = 0; index < transImageIds.length; ++index) {
			HashMap map = new HashMap();
			map.put("drawable", String.valueOf(transImageIds[index]));
			map.put("text", appContext.getResources().getString(transNameIds[index]));
			transitionList.add(map);
		}

		this.transItemAdapter = new SlidingItemAdapter(this, appContext);
		this.transItemAdapter.setItems(transitionList);
		this.transSlidingLayout.removeAllViews();
		this.transSlidingLayout.setAdapter(this.transItemAdapter);

		this.autoTransIcon.setOnClickListener(new AutoTransClickListener(this));
		this.transButtonLayout.setOnClickListener(new TransButtonClickListener(this));
		this.transSlidingLayout.setOnSelectOnclickListener(new ClipItemClickListener(this));
	}

	/**
	 * Pauses everything and puts back the panel for the current state. The renderer and clips
	 * pause, music pauses, the voice stops and the play icon shows. Text state resumes through
	 * applyTextRange, trim shows the trim bars and sticker state uses applyStickerRange. Filter,
	 * transition and theme states reopen their panels, and any other state shows the tool bar and
	 * clip list again.
	 */
	final void restoreEditorState() {
		glView.pauseRender();
		glView.pauseClips();
		if (audioService != null) {
			audioService.pause();
		}
		stopMediaPlayer();
		playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
		if(inEditMode){
			applyTextRange();
		} else if(isSeekMode){
			fmTitleEditor.setVisibility(View.GONE);
			fmTitleTrim.setVisibility(View.VISIBLE);
			toolbarLayout.setVisibility(View.GONE);
			audioBar.setVisibility(View.GONE);
			trimBottomPanel.setVisibility(View.VISIBLE);
		} else if(currentMode == 9){
			applyStickerRange();
		}  else {
			if (glView.getEditorState() == 10) {
				setFxPanelVisible(true);
			} else if (glView.getEditorState() == 11) {
				setTransPanelVisible(true);
				if (EditorActivity.isPaused2) {
					EditorActivity.isPaused2 = false;
				}
			} else if (glView.getEditorState() == 12) {
				setThemePanelVisible(true);
				if (this.isEmojiShown) {
					isEmojiShown = false;
				}
			} else {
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
					// The first time the clip list reappears while the top guide is still pending,
					// the guide is marked as shown in the guide_info preferences.
					if (isHidden) {
						SharedPreferences pre = this.getSharedPreferences(
								"guide_info", Context.MODE_PRIVATE);
						pre.edit().putBoolean("editor_top_guide_show", false)
								.commit();
						isHidden = false;
					}
				}

				// With RenderScript enabled, the filter and transition bottom panels stay hidden
				// in the normal state.
				if (MainActivity2.useRenderScript) {
					if (fxBottomPanel != null) {
						fxBottomPanel.setVisibility(View.GONE);
					}
					if (transBottomPanel != null) {
						transBottomPanel.setVisibility(View.GONE);
					}
				}
			}

		}
	}

    /**
     * Checks and starts an export. With outputQuality other than 1 and convert type -1 it only
     * shows a toast. A single video clip with no text, no stickers and no filter at quality 1
     * takes the quick path straight to ShareActivity. Otherwise every video clip is checked
     * against the pixel limit, free space is checked, message 19 is posted and analytics events
     * record the export's contents.
     */
    final void showExportDialog() {
        Logger.debug("showExportDialog", "showExportDialog---44444");
        VideoEditUtils.loadFfmpegLibrary();
        int convert = mediaDatabase.getConvertType();

        if (outputQuality != 1 && convert == -1) {
            ToastUtil.show(getResources().getString(R.string.export_info),
                    -1, 1);
        } else {

            // A ShareActivity still open from an unfinished export is closed before a new export
            // starts.
            if (ShareActivity.activeInstance != null && !ShareActivity.activeInstance.exportFinished) {
                ShareActivity.activeInstance.finish();
            }

            if (mediaDatabase.getClipArray().size() == 1 && mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
                ArrayList<TextEntity> text_entity = mediaDatabase.getClipArray().get(0).getTextList();
                ArrayList<FxStickerEntity> sticker_entity = mediaDatabase.getClipArray().get(0).getStickerList();
                //单视频快速输出的前提：只有一个视频片段，没有字幕，没有sticker，没有滤镜，且输出质量为1
                if (((text_entity == null) || (text_entity != null && text_entity.size() == 0))
                        && ((sticker_entity == null) || (sticker_entity != null && sticker_entity.size() == 0))
                        && mediaDatabase.mFilterMode == -1 && mediaDatabase.getOutputQuality() == 1) {

                    float sharpness = ClipListProvider.getSizeFactor();
                    MediaClip srcClip = mediaDatabase.getClipArray().get(0);
                    long srcFileSize = FileUtils.getFileSize(srcClip.path);
                    // The quick-path size estimate is 1.1 times the source file, scaled by the
                    // trimmed share of its duration: a 104857600-byte file trimmed to half gives
                    // 57671680 bytes. A zero result falls back to 1.1 times the whole file.
                    long originalSize = (long) (1.1 * srcFileSize * (srcClip.endTime - srcClip.startTime) / srcClip.duration);
                    if (originalSize == 0) {
                        originalSize = (long) (1.1 * srcFileSize);
                    }

                    // A margin of 40 KB per unit of the size factor is added. With factor 1 the
                    // example needs (57671680 + 40960) / 1024 = 56360 KB.
                    long minSize = (long) (sharpness * (40 * 1024));

                    long needKBSize = (originalSize + minSize) / 1024;
                    int spaceType;
                    // Space type 2 is the external output location and 1 the internal one.
                    // getFreeSpaceKbById returns kilobytes for either.
                    if (FourVideoApplication.isExternalOutputEnabled()) {
                        spaceType = 2;
                    } else {
                        spaceType = 1;
                    }

                    long freeSpace = VideoEditUtils.getFreeSpaceKbById(spaceType);

                    if (needKBSize > freeSpace) {
                        // When a second storage exists and has enough room, showMessageAndReset
                        // switches output there and the quick export continues. Otherwise the
                        // shortage is reported with both figures and the method returns.
                        if (FourVideoApplication.externalStorageAvailable) {
                            int tips;
                            int prefSdCard;
                            if (spaceType == 1) {
                                long second = VideoEditUtils.getFreeSpaceKbById(2);
                                tips = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                                prefSdCard = 1;
                                freeSpace = second;
                            } else {
                                long second = VideoEditUtils.getFreeSpaceKbById(1);
                                tips = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                                prefSdCard = 0;
                                freeSpace = second;
                            }

                            if (needKBSize < freeSpace) {
                                showMessageAndReset(EditorActivity.this, tips, prefSdCard);
                            } else {
                                String msg = "Have two sd card~" + getResources().getString(R.string.noenough_space_ex)

                                        + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + needKBSize + " KB" + ", "

                                        + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSpace + " KB ";


                                com.umeng.analytics.MobclickAgent.onEvent(appContext, "NOT_ENOUGHSPACE_EX", "model:" + Build.MODEL+":"+msg);
                                ToastUtil.show(msg,
                                        -1, 6000);
                                return;
                            }
                        } else {
                            String msg = "Only one sd card~" + getResources().getString(R.string.noenough_space_ex)

                                    + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + needKBSize + " KB" + ", "

                                    + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSpace + " KB ";


                            com.umeng.analytics.MobclickAgent.onEvent(appContext, "NOT_ENOUGHSPACE_EX","model:" + Build.MODEL+":"+msg);
                            ToastUtil.show(msg,
                                    -1, 6000);
                            return;
                        }

                    }

                    int musicCount = 0;
                    if (mediaDatabase.getBgMusicList() != null) {
                        musicCount = mediaDatabase.getBgMusicList().size();
                    }


                    int voiceCount = 0;
                    if (mediaDatabase.getClipArray().get(0).getVoiceList() != null) {
                        voiceCount = mediaDatabase.getClipArray().get(0).getVoiceList().size();
                    }
                    if (musicCount > 0 && voiceCount == 0) {
                        com.umeng.analytics.MobclickAgent.onEvent(appContext, "OUTPUT_QUICK_ONE_VIDEO_ONE_MUSIC");
                    } else if (musicCount == 0 && voiceCount > 0) {
                        com.umeng.analytics.MobclickAgent.onEvent(appContext, "OUTPUT_QUICK_ONE_VIDEO_ONE_VOICE");
                    } else if (musicCount > 0 && voiceCount > 0) {
                        com.umeng.analytics.MobclickAgent.onEvent(appContext, "OUTPUT_QUICK_ONE_VIDEO_MUSIC_AND_VOICE");
                    } else if (musicCount == 0 && voiceCount == 0) {
                        com.umeng.analytics.MobclickAgent.onEvent(appContext, "OUTPUT_QUICK_ONLY_ONE_VIDEO");
                    }

                    // The quick path exports at the clip's own resolution.
                    int realWidth = mediaDatabase.getClipArray().get(0).getWidthReal();
                    int realHeight = mediaDatabase.getClipArray().get(0).getHeightReal();
                    mediaDatabase.setOutputWidthHeight(realWidth, realHeight);

                    ToastUtil.show(appContext.getResources().getString(R.string.quick_export_sigle_video),
                            -1, 5000);
                    Intent intent = new Intent();
                    intent.setClass(this, ShareActivity.class);
                    intent.putExtra("path", "");
                    intent.putExtra("exporttype", "0");

                    // ShareActivity receives the database directly with export type "0" and an
                    // empty path, and this activity finishes.
                    FourVideoApplication.defaultOutputType = 0;

                    intent.putExtra("date", mediaDatabase);
                    intent.putExtra("isDraft", mediaDatabase.isDraft);
                    startActivity(intent);
                    finish();

                    return;
                }
            }

            boolean isTooBigVideo = false;
            ArrayList<MediaClip> mcList = mediaDatabase.getClipArray();
            for (MediaClip clip : mcList) {
                if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                    int videoHeight = clip.getHeightReal();
                    int videoWidth = clip.getWidthReal();
                    // 超过 1920x1088 像素的视频不支持输出
                    if (videoWidth * videoHeight > 2088960) {
                        isTooBigVideo = true;
                        break;
                    }
                }
            }

            if (isTooBigVideo) {
                ToastUtil.show(getResources().getString(R.string.too_big_video), -1, 1);
                return;
            }


            glView.setOutputQuality(outputQuality);
            int[] outdims = glView.getBestOutSize();
            int width = outdims[0], height = outdims[1];

            float sharpness = ClipListProvider.getSizeFactor();

            int clipCount = mediaDatabase.getClipArray().size();

            // General space estimate: width x height x factor x 1.6 bytes, plus 40 KB per factor
            // unit. 1280 x 720 at factor 1 gives (1474560 + 40960) / 1024 = 1480 KB.
            long pictureSize = (long) (height * width * sharpness * 1.6);
            long tick = (long) (sharpness * 40960.0F);
            long minSize = (pictureSize + tick) / 1024;

            int spaceType;
            if (FourVideoApplication.isExternalOutputEnabled()) {
                spaceType = 2;
            } else {
                spaceType = 1;
            }

            long freeSpace = VideoEditUtils.getFreeSpaceKbById(spaceType);

            // Same storage fallback as the quick path: switch to the other storage when it has
            // room and continue, otherwise report the shortage and stop.
            if (minSize > freeSpace) {

                if (FourVideoApplication.externalStorageAvailable) {
                    int tips;
                    int prefSdCard;
                    if (spaceType == 1) {
                        long second = VideoEditUtils.getFreeSpaceKbById(2);
                        tips = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                        prefSdCard = 1;
                        freeSpace = second;
                    } else {
                        long second = VideoEditUtils.getFreeSpaceKbById(1);
                        tips = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                        prefSdCard = 0;
                        freeSpace = second;
                    }

                    if (minSize < freeSpace) {
                        showMessageAndReset(EditorActivity.this, tips, prefSdCard);
                    } else {
                        String msg = "Have two sd card~" + getResources().getString(R.string.noenough_space_ex)

                                + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + minSize + " KB" + ", "

                                + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSpace + " KB ";
                        com.umeng.analytics.MobclickAgent.onEvent(appContext, "NOT_ENOUGHSPACE_EX", "clipCount:" + clipCount + " model:" + Build.MODEL+":"+msg);
                        ToastUtil.show(msg, -1, 6000);
                        return;
                    }

                } else {
                    String msg = "Only one sd card~" + getResources().getString(R.string.noenough_space_ex)

                            + "," + getResources().getString(R.string.noenough_space_ex_need) + " " + minSize + " KB" + ", "

                            + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeSpace + " KB ";
                    com.umeng.analytics.MobclickAgent.onEvent(appContext, "NOT_ENOUGHSPACE_EX", "clipCount:" + clipCount + " model:" + Build.MODEL+":"+msg);
                    ToastUtil.show(msg, -1, 6000);

                    return;
                }

            }

            Logger.debug("showExportDialog", "showExportDialog---33333");
            // All checks have passed at this point. Message 19 goes to the message handler, and
            // the loops below only report analytics events.
            Message msg = new Message();
            msg.what = 19;
            messageHandler.sendMessage(msg);

            ArrayList<MediaClip> mcList_ = mediaDatabase.getClipArray();

            if (mcList_ != null && mcList_.size() != 0) {
                for (int i = 0; i < mcList_.size(); i++) {
                    ArrayList<FxStickerEntity> list = mcList_.get(i).getStickerList();

                    if (list != null && list.size() != 0) {
                        for (int n = 0; n < list.size(); n++) {

                            com.umeng.analytics.MobclickAgent.onEvent(appContext, "EMOJI_OUTPUT_" + list.get(n).resName.toUpperCase());

                        }
                    }
                }
            }

            ArrayList<SoundEntity> musicList = mediaDatabase.getBgMusicList();
            if (musicList != null && musicList.size() > 0) {
                // Reports the first background track if its path contains one of the bundled music
                // file names, compared in upper case. Only the first match is reported.
                String[] musicNames = FourVideoApplication.getMusicFileNames();
                if (musicNames != null) {
                    int bgMusicCount = musicNames.length;
                    String path = musicList.get(0).path;
                    String pathUpper = path.toUpperCase();
                    for (int i = 0; i < bgMusicCount; i++) {
                        if (pathUpper != null && pathUpper.contains(musicNames[i].toUpperCase())) {
                            com.umeng.analytics.MobclickAgent.onEvent(appContext, "EXPORT_INSIDE_" + VideoEditUtils.getFileNameWithoutExtension(musicNames[i].toUpperCase()));
                            break;
                        }
                    }
                }
            }

            if (AppPreferences.isSquareModeOn(appContext)) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "OUTPUT_SQUARE_MODE_ON");
            } else {
                com.umeng.analytics.MobclickAgent.onEvent(this, "OUTPUT_SQUARE_MODE_OFF");
            }

            if (mediaDatabase.getTitleEntity() != null) {
                int index = mediaDatabase.getTitleEntity().index;

                // outputThemeNames is indexed by the title entity index, so that index must stay
                // within its six entries. -1 means no theme and reports nothing.
                if (index != -1) {
                    com.umeng.analytics.MobclickAgent.onEvent(this, outputThemeNames[index]);
                }

            }
        }

    }

    /**
     * Exit confirmation dialog. OK goes to SaveAndExitListener, and cancel only dismisses the
     * dialog.
     */
    private void showExitDialog() {
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dView = inflater.inflate(R.layout.dialog_exit, null);
        final Dialog dialog = new Dialog(appContext,
                R.style.Transparent);
        dialog.setContentView(dView);
        TextView title = (TextView) dialog.findViewById(R.id.textView1);
        title.setText(R.string.editor_exit_title);
        TextView content = (TextView) dialog
                .findViewById(R.id.textView2);
        content.setText(R.string.confirm_exit_editor);
        ImageButton okBtn = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_ok);
        okBtn.setOnClickListener(new SaveAndExitListener(this, dialog));
        ImageButton cancelBtn = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_cancel);
        cancelBtn.setOnClickListener(new DismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Starts or updates background music for the current clip. Without a track the service is
     * stopped. A non-looping track is also stopped when the clip's startTime is at or past the
     * track length: a track from 5000 to 20000 ms stops for a startTime of 16000. Otherwise a new
     * service is started and bound, or the bound service receives getDuration for the clip's
     * index.
     */
    private void startBackgroundMusic() {
        SoundEntity music = mediaDatabase.getBGM();

        if (music == null) {
            stopAudioService();
            return;
        }

        MediaClip clip = mediaDatabase.getCurrentClip();
        if (clip == null) {
            return;
        } else if (!music.isLoop && clip.startTime >= (music.end_time - music.start_time)) {
            stopAudioService();
        } else if (audioService == null) {
            if (mediaDatabase != null && music != null) {
                String source = music.path;
                int musicStartTime = music.start_time;
                int musicEndTime = music.end_time;
                boolean isLoop = music.isLoop;
                Intent audioIntent = new Intent(this, AudioService.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", source);
                bundle.putInt("starttime", musicStartTime);
                bundle.putInt("endtime", musicEndTime);
                bundle.putBoolean("isLoop", isLoop);
                audioIntent.putExtras(bundle);
                if (startService(audioIntent) == null) {
                    Logger.debug("Audio_Service", "startService() failed!");
                }
                // startService keeps the service running on its own, and bindService with
                // BIND_AUTO_CREATE delivers it to audioConnection. A failed start is only logged.
                bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
                return;
            }

            Logger.debug("VIDEOEDIT", "startAudioService no background music!");
        } else {
            audioService.updatePlayback(mediaDatabase.getDuration(clip.index));
        }
    }

    /**
     * Unbinds before stopping, and only while a service reference is held, so a second call does
     * nothing.
     */
    final void stopAudioService() {
        if (audioService != null) {
            Intent audioIntent = new Intent(EditorActivity.this, AudioService.class);
            unbindService(audioConnection);
            stopService(audioIntent);
            audioService = null;
        }
    }

    /**
     * Dialog for a custom duration. Input is digits only, with at most two of them, so 0 to 99 can
     * be typed. DurationInputListener reads the value.
     */
    final void showDurationInputDialog() {
        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dView = inflater.inflate(R.layout.dialog_common_input, null);
        final Dialog dialog = new Dialog(appContext,
                R.style.Transparent);
        dialog.setContentView(dView);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        title.setText(R.string.input_duration);
        content.setVisibility(View.GONE);
        EditText et_input = (EditText) dialog.findViewById(R.id.et_input);
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        ImageButton okBtn = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_ok);
        okBtn.setOnClickListener(new DurationInputListener(this, et_input, dialog));
        ImageButton cancelBtn = (ImageButton) dialog
                .findViewById(R.id.bt_dialog_cancel);
        cancelBtn.setOnClickListener(new DismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Export quality dialog. It pauses music and the player first, marks the stored photo option
     * as selected, and wires the three rows to their listeners. Cancelling the dialog goes to
     * PlaybackCancelListener.
     */
    final void showExportQualityDialog() {
        if (audioService != null) {
            audioService.pause();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer != null) {
            mediaPlayer.pause();
        }
        String[] noteArray = appContext.getResources()
                .getStringArray(R.array.duration_setting_dialog_message_new);

        LayoutInflater inflater = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_export_quality_new, null);
        final Dialog dialog = new Dialog(appContext,
                R.style.Transparent);
        dialog.setContentView(view);

        TextView tv_export_quality_1 = (TextView) dialog.findViewById(R.id.tv_export_quality_1);
        TextView tv_export_quality_2 = (TextView) dialog.findViewById(R.id.tv_export_quality_2);
        TextView tv_export_quality_3 = (TextView) dialog.findViewById(R.id.tv_export_quality_3);

        tv_export_quality_1.setText(noteArray[0]);
        tv_export_quality_2.setText(noteArray[1]);
        tv_export_quality_3.setText(noteArray[2]);

        ImageButton ib_export_quality_1 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_1);
        ImageButton ib_export_quality_2 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_2);
        ImageButton ib_export_quality_3 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_3);

        int optionMode = AppPreferences.getPhotoOption(this);
        switch (optionMode) {
            case 0:
                ib_export_quality_1.setSelected(true);
                break;
            case 1:
                ib_export_quality_2.setSelected(true);
                break;
            case 2:
                ib_export_quality_3.setSelected(true);
                break;
        }


        RelativeLayout rl_export_quality_1 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_1);
        RelativeLayout rl_export_quality_2 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_2);
        RelativeLayout rl_export_quality_3 = (RelativeLayout) dialog.findViewById(R.id.rl_export_quality_3);


        // A project containing any video clip hides the third option. An image-only project shows
        // it only when longer than 15000 ms.
        Boolean hasVideo = false;
        for (MediaClip mc : mediaDatabase.getClipArray()) {
            if (mc.mediaType == VideoEditData.VIDEO_TYPE){
                hasVideo = true;
            }
        }

        if(hasVideo){
            rl_export_quality_3.setVisibility(View.GONE);
        }else {
            boolean isLong = mediaDatabase.getTotalDuration() > 15000;
            if (!isLong) {
                rl_export_quality_3.setVisibility(View.GONE);
            } else {
                rl_export_quality_3.setVisibility(View.VISIBLE);
            }
        }

        rl_export_quality_3.setVisibility(View.GONE);

        ImageButton ib_qualit = (ImageButton) dialog.findViewById(R.id.iv_export_quality_1);
        ImageButton ib_fluent = (ImageButton) dialog.findViewById(R.id.iv_export_quality_2);
        ImageButton ib_spaceful = (ImageButton) dialog.findViewById(R.id.iv_export_quality_3);

        rl_export_quality_1.setOnClickListener(new SelectModeZeroListener(this, dialog));
        rl_export_quality_2.setOnClickListener(new SelectModeOneListener(this, dialog));
        rl_export_quality_3.setOnClickListener(new SlideDurationListener(this, dialog));

        dialog.setOnCancelListener(new PlaybackCancelListener(this));
        dialog.show();
    }

	/**
	 * Two-option export dialog, fast or HD, shown only while a clip is selected. The stored
	 * quality option is preselected, and each option's row and icon share one listener.
	 */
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
			rl_export_quality_3.setVisibility(View.GONE);

			ImageButton btn_export_quality_1 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_1);
			ImageButton btn_export_quality_2 = (ImageButton) dialog.findViewById(R.id.iv_export_quality_2);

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

	/**
	 * True only when multi-threaded rendering is on and the export dialog is showing. In that case
	 * the renderer is hosted in the export area rather than in the preview.
	 */
	private boolean isExportDialogShowing() {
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
		// Skipped entirely when tracing is on, since changeGlViewAlwaysVertical handles that case.
		if(FxConfig.enableTrace) return;
		MediaPin.clear();
		// Besides returning the orientation mode, getExportModeFor sets baseWidth and lastTrans to
		// the target renderer size.
		int exportMode = getExportModeFor(isExportDialogShowing());
		
		boolean hasOverlayItems = false;
		if (editModeHelper != null) {
			hasOverlayItems = editModeHelper.hasTextItems();
			if (!hasOverlayItems)
				hasOverlayItems = editModeHelper.hasStickerItems();
		}
		// A new renderer is built while exporting or when the orientation mode changed since the
		// last build. Otherwise the existing renderer stays and only the helper is dropped, to be
		// rebuilt below.
		if(isExportDialogShowing() || lastFrame != exportMode) {
			if(glView != null)
			{
				restoreEditorState();
				glContainer.removeView(glView);
				glView = null;
			}
			Logger.debug("ClearVideoPath", "EditorActivity.changeGlViewSizeDynamic");
			FxManager.initialize();
			editModeHelper = null;
			glView = new VideoRenderer(this,	messageHandler);
			// Sizes are rounded down to multiples of 8, so 1083 becomes 1080.
			baseWidth = (baseWidth / 8) * 8;
			lastTrans = (lastTrans / 8) * 8;
			Logger.debug("EditorActivity",
					"changeGlViewSizeDynamic myViewWidth2:" + baseWidth
							+ " myViewHeight2:" + lastTrans);
			RelativeLayout.LayoutParams glviewRlp = new RelativeLayout.LayoutParams(baseWidth,
					lastTrans);
			glView.setLayoutParams(glviewRlp);
			FxManager.setScreenSize(baseWidth,lastTrans);
			glView.setVisibility(View.VISIBLE);
			// Under multi-threaded rendering, the new view goes into the preview container only
			// when no export dialog is showing.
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
		// During an export the renderer moves into bottomRelative, which is made visible.
		// Otherwise that area stays invisible.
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
		// Uses the laid-out size when known, otherwise the target size. The offsets are half the
		// leftover space: an original height of 1500 with a renderer height of 608 gives (1500 -
		// 608) / 2 = 446, so glViewTop is glOriginY + 446.
		glViewWidth = glView.getWidth()==0?this.baseWidth:glView.getWidth();
		endTime = glView.getHeight()==0?this.lastTrans:glView.getHeight();
		glViewWidthChange = (baseWidth2 - glViewWidth) / 2.0f;
		glViewHeightChange = (baseHeight - endTime) / 2.0f;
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
		// When texts or stickers exist and the offsets moved, every text and sticker in every clip
		// receives the new offsets as change_x and change_y.
		if(hasOverlayItems){
			glTranslateX = 0;
			boolean widthChanged = false, offsetChanged = false;
			if ((oldGlViewWidthChange != 0 || oldGlViewHeightChange != 0)
					&& oldGlViewWidthChange != glViewWidthChange) {
				float scaleX = 1.0f, myNewWidth = 0;
				if (glViewWidthChange < oldGlViewWidthChange) {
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
				widthChanged = true;
			}
			// A change in height offset alone counts only when the previous height offset was
			// non-zero.
			if ((widthChanged == true || (oldGlViewHeightChange != 0 && oldGlViewHeightChange != glViewHeightChange))) {
				offsetChanged = true;
			}
			if ((widthChanged == true || offsetChanged == true)) {
				ArrayList<MediaClip> clipArray=mediaDatabase.getClipArray();
				if(clipArray != null){
					for (MediaClip clip : clipArray) {
						List<TextEntity> textList=clip.getTextList();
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
		// The helper is always null by now, so a new SlideEditor is attached to the renderer and
		// database and message 8 is posted.
		if (editModeHelper == null) {
			editModeHelper = new SlideEditor(this, glView,
					messageHandler);
			editModeHelper.setMediaDatabase(mediaDatabase);
			Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE","changeGlViewSizeDynamic");
			Message msg = new Message();
			msg.what = 8;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Sizing used in trace mode. It keeps the renderer and the current sizes, rounded down to
	 * multiples of 8, and recomputes the offsets and the picture's top and bottom. It creates the
	 * helper only if missing and applies it to the engine directly instead of posting message 8.
	 */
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
		FxManager.setScreenSize(baseWidth,lastTrans);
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
			editModeHelper.applyToEngine(true,0);
		}
	}

	/**
	 * Builds the add-clip popup, with a draw row and a select row, at a fixed width and content
	 * height. Both rows share one EditorMenuClickListener. This method only builds the popup.
	 */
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
		selectClipsPopup.setBackgroundDrawable(new ColorDrawable(0));
		EditorMenuClickListener editorMenuClickListener=new EditorMenuClickListener(this);
		rl_paint_clips.setOnClickListener(editorMenuClickListener);
		rl_select_clips.setOnClickListener(editorMenuClickListener);

	}

	/**
	 * Dialog for video versus voice volume. Values come from the current clip's f_video and
	 * f_voice fractions shown as percentages, so 0.5 shows 50%. Without a current clip, the
	 * project's stored percentages are shown instead. The seek bar runs from 0 to 100.
	 */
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

			
			// Stage 1 (muxing, as message 21 reports it) aborts the muxer and stage 0 aborts the
			// encoder. Any other stage aborts nothing, yet it is still marked as cancelled.
			if(exportStage==1){
				VideoMuxer.nativeAbortTranscodingRunningInfo();
			}else if(exportStage==0){
				Logger.debug("JNIMsg", "VideoEncoder.AbortEncode called");
				VideoEncoder.AbortEncode();
			}

			isExportCancelled = true;
			com.umeng.analytics.MobclickAgent.onEvent(appContext, "OUTPUT_STOP_EXPORTING");
		} else {
			// When no export is running, a toast is shown and FlagResetThread is started.
			ToastUtil.show(appContext.getResources().getString(R.string.stop_exporting_video_tip),-1, 1);
			FlagResetThread flagReset=new FlagResetThread(this);
			flagReset.start();
		}
	}

	/**
	 * Creates a new progress dialog only when none is showing, so repeated calls do not stack
	 * dialogs. The bar runs from 0 to 100 and ignores touches, and the dialog cannot be cancelled.
	 * The stop button and the back key go to their own listeners.
	 */
	final void showExportDialog2(){
		if (exportDialog == null|| exportDialog.isShowing() == false) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pview = inflater.inflate(R.layout.dialog_export, null);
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
			exportDialog.setCancelable(false);
			exportDialog.show();
		}
	}

	/**
	 *启动系统相机以获取图片
	 */
	private void launchImageCapture() {

		// Request code 21. The photo is written to the temp file, and the request 21 result crops
		// cameraUri.
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri tempUri = createTempImageUri();
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		startActivityForResult(imageCaptureIntent, 21);
	}

	/**
	 *创建临时文件用于图片保存
	 *@return Uri 文件存储到本地的Uri
	 */
	private Uri createTempImageUri() {
		// Without mounted external storage it shows a toast and returns null. Otherwise it creates
		// the temp folder and records the file Uri in both outputUri and cameraUri.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			File temp = new File(tempDir);
			if (!temp.exists())
				temp.mkdirs();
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
		// Request code 22 through a chooser. The result's data Uri is passed to cropImage.
		Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
		innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
		startActivityForResult(wrapperIntent, 22);
	}

	/**
	 * Creates the destination for a cropped sticker: "sticker" plus a 14-digit yyyyMMddHHmmss
	 * stamp, keeping the source image's extension or "png" when none is found. Two crops within
	 * the same second get the same name. Returns null without external storage.
	 */
	private Uri createStickerUri(Uri imageUri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File temp = new File(stickerRoot);
			if (!temp.exists())
				temp.mkdirs();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String curTime = sdf.format(new Date()); // 当前时间

			// The file path is taken from the Uri directly, or from a content query when that is
			// empty.
			String realFilePath= UriUtils.getFilePath(imageUri);
			if (StringUtils.isEmpty(realFilePath)){
				realFilePath =  UriUtils.queryFilePath(this, imageUri);
			}

			String ext = FileCopier.getExtension(realFilePath);
			if (StringUtils.isEmpty(ext)){
				ext = "png";
			}

			String l_imageFilePath = "sticker"+curTime+"." +ext;
			// stickerPath holds the full destination path of the sticker.
			stickerPath = stickerRoot + l_imageFilePath;

			stickerFile = new File(stickerPath);
			outputUri = Uri.fromFile(stickerFile);
			return outputUri;
		}  else
			return null;
	}

	/**
	 * Returns the watermark bitmap, decoding it on first use only when watermarks are enabled.
	 * Otherwise it returns whatever is cached, which may be null.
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

	/**
	 * Opens or closes the theme panel. Closing restores the normal layout, returns to state 4,
	 * clears the tool type and saves the draft, like the filter and transition panels.
	 */
	void setThemePanelVisible(boolean visible) {
		if (visible) {
			contentPanel.setVisibility(View.VISIBLE);
			fmTitleEditor.setVisibility(View.GONE);
			toolbarLayout.setVisibility(View.GONE);
			themeBottomPanel.setVisibility(View.VISIBLE);
			clipListView.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			audioBar.setVisibility(View.GONE);
		} else {
			contentPanel.setVisibility(View.GONE);
			fmTitleEditor.setVisibility(View.VISIBLE);
			toolbarLayout.setVisibility(View.VISIBLE);
			themeBottomPanel.setVisibility(View.GONE);
			clipListView.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);

			setEditState(4);
			audioBar.setVisibility(View.VISIBLE);
			currentMode2 = EditorToolType.NONE;

			FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase,
					null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
		}

	}

	/**
	 * Sets transitions on clips and does nothing with fewer than two clips. Auto mode draws
	 * per-clip values from FxManager. Select-all applies transId, or the stored current value when
	 * excludeSpecial is false. One-select changes only the current clip and stores its id as
	 * current. The null mode gives every clip index 0. With excludeSpecial true and reset false,
	 * clips that already have a transition keep it.
	 */
	final void applyTransition(int transId, ValueSetMode mode,
			boolean excludeSpecial, boolean reset) {
		if (mediaDatabase.getClipArray().size() >= 2) {

			if (mode == ValueSetMode.SET_ALL_AUTO_VALUES) {
				isPaused2 = false;
				// auto mode
				ArrayList<MediaClip> clips = mediaDatabase.getClipArray();

				int[] fxAutoIds = FxManager.generateAutoValues(mediaDatabase
						.getClipArray().size(), FxAutoMode.TR_AUTO,
						excludeSpecial);

				FxTransEntity fxTransEntity;
				for (int i = 0; i < clips.size(); i++) {
					MediaClip mClp = clips.get(i);
					// Example in auto mode with excludeSpecial true and reset false: clips holding
					// index 3, null and -1 keep index 3 on the first and get auto values for the
					// other two.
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
					fIndex = FxManager.fxIdToIndex(transId);
				} else {
					fIndex = FxManager.fxIdToIndex(mediaDatabase
							.getTR_CURRENT_VALUES());
				}
				// Every clip receives this same entity instance, so a later change to one clip's
				// transition object shows on all of them.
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
				// In this mode transId is a slider index. Its fx id becomes the entity's transId
				// and the stored current value, while index keeps the slider position.
				int transitionIid = FxManager.indexToFxId(transId);
				fxTrans.index = transitionIid;
				fxTrans.transId = transitionIid;
				fxTrans.index = transId;
				if (currentClip == null) {
					currentClip = mediaDatabase.getCurrentClip();
					if (currentClip == null) {
						return;
					}
				}

				mediaDatabase.setTR_CURRENT_VALUES(transitionIid);

				currentClip.fxTransEntityNew = fxTrans;
			} else if (mode == ValueSetMode.SET_ALL_NULL) {
				// The null mode also shares one entity across all clips. Its transId is the fx id
				// for index 0.
				FxTransEntity fxTrans = new FxTransEntity();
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

			// Without excludeSpecial, the preview jumps to the start of the clip under the
			// playhead, message 10 is posted and the draft saved. fadeValue keeps the rounded
			// number of seconds into that clip.
			mediaDatabase.transPosition = transId;
			if (!excludeSpecial) {

				renderPosition = glView.getRenderTime();
				clipStartTime = editModeHelper
						.getClipOffsetTime(editModeHelper
								.getClipIndexByTime(renderPosition));
				fadeValue = glView.getRenderTime() - clipStartTime;
				fadeValue = (float) Math.round(fadeValue);

				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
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
		// The current sticker's range is written back into the layer before the free gaps are
		// drawn. If no gap is left, the full-clip dialog appears. When gaps were computed, the bar
		// moves into the gap returned by drawGaps, the preview goes to its middle and addSticker
		// adds the sticker there. A clip without stickers goes straight to addSticker.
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

			int startTime = (int) (durationMs * (rangeSeekBar
					.getSelectedMinValue().floatValue() / 100f));
			int endTime = (int) (durationMs * (rangeSeekBar
					.getSelectedMaxValue().floatValue() / 100f));
			float fromX = rangeSeekBar.normalizedToPixel(rangeSeekBar
					.valueToNormalized(rangeSeekBar.getSelectedMinValue()));
			float toX = rangeSeekBar.normalizedToPixel(rangeSeekBar.valueToNormalized(rangeSeekBar
					.getSelectedMaxValue()));
			selectedSticker.from_x = fromX;
			selectedSticker.end_x = toX;
			final ClipSubtitleInfo clipSubtitleInfo = new ClipSubtitleInfo(
					appContext, fromX, toX, startTime, endTime,
					screenHeight);
			currentStickerLayer.setpadding(rangeSeekBar.getpadding());
			currentStickerLayer.addItem(clipSubtitleInfo);
			rangeSeekBar.setVisibility(View.GONE);
			currentStickerLayer.clearGaps();
			HashMap<String, Float> rectHashMap = currentStickerLayer.drawGaps();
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

				currentStickerLayer.clearGaps();
			}
			if (currentStickerLayer.isRectsComputed()) {
				selectedSticker = null;
				lastX = Float.valueOf(rectHashMap.get("rect_x1"));
				lastY = Float.valueOf(rectHashMap.get("rect_x2"));

				float newStart = (float) rangeSeekBar.pixelToNormalized(this.lastX);
				float alterEnd = (float) rangeSeekBar.pixelToNormalized(this.lastY);
				// For video clips a gap narrower than 0.1 of the bar still gets a 0.1-wide range:
				// a gap from 0.40 to 0.45 gives 0.4001 to 0.5. Wider gaps keep 0.0002 clear of
				// their end.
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

				// Middle of the new range in clip milliseconds. Both the render time and the video
				// seek move there.
				ms = (startTime + endTime) / 2;

				float renderTime = clipStartTime + ms / 1000.0f;
				glView.setRenderTime(renderTime);

				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
					Logger.debug("Seek", "EditorActivity.addStickerMethod ~");
					glView.seekVideo(ms + (int) (clipStartSec * 1000));
				}

				currentStickerLayer.clearGaps();
				uiHandler.post(new InvalidateRunnable(this));
				addSticker(layerIndex, localPath, stickerId);
			}

			return;
		}
		addSticker(layerIndex, localPath, stickerId);

	}

	/**
	 * Syncs the visible transition and filter sliders with the current clip and updates the clip
	 * counter. -1 means the current clip's own index is used: index 1 of four shows "2/4".
	 */
	void refreshClipInfo(int clipIndex) {
		if (currentClip == null) {
			currentClip = mediaDatabase.getCurrentClip();
			if (currentClip == null) {
				return;
			}
		}

		if (transSlidingLayout.getVisibility() == View.VISIBLE) {
			transSlidingLayout.updateVisibility(FxManager.fxIdToIndex(currentClip.fxTransEntityNew.transId));
		}

		if (filterSlider.getVisibility() == View.VISIBLE) {
			filterSlider
					.updateVisibility(FxManager
							.transitionIdToIndex(currentClip.fxFilterEntity.filterId));
		}

		if (clipCountText != null && clipCountText.getVisibility() == View.VISIBLE && clipIndex != -1) {

			clipCountText.setText(String.format("%d/%d", clipIndex + 1, mediaDatabase
					.getClipArray().size()));

		}else if (clipCountText != null && clipCountText.getVisibility() == View.VISIBLE && clipIndex == -1)	{
			clipCountText.setText(String.format("%d/%d", currentClip.index + 1, mediaDatabase
					.getClipArray().size())); 
		}
	}

	/**
	 * Resets the export stage to 0 and stops voice playback.
	 */
	private void resetAndRefresh(int szType) {
		exportStage = 0;
		stopMediaPlayer();
	}

	/**
	 * Tool types not listed here, such as NONE, get an empty title.
	 */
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

	/**
	 * The back label and the OK button each get their own listener instance for the given tool.
	 */
	void bindModeClicks(EditorToolType mode) {
		backLabel.setOnClickListener(new EditorSecondClickListener(this, mode));

		cancelButton.setOnClickListener(new EditorSecondClickListener(this,
				mode));

	}

	void updateMuteButton(boolean mute, boolean toggle) {
		// Does nothing unless FourVideoApplication.muteMusicEnabled is set.
		if (!FourVideoApplication.muteMusicEnabled) {
			return;
		}

		MediaClip clip = mediaDatabase.getCurrentClip();

		// Image clips hide the mute button.
		if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
			btnMuteSound.setVisibility(View.INVISIBLE);
		} else {
			btnMuteSound.setVisibility(View.VISIBLE);
		}

		if (mute) {

			btnMuteSound
					.setBackgroundResource(R.drawable.media_clip_sound_mute);
			// The preview's own player exists only while a clip plays through it.
			if (mediaPlayer != null)
				mediaPlayer.setVolume(0, 0);

		} else {

			btnMuteSound
					.setBackgroundResource(R.drawable.media_clip_sound_normal);
			// use the lower of the project and clip volume
			if (mediaPlayer != null && mediaDatabase.f_video > clip.f_video)
				mediaPlayer.setVolume(clip.f_video,
						clip.f_video);
			else if (mediaPlayer != null)
				mediaPlayer.setVolume(mediaDatabase.f_video,
						mediaDatabase.f_video);
		}

		// With toggle true the draft is also saved.
		if (toggle) {
			FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase,
					null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
		}

	}

	/**
	 * Compares exact class names, so a subclass of either VLC player class does not match.
	 */
	static boolean isVlcPlayer(Object player) {
		return player.getClass().getName()
				.compareTo(VlcMediaPlayer.class.getName()) == 0
				|| player.getClass().getName()
						.compareTo(VlcMediaPlayerv6.class.getName()) == 0;
	}

	/**
	 * For video clips the player must be exactly DefMediaPlayer, and for every other type exactly
	 * PicMediaPlayer.
	 */
	static boolean isPlayerForType(Object player, int mediaType) {
		if (mediaType == VideoEditData.VIDEO_TYPE) {
			return player.getClass().getName()
					.compareTo(DefMediaPlayer.class.getName()) == 0;
		} else {
			return player.getClass().getName()
					.compareTo(PicMediaPlayer.class.getName()) == 0;
		}

	}

    /**
     * Switches to a numbered edit state and updates the views. The state reaches the helper and
     * renderer first, even with no clip selected, and then the method stops if there is no clip.
     * Leaving state 4 while playing pauses the player and music and stops the voice. States 1, 2,
     * 7, 8 and 9 clear wasNormalState, and state 4 sets it.
     */
    void setEditState(int newState) {
        currentMode = newState;

        if (editModeHelper != null)
            editModeHelper.setEditMode(newState);
        if (glView != null)
            glView.setEditorState(newState);
        if (currentClip == null)
            return;

        //leaving the normal state stops any playback
        if (newState != 4 && mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (audioService != null) {
                audioService.pause();
            }
            if (mediaPlayer2 != null)
                mediaPlayer2.stop();

            playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
        }
        switch (newState) {
            case 1:
                wasNormalState = false;
                // In the text state the range bars work on the clip's available duration in
                // milliseconds.
                durationMs = currentClip.getAvailableDuration();
                progressBar.setMax(currentClip.getAvailableDuration());
                progressBar.setSingleBackGround(true);
                inEditMode = true;

                contentPanel.setVisibility(View.VISIBLE);
                textBottomPanel.setVisibility(View.VISIBLE);
                stickerRecordPanel.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                outputLayout.setVisibility(View.VISIBLE);

                fmTitleEditor.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                audioBar.setVisibility(View.GONE);
                clipListView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                if (textPuzzleView != null && textPuzzleView.getTokenList() != null && textPuzzleView.getTokenList().getSelectedCell() != null) {
                    textPuzzleView.getTokenList().getSelectedCell().setHidden(true);
                    textPuzzleView.postInvalidate();
                }
                stickerPuzzleView.setVisibility(View.GONE);
                textPuzzleView.setVisibility(View.VISIBLE);
                break;
            case 2: //trim
                wasNormalState = false;
                // The trimmed clip is the one under the playhead unless one was already chosen.
                // The render starts at that clip's project offset.
                if (trimClipIndex < 0)
                    trimClipIndex = editModeHelper.getClipIndexByTime(glView.getRenderTime());
                trimStarted = false;
                renderTime = editModeHelper.getClipOffsetTime(trimClipIndex);
                totalDuration = currentClip.getTotalDuration();
                videoEditMode = true;
                progressBar.setMax(currentClip.duration);
                progressBar.setSingleBackGround(true);

                Logger.info("VIDEO_EDIT_TRIM_STATE info", currentClip.toString());

                timeStartView.setText(SystemUtility.getTimeString(currentClip.getTrimStartTime()));

                if (currentClip.getTrimEndTime() == 0) { //no trim end set yet
                    timeEndView.setText("" + SystemUtility.getTimeString(currentClip.getTotalDuration()));
                    currentClip.updateTrimTempDuration(currentClip.getTrimStartTime(), currentClip.getTotalDuration());
                } else {
                    timeEndView.setText("" + SystemUtility.getTimeString(currentClip.getTrimEndTime()));
                    currentClip.updateTrimTempDuration(currentClip.getTrimStartTime(), currentClip.getTrimEndTime());
                }
                trimStart = currentClip.getTrimTempStartTime();
                trimEnd = currentClip.getTrimTempEndTime();
                trimSeekBar.setNormalizedMinValue(0.0);
                trimSeekBar.setNormalizedMaxValue(1.0);
                Float zero = 0.0f;
                // The trim bar takes percentages: a trim start of 2500 in a 10000 ms clip gives
                // 25. A trim end of 0 means untrimmed, so the maximum is 100.
                Float min = totalDuration != 0 ? Float.valueOf(currentClip.getTrimStartTime() * 100 / totalDuration) : zero;
                trimSeekBar.setSelectedMinValue(min);
                if (currentClip.getTrimEndTime() == 0) {
                    if (totalDuration != 0)
                        trimSeekBar.setSelectedMaxValue(100f);
                } else {
                    Float lastmax = (float) (currentClip.getTrimEndTime() * 100 / totalDuration);
                    trimSeekBar.setSelectedMaxValue(lastmax);
                }

                fmTitleEditor.setVisibility(View.GONE);
                fmTitleTrim.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.GONE);
                audioBar.setVisibility(View.GONE);
                clipListView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                trimBottomPanel.setVisibility(View.VISIBLE);

                glView.setRenderTime(renderTime);//start from the beginning of the selected clip

                Logger.debug("Seek", "EditorActivity.enterVideoEditState.VIDEO_EDIT_TRIM_STATE ~");
                // The video is sought to the temporary trim start, so the preview opens at the
                // kept range.
                glView.seekVideo(trimStart);
                break;
            case 4:
                audioBar.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                fmTitleEditor.setVisibility(View.VISIBLE);
                trimBottomPanel.setVisibility(View.GONE);
                fmTitleTrim.setVisibility(View.GONE);
                contentPanel.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                textBottomPanel.setVisibility(View.GONE);
                outputLayout.setVisibility(View.GONE);
                stickerRecordPanel.setVisibility(View.GONE);
                //entering the normal state again while idle restarts the preview from the beginning
                if (wasNormalState && !inClipEdit && selectedByApp && !glView.isPlaying()) {
                    glView.setRenderTime(0.0f);
                    selectClip(0, false);
                    onPlayPauseClick(glView.isPlaying(), false);
                }
                wasNormalState = true;
                // While the preview plays, the clip list and tool bar stay hidden.
                if (glView.isPlaying()) {
                    clipListView.setVisibility(View.GONE);
                    toolbarLayout.setVisibility(View.GONE);
                    break;
                }
                clipListView.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.VISIBLE);
                break;
            case 7: //voice recording
                wasNormalState = false;
                // In the voice state the record bar spans the clip's available duration. With an
                // existing voice, the delete and settings buttons replace the record button, and
                // VoiceTimeUpdater shows the first voice's times.
                recordBar2.setText(SystemUtility.getTimeString(currentClip.getAvailableDuration()));
                recordSeekBar.setMax(currentClip.getAvailableDuration());
                isRecordingVoice = true;

                clipListView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                fmTitleEditor.setVisibility(View.GONE);
                audioBar.setVisibility(View.GONE);
                if (currentClip.getVoiceList() != null && currentClip.getVoiceList().size() != 0) {
                    btnRecordDelete.setVisibility(View.VISIBLE);
                    addVoiceButton.setVisibility(View.GONE);

                    VoiceEntity selectVoice = currentClip.getVoiceList().get(0);
                    if (recordSeekBar != null) {
                        uiHandler.post(new VoiceTimeUpdater(this, selectVoice));
                    }
                    btnRecordMusicSet.setVisibility(View.VISIBLE);
                } else {
                    timeText.setText("00:00:00");
                    addVoiceButton.setVisibility(View.VISIBLE);
                    btnRecordDelete.setVisibility(View.GONE);
                    if (recordSeekBar != null)
                        recordSeekBar.setProgress(0, true);
                    btnRecordMusicSet.setVisibility(View.GONE);
                }
                playButton2.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                wasNormalState = false;
                isMusicSetShown = true;

                clipListView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                fmTitleEditor.setVisibility(View.GONE);
                audioBar.setVisibility(View.GONE);
                contentPanel.setVisibility(View.VISIBLE);
                actionButton2.setVisibility(View.VISIBLE);
                break;
            case 9:
                wasNormalState = false;
                // The sticker state mirrors the text state, with the sticker panel and sticker
                // puzzle view shown instead.
                durationMs = currentClip.getAvailableDuration();
                progressBar.setMax(currentClip.getAvailableDuration());
                progressBar.setSingleBackGround(true);

                contentPanel.setVisibility(View.VISIBLE);
                textBottomPanel.setVisibility(View.GONE);
                stickerRecordPanel.setVisibility(View.VISIBLE);
                addTitleButton.setVisibility(View.VISIBLE);

                fmTitleEditor.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                audioBar.setVisibility(View.GONE);
                clipListView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                if (stickerPuzzleView != null && stickerPuzzleView.getTokenList() != null && stickerPuzzleView.getTokenList().getSelectedCell() != null) {
                    stickerPuzzleView.getTokenList().getSelectedCell().setHidden(true);
                    stickerPuzzleView.postInvalidate();
                }
                textPuzzleView.setVisibility(View.GONE);
                stickerPuzzleView.setVisibility(View.VISIBLE);
                break;
            // The filter, transition and theme states only open their panels.
            case 10:
                setFxPanelVisible(true);
                break;
            case 11:
                setTransPanelVisible(true);
                break;
            case 12:
                setThemePanelVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Passing true opens the transition panel. Passing false restores the normal layout, returns to
     * state 4 and saves the draft.
     */
    void setTransPanelVisible(boolean visibility) {
        if (visibility) {
            contentPanel.setVisibility(View.VISIBLE);
            fmTitleEditor.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.GONE);
            transBottomPanel.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            audioBar.setVisibility(View.GONE);
        } else {
            contentPanel.setVisibility(View.GONE);
            fmTitleEditor.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.VISIBLE);
            transBottomPanel.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            setEditState(4);
            audioBar.setVisibility(View.VISIBLE);
            currentMode2 = EditorToolType.NONE;

            FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
            FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
        }
    }

    /**
     * Sum of the durations of the clips before totalIndex, which is that clip's start on the
     * timeline in milliseconds. Durations 3000, 5000 and 4000 with index 2 give 8000, and index 0
     * gives 0.
     */
    private int sumClipDurations(int totalIndex){
        int result = 0;
        if (totalIndex != 0) {//sum the durations of the clips before totalIndex
            int i = 0;
            for (i = 0; i < totalIndex; i++) {
                MediaClip clip = mediaDatabase.getClip(i);
                result += clip.duration;
            }
        }
        return result;
    }

    /**
     * Passing true opens the fx panel. Passing false restores the normal layout, returns to
     * state 4, clears the tool type and saves the draft.
     */
    void setFxPanelVisible(boolean visibility) {
        if (visibility) {
            contentPanel.setVisibility(View.VISIBLE);
            fmTitleEditor.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.GONE);
            fxBottomPanel.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            audioBar.setVisibility(View.GONE);
        } else {
            contentPanel.setVisibility(View.GONE);
            fmTitleEditor.setVisibility(View.VISIBLE);
            toolbarLayout.setVisibility(View.VISIBLE);
            fxBottomPanel.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            audioBar.setVisibility(View.VISIBLE);
            setEditState(4);
            currentMode2 = EditorToolType.NONE;

            FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
            FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
        }
    }

    /**
     * Works out the output size from the clips and stores it in outputWidth and outputHeight.
     *
     * @return 0: mixed orientations, 1: landscape, 2: portrait, 3: square
     */
    private int getExportModeFor(boolean keepSize){
        int mode;
        if (mediaDatabase == null) {
            mode = 0;
        } else {
            ArrayList<MediaClip> list = mediaDatabase.getClipArray();
            if (list == null) {
                mode = 0;
            } else {
                int size = list.size();
                mode = 0;
                ArrayList<ClipRectHolder> listRect = new ArrayList<ClipRectHolder>();
                // Square mode fixes a square renderer as wide as the original width rounded down
                // to 8, so 1083 gives 1080 x 1080.
                if (mediaDatabase.squareModeEnabled) {
                    baseWidth = baseWidth2 - baseWidth2 % 8;
                    lastTrans = baseWidth;
                    mode = 3;//fixed
                } else {
                    for (int i = 0; i < size; i++) {
                        MediaClip clip = list.get(i);
                        ClipRectHolder holder = new ClipRectHolder(this);
                        holder.width = clip.video_w_real;
                        holder.height = clip.video_h_real;
                        int rotate = clip.video_rotate;
                        holder.rotation = rotate;
                        holder.mediaType = clip.mediaType;
                        int landscape;//Whether width >= height once rotated
                        // A clip counts as landscape when width >= height, inverted by rotation.
                        // For videos, any rotation value other than 0 and 2 inverts it. For
                        // images, any value other than 0 and 180 does.
                        if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                            if (rotate != 0 && rotate != 2) {
                                landscape = (holder.width >= holder.height) ? 0 : 1;
                            } else {
                                landscape = (holder.width >= holder.height) ? 1 : 0;
                            }
                        } else {
                            //image type
                            if (rotate != 0 && rotate != 180) {
                                landscape = (holder.width >= holder.height) ? 0 : 1;
                            } else {
                                landscape = (holder.width >= holder.height) ? 1 : 0;
                            }
                        }

                        // The first clip sets the mode. Any later clip of the other orientation
                        // makes it 0, and it stays 0 from then on.
                        if (i == 0) {
                            mode = landscape != 0 ? 1 : 2;
                        } else if (landscape != 0) {
                            if (mode != 1) {
                                mode = 0;
                            }
                        } else if (mode != 2) {
                            mode = 0;
                        }
                        //store the longer side as width for landscape clips, as height for portrait ones
                        if (landscape != 0) {
                            if (clip.video_w_real >= clip.video_h_real) {
                                holder.width = clip.video_w_real;
                                holder.height = clip.video_h_real;
                            } else {
                                holder.width = clip.video_h_real;
                                holder.height = clip.video_w_real;
                            }
                        } else {
                            if (clip.video_w_real < clip.video_h_real) {
                                holder.width = clip.video_w_real;
                                holder.height = clip.video_h_real;
                            } else {
                                holder.width = clip.video_h_real;
                                holder.height = clip.video_w_real;
                            }
                        }
                        listRect.add(holder);
                    }
                }
                // Mixed orientations give a square renderer as wide as the original width rounded
                // down to 8.
                switch (mode) {
                    case 0:
                        baseWidth = baseWidth2 - baseWidth2 % 8;
                        lastTrans = baseWidth;
                        break;
                    case 1:
                        {
                            // With keepSize the preview and the clips are ignored, and both
                            // display sides are rounded down to a multiple of 8.
                            if (keepSize) {
                                baseWidth = baseWidth2 - baseWidth2 % 8;
                                lastTrans = baseHeight - baseHeight % 8;
                                break;
                            }
                            // Landscape: the width is the original width rounded down to 8, and
                            // the height follows the tallest clip, rounded up to 8. For a width of
                            // 1080 and a 1920 x 1080 clip, 1080 * 1080 / 1920 = 607, which becomes
                            // 608.
                            baseWidth = baseWidth2 - baseWidth2 % 8;
                            int size2 = listRect.size();
                            float max = 0.0f;
                            int num = 0;
                            //take the clip with the largest height/width rate
                            for (int i = 0; i < size2; i++) {
                                ClipRectHolder holder = listRect.get(i);
                                if (holder.width != 0) {
                                    float rate = (1.0f * holder.height) / holder.width;
                                    if (rate > max) {
                                        max = rate;
                                        num = i;
                                    }
                                }
                            }
                            ClipRectHolder holder = listRect.get(num);
                            int heightScale;
                            if (holder.width == 0) {
                                heightScale = lastTrans;
                            } else {
                                heightScale = (baseWidth * holder.height) / holder.width;
                            }
                            if ((heightScale % 8) != 0) {
                                lastTrans = (heightScale - (heightScale % 8)) + 8;
                                break;
                            }
                            lastTrans = heightScale;
                            break;
                        }
                    case 2:
                        {
                            if (keepSize) {
                                baseWidth = baseWidth2 - baseWidth2 % 8;
                                lastTrans = baseHeight - baseHeight % 8;
                                break;
                            }
                            // Portrait: the height is the original height rounded down to 8, and
                            // the width follows the widest clip, rounded down to 8. For a height
                            // of 1500 and a 720 x 1280 clip, 1496 * 720 / 1280 = 841, which
                            // becomes 840.
                            lastTrans = baseHeight - baseHeight % 8;
                            int size2 = listRect.size();
                            float max = 0.0f;
                            int num = 0;
                            //take the clip with the largest width/height rate
                            for (int i = 0; i < size2; i++) {
                                ClipRectHolder holder = listRect.get(i);
                                if (holder.height != 0) {
                                    float rate = (1.0f * holder.width) / holder.height;
                                    if (rate > max) {
                                        max = rate;
                                        num = i;
                                    }
                                }
                            }
                            ClipRectHolder holder = listRect.get(num);
                            int widthScale;
                            if (holder.width == 0) {
                                widthScale = baseWidth;
                            } else {
                                widthScale = (lastTrans * holder.width) / holder.height;
                            }
                            if ((widthScale % 8) == 0) {
                                baseWidth = widthScale;
                                break;
                            }
                            baseWidth = widthScale - (widthScale % 8);
                            break;
                        }
                    default:
                        break;
                }
                // Both sides are finally capped to the original area, again as multiples of 8.
                if (baseWidth > baseWidth2) {
                    baseWidth = baseWidth2 - baseWidth2 % 8;
                }
                if (lastTrans > baseHeight) {
                    lastTrans = baseHeight - baseHeight % 8;
                }
            }
        }
        return mode;
    }

	/**
	 * Gives image clips a new duration and rescales their timed texts and stickers: the entities,
	 * the timeline items and the token translations. Mode 0 covers every image clip and mode 1
	 * only the current one. A clip going from 4000 to 10000 ms has a scale of 2.5, so a text at
	 * 1000-2000 ms moves to 2500-5000 ms. Message 8 is posted at the end.
	 */
	void updateClipDuration(int duration) {
		boolean hasTextEntity = editModeHelper.hasTextItems();
		boolean hasStickerEntity = editModeHelper.hasStickerItems();
		if(durationMode == 0){
			ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
			if (clipArray != null) {
				float scale;
				int clipDuration;
				for (MediaClip clip : clipArray) {
					if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
						// The old duration is read before the new one is written, so the scale is
						// the new duration over the old one.
						clipDuration = clip.getClipDuration();
						clip.duration = duration;
						scale = (float) duration / clipDuration;
						if(hasTextEntity && scale!=1.0f){
							List<TextEntity> textList = clip.getTextList();
							for (TextEntity entity : textList) {
								entity.start_time = (int) ((float) entity.start_time * scale);
								entity.end_time = (int) ((float) entity.end_time * scale);
							}
							EditableLayer layer = clipViewMap.get(clip.uuid);
							activeSticker = layer;
							if(layer!=null ){
								for (ClipSubtitleInfo clipSubtitleInfo : layer.getList()) {
									clipSubtitleInfo.startTime = (int) ((float) clipSubtitleInfo.startTime * scale);
									clipSubtitleInfo.endTime = (int) ((float) clipSubtitleInfo.endTime * scale);
								}
							}
							if (textPuzzleView != null) {
								textPuzzleView.setTokenList(clip.uuid);
								if(textPuzzleView.getTokenList()!=null){
									for(StickerItem item : textPuzzleView.getTokenList()){
										if(item!=null){
											item.setTranslate((int)((float)item.translateX* scale), (int)((float)item.translateY * scale) );
										}
									}
								}
							}						}
						if(hasStickerEntity && scale!=1.0f){
							List<FxStickerEntity> stickerFxList = clip.getStickerList();
							if(stickerFxList!=null){
								for (FxStickerEntity entity : stickerFxList) {
									entity.startTime = entity.startTime * scale;
									entity.endTime = entity.endTime * scale;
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
				// The loop may have left the layers and puzzle views on another clip, so they are
				// pointed back at the current clip.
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
						entity.startTime = entity.startTime * scale;
						entity.endTime = entity.endTime * scale;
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
		Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "updateDuration");
		Message message = new Message();
		message.what = 8;
		messageHandler.sendMessage(message);
	}

	/**
	 * Shows the duration list. An argument of 0 edits all images and any other value only the
	 * current one, stored in the durationMode field that updateClipDuration reads. The list
	 * preselects the stored position.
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
	 * Click debounce: a click within 1000 ms of the last accepted one is rapid and does not move
	 * the reference time. Clicks at 0, 400 and 1200 ms give false, true and false. A click in the
	 * same millisecond counts as not rapid.
	 */
	public boolean isRapidClick() {
		long timeMillis = System.currentTimeMillis();
		long elapsed = timeMillis - this.lastClickTime;
		long span = 0;
		boolean rapid = false;
		if (span < elapsed && elapsed < 1000) {
			rapid = true;
		} else {
			this.lastClickTime = timeMillis;
			rapid = false;
		}
		return rapid;
	}

	/**
	 * Same debounce with its own reference time in endMillis, so seek clicks and other clicks do
	 * not block each other.
	 */
	public boolean isRapidSeekClick() {
		long timeMillis = System.currentTimeMillis();
		long elapsed = timeMillis - this.endMillis;
		long span = 0;
		boolean rapid = false;
		if (span < elapsed && elapsed < 1000) {
			rapid = true;
		} else {
			this.endMillis = timeMillis;
			rapid = false;
		}
		return rapid;
	}

	/**
	 * Binds the add button and the horizontal clip list to the database and renderer, and installs
	 * the item, delete, move and date listeners. In single-clip mode the list is hidden while
	 * exactly one clip exists. The title reads trim duration when the first clip is an image and
	 * trim otherwise, so initTrimViews must have run first.
	 */
	public void initClipList() {
		actionButton = (Button) findViewById(R.id.bt_add_img);
		actionButton.setOnClickListener(new ClipSelectPopupListener(this));
		clipListView = (HorizontalListView) findViewById(R.id.hs_listview);
		Logger.debug("cxs", "isone_clip=" + this.isOneClip);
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
		clipListView.setMyView(glView);
		clipAdapter = new ClipAdapter(this, 1, clipListView);

		clipAdapter.setClips(mediaDatabase.getClipArray());
		clipListView.setAdapter(clipAdapter);
		clipListView.setBarHeight(MainActivity2.statusBarHeight);
		clipListView.setOnItemClickListener(new ClipItemClickListener2(this));

		clipListView.setDeleteListener(new ClipSelectionListener(this));

		clipListView.setMoveListener(new ClipMoveListenerAdapter(this));

		clipListView.setDateChangeListener(new DateChangeListenerAdapter(this));

		deleteContainer = (FrameLayout) findViewById(R.id.ed_fm_delete);
		clipListView.setDeleteLayout(deleteContainer, false);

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
		// Opens the text editor for the current clip, picking the clip under the playhead if none
		// is selected and closing the editor if that fails. Each clip keeps its own text layer in
		// clipViewMap, created and stored on first use and filled from the clip's texts. The layer
		// becomes the only child of coverFrame.
		if(clipViewMap==null){
			clipViewMap = new HashMap<String,EditableLayer>();
		}
		if(currentClip == null){
			try {
				selectClip(editModeHelper.getClipIndexByTime(glView.getRenderTime()), true);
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
			textPuzzleView.getTokenList().setSelectedCell(null);
			textPuzzleView.setTokenList(currentClip.uuid);

		}
		if (activeSticker != null) {
			Logger.debug("cxs", "texteditview=" + activeSticker.getList().size());
		}
		if (activeSticker == null ){
			activeSticker = new EditableLayer(appContext);
			clipViewMap.put(currentClip.uuid, activeSticker);
		}

		loadTextEntities();
		activeSticker
				.setOnTouchListener(new TextTimelineTouchListener(this));
		coverFrame.removeAllViews();
		coverFrame.addView(activeSticker);
	}

	/**
	 * Sticker version of initTextEditor, using stickerLayerMap and overlayFrame. Creating a new
	 * layer also clears the selected sticker.
	 */
	public void initStickerEditor() {
		if (stickerLayerMap == null) {
			stickerLayerMap = new HashMap<String, EditableLayer>();
		}
		if (currentClip == null) {
			try {
				selectClip(editModeHelper.getClipIndexByTime(glView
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
			stickerPuzzleView.getTokenList().setSelectedCell(null);
			stickerPuzzleView.setTokenList(currentClip.uuid);
		}

		currentStickerLayer = stickerLayerMap.get(currentClip.uuid);
		if(currentStickerLayer == null){
			selectedSticker = null;
			currentStickerLayer = new EditableLayer(appContext);
			stickerLayerMap.put(currentClip.uuid, currentStickerLayer);
		}

		loadStickerEntities();
		currentStickerLayer.setOnTouchListener(new SecondTimelineTouchListener(this));

		overlayFrame.removeAllViews();
		overlayFrame.addView(currentStickerLayer);
	}

	/**
	 * Stops only the voice player and leaves the preview's own player alone.
	 */
	public void stopMediaPlayer() {
		if (mediaPlayer2 != null)
			mediaPlayer2.stop();
	}

	public void resetEditor() {

	}

	/**
	 * Takes the last item of the text layer and finds the clip text at its midpoint. It loads that
	 * text's size and color into the controls, moves the range bar onto the item's pixel extents
	 * and removes the item from the layer. hideTextEditor or applyTextTrim puts it back. An item
	 * at 1000-3000 ms renders at clipStartTime + 2.0 s and seeks to clipStartSec * 1000 + 2000.
	 */
	public void selectTextAtPlayhead() {
		isSeeking = false;
		if(activeSticker == null || activeSticker.getList() == null || activeSticker.getList().size() == 0){
			selectedText = null;
			textRangeBar.setVisibility(View.GONE);
		}else{
			List<ClipSubtitleInfo> clipList = activeSticker.getList();
			ClipSubtitleInfo clipSubtitleInfo = clipList.get(clipList.size() - 1);
			float leftX  = clipSubtitleInfo.left;
			float rightX = clipSubtitleInfo.left + clipSubtitleInfo.width;
			int aTime = (clipSubtitleInfo.startTime + clipSubtitleInfo.endTime)/2;
			TextEntity cliptoText = currentClip.findText(aTime);
			selectedText = cliptoText;
			if (cliptoText != null) {

				fontSize = selectedText.size;
				cutSeekBar.setProgress((int) fontSize);

				textColor = selectedText.color;
				colorSlidingLayout.updateVisibility(textColor);


				textRangeBar.setNormalizedRange(textRangeBar.pixelToNormalized(leftX), textRangeBar.pixelToNormalized(rightX));
				if (textRangeBar.getVisibility() == View.GONE) {
					textRangeBar.setVisibility(View.VISIBLE);
				}

				activeSticker.removeItem(clipSubtitleInfo);
				glView.setRenderTime(clipStartTime + ((float) aTime / 1000.0f));
				// 根据时间播放视频图像
				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
					int seekProgress = (int) (clipStartSec * 1000) + aTime;
					glView.seekVideo(seekProgress);
				}
				textPuzzleView.getTokenList().selectCellAt(0, aTime);
				StickerItem token = textPuzzleView.getTokenList().getSelectedCell();
				// 如果需要显示文本，还需要调整textPuzzle的位置
				if (mediaDatabase.isDraft && token != null) {
					// For drafts, a token whose on-screen center differs from the stored offset_y
					// is repositioned: by one runnable when tracing is on or offsets were
					// recorded, and by another otherwise.
					token.setHidden(false);
					int offsetY = (int) token.getCenterOnScreen().y;
					if ((offsetY != selectedText.offset_y) && (FxConfig.enableTrace || selectedText.change_y != 0 || selectedText.change_x != 0)) {
						uiHandler.post(new EditorOffsetRunnable(this));

					} else if (!FxConfig.enableTrace && offsetY != selectedText.offset_y && (selectedText.change_y == 0 || selectedText.change_x == 0)) {

						uiHandler.post(new CenterViewRunnable(this));
					}

				}
				textPuzzleView.postInvalidate();
			}
		}
	}

	/**
	 * Sticker counterpart of selectTextAtPlayhead. It takes the last sticker layer item, finds the
	 * sticker at its midpoint converted to seconds, and lifts the item onto the range bar.
	 */
	public void selectStickerAtPlayhead() {
		if (currentStickerLayer == null || currentStickerLayer.getList() == null || currentStickerLayer.getList().size() == 0){
			selectedSticker = null;
			rangeSeekBar.setVisibility(View.GONE);
		}else{
			List<ClipSubtitleInfo> clipList = currentStickerLayer.getList();
			ClipSubtitleInfo clipSubtitleInfo = clipList.get(clipList.size() - 1);
			float leftX  = clipSubtitleInfo.left;
			float rightX = clipSubtitleInfo.left + clipSubtitleInfo.width;
			int aTime = (clipSubtitleInfo.startTime + clipSubtitleInfo.endTime)/2;
			FxStickerEntity cliptoEntity = currentClip.findStickerEntity((float) aTime / 1000.0f);
			selectedSticker = cliptoEntity;
			if (cliptoEntity != null) {

				rangeSeekBar.setNormalizedRange(rangeSeekBar.pixelToNormalized(leftX), rangeSeekBar.pixelToNormalized(rightX));

				if(rangeSeekBar.getVisibility() == View.GONE){
					rangeSeekBar.setVisibility(View.VISIBLE);
				}

				currentStickerLayer.removeItem(clipSubtitleInfo);
				glView.setRenderTime(clipStartTime + ((float) aTime / 1000.0f));
				// 根据时间播放视频图像
				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
					int seekProgress = (int) (clipStartSec * 1000) + aTime;
					glView.seekVideo(seekProgress);
				}
				stickerPuzzleView.getTokenList().selectCellAt(1, aTime);
				stickerPuzzleView.postInvalidate();
			}
		}
	}

	/**
	 * Fills an empty text layer and the puzzle view from the clip's texts. It returns early when
	 * the layer already has items, so calling it again does not duplicate them. Each text gets a
	 * timeline item and a hidden token restored with its border, size, color, font, matrix, offset
	 * and canvas size.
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
			// A missing border, or one matching the values checked here, is measured again from
			// the title at borderTextSize.
			if(burnText.border == null || burnText.border[0] == 20 || burnText.border[2] == 0 || burnText.border[2] == 300){
				int wh[] = TextMeasure.measure(burnText.title, borderTextSize, burnText.font_type);
				burnText.setBorder(new int[] { 0, 0, wh[0],wh[1] });
			}
			StickerItem addToken = textPuzzleView.addToken(burnText.title, burnText.border,false);

			textPuzzleView.setTouchCallback(new EditorCallbackListener(this));
			
			fontSize = burnText.size;

			textPuzzleView.setResetLayout(false);

			textPuzzleView.setCenter(burnText.screen_width / 2, burnText.screen_height / 2);
			addToken.setTag(burnText.png_path);

			textPuzzleView.setBorder(burnText.border);
			addToken.setHidden(true);
			addToken.setTextSize(burnText.freeTextSize);
			addToken.setTextColor(GLPreviewRenderer.colorTable[burnText.color]);
			addToken.setFont(null, burnText.font_type);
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
	 * Sticker version of loadTextEntities. Each border that is not already a square at the origin
	 * is reset to one with side 128 * baseWidth / 720, which is 192 for a 1080-wide renderer.
	 * Finally any selection is cleared and message 33 posted.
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

			if (stickerEntity.border[0] !=0 || stickerEntity.border[1] != 0 || stickerEntity.border[2] != stickerEntity.border[3]
				){
				stickerEntity.border[0] = 0;
				stickerEntity.border[1] = 0;
				stickerEntity.border[2] = (int) (128 * ((float) baseWidth / 720.0f));
				stickerEntity.border[3] = stickerEntity.border[2];
			}

			StickerItem addToken = stickerPuzzleView.addToken("s",
					stickerEntity.border,true);
			stickerPuzzleView.setSelectCallback(new EditorEventListener(this));
			addToken.setTranslate((int)(stickerEntity.startTime*1000.0f), (int)(stickerEntity.endTime*1000.0f));
			
			addToken.setTransformListener(new MatrixCallback(this));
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
		if( stickerPuzzleView.getTokenList() != null && stickerPuzzleView.getTokenList().getSelectedCell() != null){
			stickerPuzzleView.getTokenList().setSelectedCell(null);
			stickerPuzzleView.clearCanvas();
		}
		Message message = new Message();
		message.what = 33;
		messageHandler.sendMessage(message);
	}

    /**
     * Text entry dialog prefilled with the selected token's text, with the cursor at the end. The
     * keyboard is requested through a runnable posted to mainHandler2 after the dialog shows.
     */
    public void showTextInputDialog() {
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_common_input_t, null);
        final Dialog textInputDialog = new Dialog(appContext, R.style.TransparentT);
        textInputDialog.setContentView(dialogView);

        final EditText inputEditText = (EditText) textInputDialog.findViewById(R.id.edit_text);

        if (textPuzzleView.getTokenList() != null && textPuzzleView.getTokenList().getSelectedCell() != null) {
            String src = textPuzzleView.getTokenList().getSelectedCell().getText();
            if (src != null) {
                inputEditText.setText(src);
                inputEditText.setSelection(src.length());
            }
        }

        inputEditText.setFocusable(true);
        ImageButton okButton = (ImageButton) textInputDialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new EditTextConfirmListener(this, textInputDialog, inputEditText));
        ImageButton cancelButton = (ImageButton) textInputDialog.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setOnClickListener(new ResetTextPositionListener(this, textInputDialog));

        textInputDialog.show();
        mainHandler2.post(new ShowKeyboardRunnable(this));
    }

    /**
     * Returns a text lying strictly inside (startTime, endTime), with both ends exclusive, or
     * null. When several match, the first after sorting with StartTimeDescComparator wins. With
     * texts at 1000-2000 and 500-4000, the range 900-2500 matches only the first.
     */
    public TextEntity findOverlappingText(int startTime, int endTime) {

        ArrayList<TextEntity> textList = currentClip.getTextList();
        List<TextEntity> textList2 = new ArrayList<TextEntity>();
        if (textList != null) {
            for (TextEntity textEntity : textList) {
                if (startTime < textEntity.start_time && endTime > textEntity.end_time) {
                    textList2.add(textEntity);
                }
            }
        }

        if (textList2.size() > 1) {
            Collections.sort(textList2, new StartTimeDescComparator(this));
        }

        if (textList2.size() > 0) {
            return textList2.get(0);
        }

        return null;
    }

    /**
     * Rebuilds the first editor guide. It drops any earlier overlay, measures the status bar and
     * adds a new overlay to the content view. If the menu guide flag is still set, it highlights
     * the title and add buttons with hint texts.
     */
    public void showEditorGuide() {
        if (MainActivity2.guideReady) {
            if (guideOverlay != null) {
                guideOverlay.recycle();
                guideOverlay = null;
                if (guideItems != null) {
                    guideItems.clear();
                }
            }
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            MainActivity2.statusBarHeight = frame.top;
            // guide positions are laid out for a 480x800 reference screen
            MainActivity2.scaleWidth = FourVideoApplication.screenWidth / 480.0;
            MainActivity2.scaleHeight = FourVideoApplication.screenHeight / 800.0;
            guideOverlay = new OverlayView(this);
            guideOverlay.setOnTouchListener(new MenuHideTouchListener(this));
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addContentView(guideOverlay, overlayParams);
            if (FourVideoApplication.getPreferences().getBoolean("editop_menu", true) && !isFinishing()) {
                int[] location = new int[2];
                titleView.getLocationInWindow(location);
                int menuX = location[0];
                int menuY = location[1];
                OverlayElement menuHighlight = new OverlayElement();
                menuHighlight.x = menuX;
                menuHighlight.y = menuY;
                menuHighlight.width = titleView.getWidth();
                menuHighlight.height = titleView.getHeight();
                menuHighlight.type = 0;
                guideItems.add(menuHighlight);
                OverlayElement menuHint = new OverlayElement();
                menuHint.text = getResources().getString(R.string.guide_info3);
                menuHint.align = Paint.Align.RIGHT;
                menuHint.x = (float) (FourVideoApplication.screenWidth - 10.0 * MainActivity2.scaleWidth);
                menuHint.y = (float) (menuY + titleView.getHeight() + 45.0 * MainActivity2.scaleHeight);
                menuHint.type = 2;
                guideItems.add(menuHint);
                actionButton.getLocationInWindow(location);
                int addX = location[0];
                int addY = location[1];
                OverlayElement addClipHighlight = new OverlayElement();
                addClipHighlight.x = addX;
                addClipHighlight.y = addY;
                addClipHighlight.width = actionButton.getWidth();
                addClipHighlight.height = actionButton.getHeight();
                addClipHighlight.type = 0;
                guideItems.add(addClipHighlight);
                OverlayElement addClipHint = new OverlayElement();
                addClipHint.text = getResources().getString(R.string.guide_editor_addclip);
                addClipHint.align = Paint.Align.LEFT;
                addClipHint.x = (float) (FourVideoApplication.screenWidth / 2 - 140.0 * MainActivity2.scaleWidth);
                addClipHint.y = (float) (addY + 20.0 * MainActivity2.scaleHeight);
                addClipHint.type = 2;
                guideItems.add(addClipHint);
                guideOverlay.drawOverlays(guideItems, MainActivity2.statusBarHeight);
            }
        }
    }

    /**
     * Sets filters on clips, like applyTransition does for transitions. One-select changes the
     * current clip and stores its id as current. Auto gives each clip its own filter, timed from
     * the clip's start on the timeline. Select-all applies currentIndex with the scene flag,
     * otherwise the stored value. The null mode gives every clip index 0 and clears the stored
     * value.
     */
    public void setFilterMode(int currentIndex, ValueSetMode mode, boolean isUseScene, boolean startNullState) {
        if (mode == ValueSetMode.SET_ONE_SELECT_VALUES) {
            FxFilterEntity fxFilter = new FxFilterEntity();
            fxFilter.index = currentIndex;
            fxFilter.startTime = 0;
            // An end time of 10000000000 seconds lies far past any clip, so the filter covers the
            // whole clip.
            fxFilter.endTime = 10000000000f;
            fxFilter.filterId = FxManager.indexToTransitionId(currentIndex);
            if (currentClip == null) {
                currentClip = mediaDatabase.getCurrentClip();
                if (currentClip == null) {
                    return;
                }
            }
            currentClip.setFxFilter(fxFilter);

            fxPreviewEnabled = false;
            mediaDatabase.setFX_CURRENT_VALUES(fxFilter.filterId);

        } else if (mode == ValueSetMode.SET_ALL_AUTO_VALUES) {

            int[] fxAutoValues = FxManager.generateAutoValues(mediaDatabase.getClipArray().size(),
                    FxAutoMode.FX_AUTO, isUseScene);
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip oneClip = mediaDatabase.getClipArray().get(i);
                boolean consistent = true;
                if (isUseScene) {
                    if (oneClip.fxFilterEntity == null || oneClip.fxFilterEntity.index <= -1) {
                        consistent = false;
                    }
                }
                if (isUseScene == false || startNullState == true || consistent == false) {
                    Logger.debug("autoValues by FX", fxAutoValues[i] + "");
                    FxFilterEntity filterFx = new FxFilterEntity();
                    filterFx.index = fxAutoValues[i];
                    // With clip durations of 3000 and 5000 ms, the second clip's filter runs from
                    // 3.0 s to 8.0 s.
                    filterFx.startTime = sumClipDurations(i) / 1000f;
                    filterFx.endTime = filterFx.startTime + oneClip.duration / 1000f;
                    filterFx.filterId = FxManager.indexToTransitionId(fxAutoValues[i]);
                    oneClip.setFxFilter(filterFx);
                    refreshClipInfo(-1);
                }
            }
        } else if (mode == ValueSetMode.SET_ALL_SELECT_VALUES) {
            FxFilterEntity filterFx = new FxFilterEntity();
            int currentFxIndex = FxManager
                    .transitionIdToIndex(isUseScene ? currentIndex : mediaDatabase.getTR_CURRENT_VALUES());
            filterFx.index = currentFxIndex;
            filterFx.startTime = 0;
            filterFx.endTime = 10000000000f;
            if (isUseScene) {
                filterFx.filterId = currentIndex;
            } else {
                filterFx.filterId = mediaDatabase.getFX_CURRENT_VALUES();
            }
            ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
            if (clips != null) {
                for (int i = 0; i < clips.size(); i++) {
                    MediaClip oneClip = mediaDatabase.getClipArray().get(i);
                    boolean consistent = true;
                    if (isUseScene) {
                        if (oneClip.fxFilterEntity == null || oneClip.fxFilterEntity.index <= -1) {
                            consistent = false;
                        }
                    }
                    if (isUseScene == false || startNullState == true || consistent == false) {

                        // Every clip assigned here shares this one entity instance.
                        oneClip.setFxFilter(filterFx);
                    }
                }
            }
        } else if (mode == ValueSetMode.SET_ALL_NULL) {
            FxFilterEntity fxFilter = new FxFilterEntity();
            fxFilter.index = 0;
            fxFilter.filterId = FxManager.indexToTransitionId(fxFilter.index);
            fxFilter.startTime = 0;
            fxFilter.endTime = 10000000000f;
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip oneClip = mediaDatabase.getClipArray().get(i);
                oneClip.setFxFilter(fxFilter);
            }
            mediaDatabase.setFX_CURRENT_VALUES(-1);
            filterSlider.updateVisibility(0);
        }

        // currentIndex is stored as the project filter mode in every mode. Without the scene flag,
        // message 9 is posted, the preview moves past the current clip's transition, the draft is
        // saved and the filter icon is reset.
        mediaDatabase.setmFilterMode(currentIndex);
        if (isUseScene == false) {
            Message msg = new Message();
            msg.what = 9;
            messageHandler.sendMessage(msg);

            if (currentClip.fxTransEntityNew.transId > 0) {
                float offset = editModeHelper.getClipOffsetTime(currentClip.index);
                glView.setRenderTime(offset + currentClip.fxTransEntityNew.duration);
            }
            FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
            FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
            fxIcon.setImageResource(R.drawable.editor_icon_fx);
        }

    }

    /**
     * Makes a clip current, falling back to clip 0 when the index has no clip. Outside record
     * mode, the background music is sought to the clip's offset in milliseconds, and at the end of
     * playback the clip's voice starts. After the first window focus, the rotate button shows only
     * for images and the tool buttons are spread across the screen.
     */
    public void selectClip(int clipIndex, boolean recordMode) {
        mediaDatabase.setCurrentClip(clipIndex);
        currentClip = mediaDatabase.getCurrentClip();
        if (currentClip == null) {
            mediaDatabase.setCurrentClip(0);
            currentClip = mediaDatabase.getCurrentClip();
        }
        clipSelectionChanged = true;
        clipReloadPending = false;
        if (!recordMode) {
            if (audioService != null) {
                audioService.seekAudio((int) (1000.0F * editModeHelper.getClipOffsetTime(clipIndex)), glView.isAtEnd());
            }
            if (glView.isAtEnd() && currentClip != null) {
                stopMediaPlayer();
                playVoice(currentClip.findVoice(), currentClip.f_voice);
            }
        }
        if (!hasInitialized && currentClip != null) {
            int tempState = pendingState;
            if (currentClip.mediaType == VideoEditData.IMAGE_TYPE) {
                imageModeIcon.setVisibility(View.VISIBLE);
                rotateButtonLayout.setVisibility(View.VISIBLE);
            } else {
                imageModeIcon.setVisibility(View.GONE);
                rotateButtonLayout.setVisibility(View.GONE);
                // Video clips hide the rotate button, so one fewer panel shares the width: 1080 /
                // 7 gives 154 pixels.
                tempState = pendingState - 1;
            }
            if (isLandscapeLayout) {
                LinearLayout.LayoutParams lytparam2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lytparam2.width = FourVideoApplication.screenWidth / tempState;
                trimButtonLayout.setLayoutParams(lytparam2);
                musicButtonLayout.setLayoutParams(lytparam2);
                musicSetButtonLayout.setLayoutParams(lytparam2);
                textButtonLayout.setLayoutParams(lytparam2);
                stickerButtonLayout.setLayoutParams(lytparam2);
                transButtonLayout.setLayoutParams(lytparam2);
                fxButtonLayout.setLayoutParams(lytparam2);
                rotateButtonLayout.setLayoutParams(lytparam2);
            }
        }
        mediaDatabase.isExecution = true;
    }

    /**
     * Posts a refresh for the given token to the UI thread.
     */
    public void postOnUiHandler(StickerItem stickerItem) {
        uiHandler.post(new EditorRefreshTask(this, stickerItem));
    }

    /**
     * Handles the sticker picker's special entries: "1" takes a photo and "2" picks one from the
     * gallery. "3" and plain stickers do nothing here.
     */
    @Override
    public void onStickerAction(Boolean isString, String stickerId, int type) {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }
        if (isString == true) {
            if (stickerId.equals("1")) {
                com.umeng.analytics.MobclickAgent.onEvent(appContext, "STICKER_CLICK_TAKE_PICTURE");

                launchImageCapture();
            } else if (stickerId.equals("2")) {
                com.umeng.analytics.MobclickAgent.onEvent(appContext, "STICKER_CLICK_SELECT_PICTURE");
                openImagePicker();
            } else if (stickerId.equals("3")) {
            }
        }
    }

    /**
     * Marks the export as idle in the "export" preferences. commit writes synchronously.
     */
    void setExportIdle(String desc) {
        SharedPreferences export = FourVideoApplication.getInstance().getSharedPreferences("export", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = export.edit();
        editor.putString("export_flag", "idle");
        editor.commit();
    }

    /**
     * Adds the chosen sticker. Type 0 is a built-in emoji resolved to a resource id, and type 1 a
     * downloaded sticker passed by id. Type 2 can be either, told apart by a "t0" prefix: "t0star"
     * becomes the built-in "star".
     */
    @Override
    public void onEmojiSelected(String res, int type) {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        }

        if (type == 0) {
            addSticker2(FourVideoApplication.getEmojiResId(res), res, null);
            com.umeng.analytics.MobclickAgent.onEvent(appContext, "EMOJI_CLICK_" + res.toUpperCase());
        } else if (type == 1) {
            addSticker2(0, "DownLoadSticker", res);
        } else if (type == 2) {
            Logger.debug("res.substring(0, 2)", res.substring(0, 2));
            Logger.debug("res.substring(2)", res.substring(2));
            if (res.substring(0, 2).equals("t0")) {
                res = res.substring(2);
                addSticker2(FourVideoApplication.getEmojiResId(res), res, null);
                com.umeng.analytics.MobclickAgent.onEvent(appContext, "EMOJI_CLICK_" + res.toUpperCase());
            } else {
                addSticker2(0, "DownLoadSticker", res);
            }
        }
    }

    /**
     * Records the export in the "export" preferences before it starts: flag, log folder, type "3",
     * up to five clip paths and every background music path. All five path slots are cleared
     * first, so a two-clip export leaves slots 2 to 4 empty instead of keeping an earlier export's
     * paths. Clips past the fifth are not recorded.
     */
    void saveExportState(MediaDatabase mediaDatabase) {

        if (mediaDatabase == null) {
            return;
        }
        ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
        if ((clips == null) || clips.size() < 1) {
            return;
        }

        SharedPreferences export = appContext.getSharedPreferences("export", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = export.edit();

        editor.putString("export_flag", "exporting");
        editor.putString("debug_log_path", LogcatHelper.getLogDir());
        editor.putString("export_type", "3");

        int size = clips.size();
        int max = 5;
        for (int i = 0; i < max; i++) {
            editor.putString("export_file_" + i, "");
        }
        for (int i = 0; i < size && i < max; i++) {
            MediaClip clip = clips.get(i);
            String fileName = clip.path;

            editor.putString("export_file_" + i, fileName);

        }

        // background music comes from the editor's current database
        ArrayList<SoundEntity> bgMusicList = this.mediaDatabase.getBgMusicList();
        if (bgMusicList != null) {
            int bSize = bgMusicList.size();
            editor.putInt("export_bg_music_size", bSize);

            for (int i = 0; i < bSize; i++) {
                SoundEntity bgItem = bgMusicList.get(i);
                String path = bgItem.path;
                editor.putString("export_bg_music_path_" + i, path);
            }
        } else {
            editor.putInt("export_bg_music_size", 0);
        }

        editor.commit();
    }

    /**
     * Plays the given voice at the given volume on the shared voice player, creating it on first
     * use. It does nothing for null and returns without restarting when the voice player is
     * already playing.
     */
    public void playVoice(VoiceEntity voiceEntity, float audioVolume) {
        if (voiceEntity != null) {

            if (mediaPlayer2 == null) {
                mediaPlayer2 = new MediaPlayer();
            } else if (mediaPlayer2.isPlaying()) {
                return;
            }

            try {
                mediaPlayer2.stop();
                mediaPlayer2.reset();
                mediaPlayer2.setDataSource(voiceEntity.path);
                // The prepared event is posted to this thread's looper, so the prepared listener
                // set after prepare() returned still receives it and starts the voice. Any failure
                // is only printed, and the player stays in whatever state it reached.
                mediaPlayer2.prepare();
                mediaPlayer2.setVolume(audioVolume, audioVolume);
                mediaPlayer2.setOnPreparedListener(new VideoPreparedListener(this));
                mediaPlayer2.setOnCompletionListener(new PlaybackCompletionListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys a media player session
     */
    protected void destroyMediaPlayer(boolean isVlc) {

        Logger.info("TEST", "$$$ destroyMediaPlayer");

        // The timer is always stopped. The player is released and cleared only when isVlc equals
        // whether it is exactly the default player for the current clip's type.
        if (mediaPlayer != null) {
            mediaPlayer.setTimerStop(true);
            if (isVlc == isPlayerForType(mediaPlayer, currentClip.mediaType)) {

                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
                mediaPlayer = null;
                Logger.info("TEST", "$$$ destroyMediaPlayer ok");

            }
        }
    }

    /**
     * Toggles preview playback; nothing happens while isPaused2 is set. forPlay true pauses: text
     * and fullscreen sticker states post messages 16 and 35, trim pauses the renderer directly,
     * and other states go through restoreEditorState. forPlay false plays: text and sticker states
     * jump back to the clip start, the renderer resumes, and the normal state also starts voice
     * and background music.
     */
    public void onPlayPauseClick(boolean forPlay, boolean fromHandClick) {
        Logger.info("VIDEOSHOW", "$$$ click play/pause button");

        if (isPaused2) {
            return;
        }

        if (forPlay) {
            if (inEditMode) {
                Message msg = new Message();
                msg.what = 16;
                messageHandler.sendMessage(msg);
            } else if (isFullscreen) {
                Message msg = new Message();
                msg.what = 35;
                messageHandler.sendMessage(msg);
            } else if (2 == currentMode) {
                glView.pauseRender();
                glView.pauseClips();
                MediaPin.resetVideoFilePath();
                playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            } else {
                if (isPaused2) {
                    playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                } else {
                    restoreEditorState();
                }
            }
        } else {
            if (inEditMode || currentMode == 9) {

                if (inEditMode) {
                    isCropping = true;
                    Message msg = new Message();
                    msg.what = 24;
                    messageHandler.sendMessage(msg);

                    textBottomPanel.setVisibility(View.GONE);
                    uiHandler.post(new RefreshRunnable(this));
                } else if (currentMode == 9) {
                    isFullscreen = true;
                    stickerRecordPanel.setVisibility(View.GONE);
                    uiHandler.post(new UpdateViewRunnable(this));
                }
                renderPosition = glView.getRenderTime();
                Logger.info("Record", "clipRenderTime:" + renderPosition);
                glView.setRenderTime(clipStartTime);
                progressBar.setCurrentX(clipStartTime);

            }

            playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
            if (2 != currentMode) {
                glView.resumeRender();
            }

            if (currentMode == 12) {
                isEmojiShown = true;
            }
            if (2 == currentMode) {
                // In the trim state a pending transition preview is played through message 28
                // instead of resuming directly.
                if (isTransitionOn) {
                    fxPreviewEnabled = false;
                    isTransitionOn = false;
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("state", "play");
                    msg.setData(data);

                    msg.what = 28;
                    messageHandler.sendMessage(msg);
                } else {
                    glView.resumeRender();
                }
            } else if (!inEditMode && currentMode != 9) {

                if (4 == currentMode) {
                    glView.setAllTransOnlyShowIndex(-1);
                }
                if (currentClip != null) {
                    playVoice(currentClip.findVoice(), currentClip.f_voice);
                }

                startBackgroundMusic();

                // A manual play in state 4 re-enters state 4 so the list and tool bar hide while
                // playing. autoTransitionRunning is true only around that call.
                if (fromHandClick && 4 == currentMode) {
                    autoTransitionRunning = true;
                    setEditState(4);
                    autoTransitionRunning = false;
                }
            }
        }
    }

	/**
	 * 添加贴图
	 */
	public boolean addSticker(int type, String resource, String config_file) {
		// Adds a sticker and returns whether one was added; it needs a positive type or a config
		// file. For a clip's first sticker, the range is half of a short video (8000 ms gives 0 to
		// 4000), a tenth of a video of 10 s or more (30000 gives 0 to 3000), or the whole image
		// clip. The token is a square of side 128 * baseWidth / 720, and the preview moves to its
		// middle.
		if (type <= 0 && config_file == null) {
			return false;
		}

		selectedSticker = null;
		if (rangeSeekBar.getVisibility() != View.VISIBLE) {
			rangeSeekBar.setVisibility(View.VISIBLE);
		}
		if (currentClip.getStickerList().size() == 0) {
			Logger.debug("cxs", "mleng=" + durationMs);
			if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
				if (durationMs < 10 * 1000) {
					currentTimeMs = durationMs / 2;
					stickerEndView.setText("" + SystemUtility.getTimeString(currentTimeMs));
					rangeSeekBar.setNormalizedRange(0d, 0.5d);
				} else {
					currentTimeMs = durationMs / 10;
					stickerEndView.setText("" + SystemUtility.getTimeString(currentTimeMs));
					rangeSeekBar.setNormalizedRange(0d, 0.1d);
				}
			} else {
				currentTimeMs = durationMs;
				stickerEndView.setText(SystemUtility.getTimeString(currentTimeMs));
				rangeSeekBar.setNormalizedRange(0d, 1d);
			}
		}
		stickerPuzzleView.setTokenList(currentClip.uuid);
		int puzzleSize = (int) (128 * ((float) baseWidth / 720));

		int[] bounds = new int[4];
		bounds[0] = 0;
		bounds[1] = 0;
		bounds[2] = puzzleSize;
		bounds[3] = puzzleSize;

		StickerItem token = stickerPuzzleView.addToken("s", bounds, true);

		RectF rect = token.getContentRect();
		// The sticker runs from hueOffset / 1000 to currentTimeMs / 1000 seconds. When the clip
		// already has stickers, currentTimeMs keeps its earlier value.
		selectedSticker = currentClip.addSticker(config_file, type, resource, (float) hueOffset / 1000.0f, (float) currentTimeMs / 1000.0f, glViewWidth / 2, endTime / 2,
				rect.bottom - rect.top, rect.bottom - rect.top, 0, bounds);
		if (selectedSticker == null) {
			return false;
		}
		float startPos = rangeSeekBar.normalizedToPixel(rangeSeekBar.valueToNormalized(rangeSeekBar.getSelectedMinValue()));
		float endPos = rangeSeekBar.normalizedToPixel(rangeSeekBar.valueToNormalized(rangeSeekBar.getSelectedMaxValue()));

		selectedSticker.from_x = startPos;
		selectedSticker.end_x = endPos;

		float curTime = (selectedSticker.startTime + selectedSticker.endTime) / 2;
		glView.setRenderTime(clipStartTime + curTime);
		stickerPuzzleView.setSelectCallback(new EditorTokenForwarder(this));
		token.setTranslate(hueOffset, currentTimeMs);
		token.setTransformListener(new StickerMatrixListener(this));
		return true;
	}

	/**
	 * Shows the text editing guide once: the flag is written false before drawing. It shows a
	 * picture, two hints and a highlight on the confirm button with its own hint.
	 */
	public void showEditorTextGuide() {
		if (MainActivity2.guideReady) {
			guideOverlay.clear();
			guideItems.clear();
			int[] location = new int[2];
			SharedPreferences settings = FourVideoApplication.getPreferences();
			if (settings.getBoolean("editor_text", true)) {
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
				element.x = (float) (x - MainActivity2.scaleWidth * 10.0);
				element.y = y;
				element.type = 2;
				guideItems.add(element);
				guideOverlay.drawOverlays(guideItems, MainActivity2.statusBarHeight);
			}
		}
	}

	/**
	 * Voice guide, shown once, highlighting the record button with two hints.
	 */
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

	/**
	 * Voice settings guide, shown once, highlighting the settings button.
	 */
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
		return currentClip.findVoice(time);

	}

	/**
	 * 从字幕集合中找到完全落在范围内的字幕实体记录
	 * 
	 * @param from
	 * @param to
	 */
	public TextEntity findTextInRange(int from, int to) {
		// Same strict containment as findOverlappingText, but ordered by EndTimeComparator.
		ArrayList<TextEntity> textList = currentClip.getTextList();
		List<TextEntity> entitys = new ArrayList<TextEntity>();
		if (textList != null) {
			for (TextEntity item : textList) {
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
		
		if (entitys.size() > 0)
			return entitys.get(0);

		return null;

	}

	/**
	 * 删除贴图
	 */
	public void deleteSticker(boolean reLayout) {
		// Deletes the selected sticker and selects the previous one. It does nothing without a
		// layer or clip, or while isRectsComputed is true. After the entity and, unless reLayout,
		// its token are removed, message 33 is posted. The last timeline item then moves onto the
		// bar and the preview jumps to its middle. If no sticker is found there, the method
		// returns before saving the draft.
		if (currentStickerLayer == null ||  currentClip == null || currentStickerLayer.isRectsComputed()) {
			return;
		}
		if (this.selectedSticker != null) {
			currentClip.deleteSticker(selectedSticker);
			selectedSticker = null;
			if (!reLayout) {
				if (stickerPuzzleView.getTokenList()!= null) {
					StickerItem tempToken = stickerPuzzleView.getTokenList().getSelectedCell();
					if (tempToken != null)
						stickerPuzzleView.getTokenList().removeCell(tempToken);
				}
			}

			Message m = new Message();
			m.what = 33;
			messageHandler.sendMessage(m);
		}
		
		if (currentStickerLayer.getList().size() != 0) {
			List<ClipSubtitleInfo> list = currentStickerLayer.getList();
			ClipSubtitleInfo info = list.get(list.size() - 1);
			float rangeStart = info.left;
			float rangeEnd = info.left + info.width;
			
			
			/*********重新选中上一个贴图************/
			// 上一个贴图的中间时间
			int timeShift = (info.startTime + info.endTime) / 2;
			selectedSticker = currentClip.findStickerEntity((float) timeShift / 1000.0f);
			
			float curTime = (float) timeShift / 1000.0f;
			glView.setRenderTime(clipStartTime + curTime);
			
			if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
				Logger.debug("Seek", "EditorActivity.deleteSticker ~");
				glView.seekVideo(timeShift + (int) (clipStartSec * 1000));
			}
			
			if (selectedSticker == null) return;
			if (selectedSticker != null) {
				if (stickerPuzzleView.getTokenList()!= null) {
					stickerPuzzleView.getTokenList().selectCellAt(1, timeShift);
					StickerItem stickerItem = stickerPuzzleView.getTokenList().getSelectedCell();
					if (stickerItem != null) {
						stickerItem.setHidden(true);
						stickerPuzzleView.getTokenList().checkCells();
					}
				}
			}
			/***********贴图选中操作完成*************/
			
			// 将后面一个时间轴显示选中状态
			rangeSeekBar.setNormalizedRange(rangeSeekBar.pixelToNormalized(rangeStart), rangeSeekBar.pixelToNormalized(rangeEnd));
			currentStickerLayer.removeItem(info);
		} else {
			rangeSeekBar.setVisibility(View.GONE);
		}
		
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
	}

	/**
	 * Text version of deleteSticker. It posts message 12 after a deletion, restores color and font
	 * for the reselected text, and shows a toast when no text is left.
	 */
	public void deleteText(boolean reLayout) {
		
		if (activeSticker == null || currentClip == null || activeSticker.isRectsComputed()) {
			return;
		}

		if (this.selectedText != null) {
			currentClip.deleteText(selectedText);
			selectedText = null;
			if (!reLayout) {
				if (textPuzzleView.getTokenList() != null && textPuzzleView.getTokenList().getSelectedCell() != null)
					textPuzzleView.getTokenList().removeCell(textPuzzleView.getTokenList().getSelectedCell());
			}

			Message m = new Message();
			m.what = 12;
			messageHandler.sendMessage(m);
		}
		if (activeSticker.getList().size() != 0) {
			// 找到列表中的上一个
			List<ClipSubtitleInfo> list = activeSticker.getList();
			ClipSubtitleInfo info = list.get(list.size() - 1);
			float rangeStart = info.left;
			float rangeEnd = info.left + info.width;
			int timeShift = (info.startTime + info.endTime) / 2;
			selectedText = currentClip.findText(timeShift);
			float currentTime = (float) timeShift / 1000.0f;
			
			glView.setRenderTime(clipStartTime + currentTime);
			if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
				Logger.debug("Seek", "EditorActivity.deleteText ~");
				glView.seekVideo(timeShift + (int) (clipStartSec * 1000));
			}
			
			if (selectedText == null)
				return;
			
			textColor = selectedText.color;
			colorSlidingLayout.updateVisibility(textColor);
			fontIndex = selectedText.font_type;
			fontSlidingLayout.updateVisibility(fontIndex);
			
			if (selectedText != null) {
				if (textPuzzleView.getTokenList() != null) {
					textPuzzleView.getTokenList().selectCellAt(0, timeShift);
					applyTextStyle();
					StickerItem stickerItem = textPuzzleView.getTokenList().getSelectedCell();
					if (stickerItem != null) {
						stickerItem.setHidden(true);
						if (mediaDatabase.isDraft) {
							float cy = stickerItem.getCenterOnScreen().y;
							int y = (int) cy;
							if (y != selectedText.offset_y
									&& (FxConfig.enableTrace || selectedText.change_y != 0 || selectedText.change_x != 0)) {
								uiHandler.post(new MoveToTextOffsetRunnable(this));
							} else if (!FxConfig.enableTrace && y != selectedText.offset_y
									&& (selectedText.change_y == 0 || selectedText.change_x == 0)) {
								uiHandler.post(new EditorCenterRunnable(this));
							}
						}
						stickerItem.setTextColor(GLPreviewRenderer.colorTable[selectedText.color]);
						stickerItem.setFont((TextWidthListener) null, selectedText.font_type);
						textPuzzleView.getTokenList().checkCells();
					}
				}
			}
			textRangeBar.setNormalizedRange(textRangeBar.pixelToNormalized(rangeStart), textRangeBar.pixelToNormalized(rangeEnd));
			activeSticker.removeItem(info);
		} else {
			ToastUtil.show(R.string.editor_text_info, -1, 0);
			textRangeBar.setVisibility(View.GONE);
		}
		
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
	}

	/**
	 * Returns a sticker whose start, in whole milliseconds, lies strictly between from and to,
	 * sorted by FxEndTimeComparator when several match. A sticker starting at 2.5 s matches (2000,
	 * 3000) but not (2500, 3000).
	 */
	public FxStickerEntity findStickerByStartTime(int from, int to) {
		ArrayList<FxStickerEntity> entityList = currentClip.getStickerList();
		List<FxStickerEntity> entitys = new ArrayList<FxStickerEntity>();
		if (entityList != null) {
			for (FxStickerEntity item : entityList) {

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

	/**
	 * Same as findStickerByStartTime for sticker end times, sorted by FxStartTimeDescComparator.
	 */
	public FxStickerEntity findStickerByEndTime(int from, int to) {
		ArrayList<FxStickerEntity> entityList = currentClip.getStickerList();
		List<FxStickerEntity> entitys = new ArrayList<FxStickerEntity>();
		if (entityList != null) {
			for (FxStickerEntity item : entityList) {

				if (from < (int) (item.endTime * 1000) && to > (int) (item.endTime * 1000)) {
					entitys.add(item);

				}
			}
		}
		if (entitys.size() > 1) {
			Collections.sort(entitys, new FxStartTimeDescComparator(this));

		}
		if (entitys.size() > 0)
			return entitys.get(0);

		return null;
	}

    /**
     * Reads the screen size, creates the renderer in the preview container and binds the main
     * title bar. mediaDatabase must already be set, since the mute button depends on the current
     * clip. It sets hasInitialized so that the first window focus sizes the renderer.
     */
    public void initEditorViews() {
        getTransparentBitmap();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        currentTitle = getIntent().getStringExtra("path");
        fmTitleEditor = (RelativeLayout) findViewById(R.id.fm_title_editor);
        glContainer = (RelativeLayout) findViewById(R.id.rl_fx_openglview);
        bottomRelative = (RelativeLayout) findViewById(R.id.rl_fx_openglview_export);

        this.hasInitialized = true;
        Logger.log("ClearVideoPath", "EditorActivity.init");
        FxManager.initialize();
        this.glView = new VideoRenderer(this, this.messageHandler);
        this.glContainer.addView(this.glView);

        // Outside trace mode the renderer stays invisible here. changeGlViewSizeDynamic makes its
        // new renderer visible.
        if (!FxConfig.enableTrace) {
            this.glView.setVisibility(View.INVISIBLE);
        }

        toolbarLayout = (LinearLayout) findViewById(R.id.ln_editor_top);
        musicButtonLayout = (LinearLayout) findViewById(R.id.ln_top_music);
        trimBottomPanel = (LinearLayout) findViewById(R.id.ln_bottom_trim);
        audioBar = (LinearLayout) findViewById(R.id.ln_seekbar);
        fmEditor = (FrameLayout) findViewById(R.id.fm_editor);
        fmEditor.setOnClickListener(new EditorToggleClickListener(this));

        hintView = (TextView) findViewById(R.id.tx_bar_1);
        infoView = (TextView) findViewById(R.id.tx_bar_2);
        progressBar = (mSeekbar) findViewById(R.id.SeekBar01);
        progressBar.setProgress(0.0f);
        progressBar.setmOnSeekBarChangeListener(new VolumeSeekListenerAdapter(this));

        this.btnBack = (TextView) findViewById(R.id.bt_back);
        this.btnBack.setOnClickListener(new BackClickListener2(this));

        this.btnMuteSound = (Button) findViewById(R.id.bt_video_sound_mute);
        MediaClip mediaClip = this.mediaDatabase.getCurrentClip();
        // The mute button is shown only when muting is enabled and the current clip is not an
        // image.
        if (FourVideoApplication.muteMusicEnabled) {
            if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                this.btnMuteSound.setVisibility(View.GONE);
            } else {
                this.btnMuteSound.setVisibility(View.VISIBLE);
            }
        } else {
            this.btnMuteSound.setVisibility(View.GONE);
        }
        this.btnMuteSound.setOnClickListener(new MuteClickListener(this));

        this.playButton = (Button) findViewById(R.id.img_video);
        this.playButton.setOnClickListener(new PlayClickListener(this));

        this.musicButtonLayout.setOnClickListener(new MusicClickListener(this));

        this.btnExport = (TextView) findViewById(R.id.btn_export);
        this.btnExport.setOnClickListener(new ExportClickListener(this));

        this.lnBanner = (LinearLayout) findViewById(R.id.ly_banner);
        // The banner is kept only in debug mode.
        if (FourVideoApplication.isDebugMode())
        {
            DeviceInfo.isNetworkAvailable(appContext);
        } else {
            this.lnBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the voice recording controls: progress bar, play, record (on touch), delete and
     * settings.
     */
    public void initRecordViews() {
        this.musicSetButtonLayout = (LinearLayout) findViewById(R.id.ln_top_music_set);
        this.musicSetButtonLayout.setOnClickListener(new MusicSetClickListener(this));

        this.controlLayout = (LinearLayout) findViewById(R.id.ln_record_seekbar);
        this.timeText = (TextView) findViewById(R.id.record_bar_1);
        this.recordBar2 = (TextView) findViewById(R.id.record_bar_2);
        this.recordSeekBar = (RecordSeekbar) findViewById(R.id.RecordSeekBar01);
        // 添加回调方法
        this.recordSeekBar.setmRecordSeekMoveListener(new RecordSeekListener(this));

        this.playButton2 = (Button) findViewById(R.id.bt_record_play);
        this.playButton2.setOnClickListener(new RecordPlayClickListener(this));
        this.addVoiceButton = (Button) findViewById(R.id.bt_record);
        this.addVoiceButton.setOnTouchListener(new RecordTouchListener(this));

        this.btnRecordDelete = (Button) findViewById(R.id.bt_record_delete);
        this.btnRecordDelete.setOnClickListener(new VoiceDeleteClickListener(this));

        this.btnRecordMusicSet = (Button) findViewById(R.id.bt_record_music_set);
        this.btnRecordMusicSet.setOnClickListener(new VoiceRecordClickListener(this));
    }

    /**
     * Color slider built from GLPreviewRenderer.colorTable with item 0 selected, and font slider
     * with ten font types "0" to "9" with item 2 selected.
     */
    public void initColorAndFontLists() {

        this.colorItems = new ArrayList<>();
        for (int i = 0; i < GLPreviewRenderer.colorTable.length; i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("drawable", String.valueOf(GLPreviewRenderer.colorTable[i]));
            item.put("type", "1");
            this.colorItems.add(item);
        }
        this.colorAdapter = new ColorSwatchAdapter(this, appContext);
        this.colorAdapter.setItems(this.colorItems);
        this.colorSlidingLayout.removeAllViews();
        this.colorSlidingLayout.setpadding(3);
        this.colorSlidingLayout.setAdapter(this.colorAdapter);
        this.colorSlidingLayout.updateVisibility(0);

        this.fontItems = new ArrayList<>();
        for (int i = 0; i < this.digits.length; i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("font_type", this.digits[i]);
            this.fontItems.add(item);
        }

        this.fontAdapterHolder = new FontTypeAdapter(this, appContext);
        this.fontAdapterHolder.setItems(this.fontItems);
        this.fontSlidingLayout.removeAllViews();
        this.fontSlidingLayout.setpadding(3);
        this.fontSlidingLayout.setAdapter(this.fontAdapterHolder);
        this.fontSlidingLayout.updateVisibility(2);
    }

    /**
     * Leaves trim mode, restoring the normal layout and state 4.
     */
    public void resetToolPanel() {
        this.isSeekMode = false;
        this.progressBar.setSingleBackGround(false);
        this.audioBar.setVisibility(View.VISIBLE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.trimBottomPanel.setVisibility(View.GONE);
        this.fmTitleTrim.setVisibility(View.GONE);
        this.fmTitleEditor.setVisibility(View.VISIBLE);
        setEditState(4);
    }

    /**
     * Leaves the voice state; while loading it only shows a toast. Otherwise it clears the flags,
     * posts message 18, shows the normal controls, hides the recording controls and returns to
     * state 4.
     */
    public void prepareRecording() {
        if (isLoading) {
            ToastUtil.show(getResources().getString(R.string.voice_info1), -1, 1);
        } else {
            this.isPaused = false;
            this.isRecordingVoice = false;
            this.isLoading = false;
            Message message = new Message();
            message.what = 18;
            this.messageHandler.sendMessage(message);
            this.toolbarLayout.setVisibility(View.VISIBLE);
            this.audioBar.setVisibility(View.VISIBLE);
            this.actionButton.setVisibility(View.VISIBLE);
            this.playButton.setVisibility(View.VISIBLE);
            this.playButton2.setVisibility(View.GONE);
            this.addVoiceButton.setVisibility(View.GONE);
            this.btnRecordMusicSet.setVisibility(View.GONE);
            this.btnRecordDelete.setVisibility(View.GONE);
            this.contentPanel.setVisibility(View.GONE);
            this.controlLayout.setVisibility(View.GONE);
            setEditState(4);
        }
    }

    /**
     * Leaves the music settings panel and returns to state 4.
     */
    public void hideMusicSetPanel() {
        isMusicSetShown = false;
        audioBar.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        actionButton2.setVisibility(View.GONE);
        contentPanel.setVisibility(View.GONE);
        setEditState(4);
    }

    public void hideTitlePanel() {
        this.audioBar.setVisibility(View.VISIBLE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.playButton.setVisibility(View.VISIBLE);
        this.contentPanel.setVisibility(View.GONE);
        this.textBottomPanel.setVisibility(View.GONE);
        this.addTitleButton.setVisibility(View.GONE);
        setEditState(4);
    }

    /**
     * Binds the trim controls. The back button and back text share one listener, OK confirms, and
     * the range bar reports changes.
     */
    public void initTrimViews() {
        this.trimButtonLayout = (LinearLayout) findViewById(R.id.ln_top_trim);
        this.trimButtonLayout.setOnClickListener(new TrimClickListener(this));

        this.titleView = (TextView) findViewById(R.id.tx_editor_top1);
        this.fmTitleTrim = (RelativeLayout) findViewById(R.id.fm_title_trim);
        this.btnTrimBack = (Button) findViewById(R.id.bt_trim_back);
        this.progressView = (TextView) findViewById(R.id.tv_trim_back);
        BackClickListener clickListener = new BackClickListener(this);
        this.btnTrimBack.setOnClickListener(clickListener);
        this.progressView.setOnClickListener(clickListener);
        this.btnTrimOk2 = (Button) findViewById(R.id.btn_trim_ok);
        this.btnTrimOk2.setOnClickListener(new TrimButtonListener(this));

        timeStartView = (TextView) findViewById(R.id.tx_trim_1);
        timeEndView = (TextView) findViewById(R.id.tx_trim_2);
        trimSeekBar = (TrimRangeSeekBar) findViewById(R.id.betweens);
        trimSeekBar.setOnRangeSeekBarChangeListener(new TrimSeekListener(this));
    }

    protected boolean checkIntentData() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (action != null && action.equals("android.intent.action.VIEW")) {
            String path = null;
            if (intent.getData() != null) {
                path = intent.getData().getPath();
            }

            // A path with no dot is replaced by the full data string.
            if (path == null || path.indexOf(".") < 0) {
                path = intent.getDataString();
            }

            if (path == null) {
                Logger.log("VIDEO EDITOR", "intent.getDataString is null!");
                return false;
            }

            Uri uri;
            String dataColumn = "_data";
            Cursor cursor;
            int iFilePath;
            int iEditVideoResultCode;

            // Resolve a content:// URI to its file path
            if (path.indexOf("content://") >= 0) {
                uri = Uri.parse(path);

                cursor = getContentResolver().query(uri, new String[]{dataColumn}, null, null, null);
                if (cursor == null) {
                    Logger.log("VIDEO EDITOR", "intent.getDataString is null!111");
                    return false;
                }
                if (cursor.getCount() == 0 || cursor.getColumnCount() == 0) {
                    cursor.close();
                    Logger.log("VIDEO EDITOR", "intent Cursor Count/Column Size 0 Index 0");
                    return false;
                }

                iFilePath = cursor.getColumnIndexOrThrow(dataColumn);
                cursor.moveToFirst();
                path = cursor.getString(iFilePath);
                cursor.close();
            }

            if (path == null) {
                Log.e("VIDEO EDITOR", "intent.getDataString is null!222");
                return false;
            }

            path = path.replace("file://", "");

            String cachePath = MediaPaths.getVideoDirByType(3);
            String thumbnailPath = FourVideoApplication.getThumbnailPath();

            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            this.mediaDatabase = new MediaDatabase(cachePath, thumbnailPath);

            iEditVideoResultCode = this.mediaDatabase.addClip(path);
            if (iEditVideoResultCode == 1) {
                int[] videoSize = VideoEditUtils.getVideoWidthHeight(path);
                com.umeng.analytics.MobclickAgent.onEvent(this, "TOO_BIG_VIDEO_THISPHONE", new StringBuilder(String.valueOf(Build.MODEL)).append(":").append("width:").append(videoSize[0]).append("height:").append(videoSize[1]).toString());
                ToastUtil.show(getResources().getString(R.string.too_big_video), -1, 1);
                return false;
            }
            if (iEditVideoResultCode == 2) {
                ToastUtil.show(getResources().getString(R.string.unregnizeformat), -1, 1);
                return false;
            }
            if (iEditVideoResultCode == 3) {
                ToastUtil.show(getResources().getString(R.string.mp4_noaudio_notsupport), -1, 1);
                return false;
            }
        }

        return true;
    }

    /**
     * PlayerHandler handles the forwarded player messages, so it must exist before any player
     * callback arrives.
     */
    protected void initMainHandler()
    {
        this.mainHandler2 = new PlayerHandler(this);
    }

    /**
     * Handles results. Request 1 replaces the project with the returned database and restores its
     * background music settings. Request 3 applies a filter mode to video clips. Request 4
     * replaces the project with picked clips, and request 5 appends clip paths. Each reselects
     * clip 0 and reattaches its text layer. Requests 1 to 5 run whenever data is returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        String extraKey = "serializableData";
        Bundle extras;
        int fitlerMode;
        MediaClip mediaClip;

        if (1 == requestCode) {
            if (intent != null && intent.getExtras() != null) {
                fxPreviewEnabled = true;
                if (this.audioService != null) {
                    stopAudioService();
                }
                this.mediaDatabase = (MediaDatabase) intent.getSerializableExtra(extraKey);

                SoundEntity soundEntity = this.mediaDatabase.getBGM();
                this.mediaDatabase.setCurrentClip(0);
                this.currentClip = this.mediaDatabase.getCurrentClip();
                this.mediaDatabase.getCurrentClipIndex();
                this.mediaDatabase.isExecution = true;

                // 确认下数据不为空时才进行视频画面的加载
                if (this.mediaDatabase.getClipArray().size() > 0) {
                    this.clipAdapter.setClips(this.mediaDatabase.getClipArray());
                    this.clipListView.setMediaDB(this.mediaDatabase);
                    this.clipAdapter.setSelectedIndex(0);
                    this.mediaDatabase.setCurrentClip(0);
                    this.currentClip = this.mediaDatabase.getCurrentClip();
                    this.mediaDatabase.isExecution = true;

                    // 处理预览画面的数据加载
                    this.activeSticker = this.clipViewMap.get(this.currentClip.uuid);
                    this.coverFrame.removeAllViews();
                    if (this.activeSticker != null) {
                        this.coverFrame.addView(this.activeSticker);
                    }

                    this.textPuzzleView.setTokenList(this.currentClip.uuid);
                    this.progressBar.setList(this.mediaDatabase);
                    this.progressBar.setMax(this.mediaDatabase.getTotalDuration());
                }

                // 再确认BGM的数据存在时恢复BGM数据，不存在时忽略
                if (soundEntity != null) {
                    // Loop parameter is 0 for a looping track and 1 otherwise. The mode is 0 when
                    // the track is used whole (start 0 and end equal to duration) and 1 when it is
                    // trimmed. Volumes default to 50.
                    int loop = 1;
                    if (soundEntity.isLoop) {
                        loop = 0;
                    }
                    if (soundEntity.start_time == 0 && soundEntity.end_time == soundEntity.duration) {
                        this.mediaDatabase.setBackgroundMusicParam(0, loop);
                    } else {
                        this.mediaDatabase.setBackgroundMusicParam(1, loop);
                    }
                    this.mediaDatabase.musicset_video = intent.getIntExtra("musicset_video", 50);
                    this.mediaDatabase.musicset_voice = intent.getIntExtra("musicset_voice", 50);
                }
            }
        } else if (3 == requestCode) {
            if (intent != null) {
                extras = intent.getExtras();
                if (extras != null) {
                    fitlerMode = extras.getInt("filtermode");
                    this.mediaDatabase.setmFilterMode(fitlerMode);
                    if (this.mediaDatabase != null) {

                        Iterator iterator = this.mediaDatabase.getClipArray().iterator();
                        while (iterator.hasNext()) {
                            MediaClip clip = (MediaClip) iterator.next();
                            if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                                clip.setFilterMode(fitlerMode);
                            }
                        }
                    }
                    ToastUtil.show(R.string.editor_fx_info, -1, 1);
                }
            }
        } else if (4 == requestCode) {
            if (intent != null)
            {
                Logger.log("cxs", "选取图片返回");
                this.mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");

                Logger.log("cxs", "list size = " + this.mediaDatabase.getClipArray().size());

                if (this.isOneClip.equals("true")) {
                    if (this.mediaDatabase.getClipArray().size() > 1) {
                        this.clipListView.setVisibility(View.VISIBLE);
                        this.isOneClip = "false";
                    } else {
                        this.clipListView.setVisibility(View.GONE);
                    }
                }

                if (this.mediaDatabase.squareModeEnabled) {
                    applyTitleEffects(this.mediaDatabase.getTitleEntity(), false);
                }

                Iterator it = this.mediaDatabase.getClipArray().iterator();

                while (true) {
                    mediaClip = null;
                    if (!it.hasNext()) {
                        break;
                    }
                    mediaClip = (MediaClip) it.next();

                    // An image clip takes the project filter only when
                    // MainActivity2.useRenderScript is set; every other clip always takes it.
                    if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                        if (MainActivity2.useRenderScript) {
                            mediaClip.setFilterMode(this.mediaDatabase.getmFilterMode());
                        }
                    } else {
                        mediaClip.setFilterMode(this.mediaDatabase.getmFilterMode());
                    }
                }

                if (this.mediaDatabase.getClipArray().size() > 0) {
                    this.clipAdapter.setClips(this.mediaDatabase.getClipArray());
                    this.clipListView.setMediaDB(this.mediaDatabase);
                    this.clipAdapter.setSelectedIndex(0);
                    this.mediaDatabase.setCurrentClip(0);
                    this.currentClip = this.mediaDatabase.getCurrentClip();
                    this.mediaDatabase.isExecution = true;

                    this.activeSticker = this.clipViewMap.get(this.currentClip.uuid);
                    this.coverFrame.removeAllViews();
                    if (this.activeSticker != null) {
                        this.coverFrame.addView(this.activeSticker);
                    }

                    this.textPuzzleView.setTokenList(this.currentClip.uuid);
                    this.progressBar.setList(this.mediaDatabase);
                    this.progressBar.setMax(this.mediaDatabase.getTotalDuration());
                }
            }
        } else if (5 == requestCode) {
            if (intent != null) {
                Logger.log("cxs", "手绘图片返回");
                MediaDatabase dataBase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");

                Logger.log("cxs", "list size = " + dataBase.getClipArray().size());
                for (int j = 0; j < dataBase.getClipArray().size(); j++) {
                    this.mediaDatabase.addClip(dataBase.getClip(j).path);
                }

                if (this.isOneClip.equals("true")) {
                    if (this.mediaDatabase.getClipArray().size() > 1) {
                        this.clipListView.setVisibility(View.VISIBLE);
                        this.isOneClip = "false";
                    } else {
                        this.clipListView.setVisibility(View.GONE);
                    }
                }

                if (this.mediaDatabase.squareModeEnabled) {
                    applyTitleEffects(this.mediaDatabase.getTitleEntity(), false);
                }

                Iterator it = this.mediaDatabase.getClipArray().iterator();

                while (true) {
                    MediaClip clip = null;
                    if (!it.hasNext()) {
                        break;
                    }

                    clip = (MediaClip) it.next();
                    if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                        if (MainActivity2.useRenderScript) {
                            clip.setFilterMode(this.mediaDatabase.getmFilterMode());
                        }
                    } else {
                        clip.setFilterMode(this.mediaDatabase.getmFilterMode());
                    }
                }

                if (this.mediaDatabase.getClipArray().size() > 0) {
                    this.clipAdapter.setClips(this.mediaDatabase.getClipArray());
                    this.clipListView.setMediaDB(this.mediaDatabase);
                    this.clipAdapter.setSelectedIndex(0);
                    this.mediaDatabase.setCurrentClip(0);
                    this.currentClip = this.mediaDatabase.getCurrentClip();
                    this.mediaDatabase.isExecution = true;

                    this.activeSticker = this.clipViewMap.get(this.currentClip.uuid);
                    this.coverFrame.removeAllViews();
                    if (this.activeSticker != null) {
                        this.coverFrame.addView(this.activeSticker);
                    }

                    this.textPuzzleView.setTokenList(this.currentClip.uuid);
                    this.progressBar.setList(this.mediaDatabase);
                    this.progressBar.setMax(this.mediaDatabase.getTotalDuration());
                }
            }
        }

        // The sticker, camera and gallery requests below act only on RESULT_OK, while requests 1
        // to 5 above run for any result code as long as intent data is present.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (this.outputUri != null && intent != null) {
                        addSticker2(0, "UserAddSticker", this.stickerPath);
                    }
                    break;
                case 21:
                    if (this.cameraUri != null) {
                        cropImage(this.cameraUri);
                    }
                    break;
                case 22:
                    if (intent != null && intent.getData() != null) {
                        cropImage(intent.getData());
                    }
                    break;
            }
        }

    }

	/**
	 * Closes an open popup first; otherwise asks before leaving.
	 */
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

	/**
	 * These player callbacks only forward to mainHandler2 with codes 16385 to 16392, passing the
	 * player in obj and the values in arg1 and arg2, so all handling runs on that handler's
	 * thread.
	 */
	@Override
	public void onBufferingUpdate(AbsMediaPlayer mp, int bufferingProgress)
	{
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16385;
		msg.arg1 = bufferingProgress;
		mainHandler2.sendMessage(msg);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onCompletion(AbsMediaPlayer mp)
	{
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16386;
		mainHandler2.sendMessage(msg);
	}

	/**
	 * Setup order: window flags, draft handler start, purchase check, wake lock and RenderScript
	 * preference, then the layout. The database comes from the intent extra or from
	 * checkIntentData, and without one the activity shows a toast and finishes. The init steps
	 * follow, and the editor starts in state 4 with clip 0 selected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RuntimeInfo.logRuntimeInfo("EditorActivity onCreate before:");
		int sdkVersion = Build.VERSION.SDK_INT;

		// Release builds run full screen without a title. requestWindowFeature must run before
		// setContentView.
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
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);

		if (PurchaseManager.isUnlocked(this))
		{
			FourVideoApplication.isFullVersion = true;
		}

		PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (manager != null)
		{
			wakeLock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "videoshow");
		}
		// RenderScript is used from API 14 when the preference allows it.
		if (sdkVersion >= 14)
		{
			boolean renderScriptPref = FourVideoApplication.getPreferences().getBoolean("useRenderScript", true);
			if (renderScriptPref && !EditorActivity.this.isFinishing())
			{
				MainActivity2.useRenderScript = true;
			}
			else
			{
				MainActivity2.useRenderScript = false;
			}
		}
		else
		{
			MainActivity2.useRenderScript = false;
		}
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

		if (mediaDatabase == null && !checkIntentData())
		{
			ToastUtil.show(getResources().getString(R.string.unvailable_video), -1, 1);
			finish();
			return;
		}
		// These init steps run in order; the list setup that follows uses progressBar and the
		// adapters they create.
		initEditorViews();
		bindSecondTitleViews();
		initTrimViews();
		initRecordViews();
		initMainHandler();

		showSelectClipsPopup();
		initTextViews();
		currentMode = 4;

		String dirPath = MediaPaths.getVideoDirByType(3);
		FourVideoApplication.getInstance().initStoragePaths();
		File dir = new File(dirPath);
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		progressBar.setList(mediaDatabase);
		currentTab = 6;
		initRotateViews();

		initStickerViews();
		initColorAndFontLists();
		initClipList();
		initFxViews();
		initTransPanel();
		initThemePanel();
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
		mainHandler = new EditorMessageHandler2(this);
		delayHandler = new RefreshHandler(this);

		endX = 0;

		// The tool bar stays invisible until the first window focus has laid it out.
		layoutToolButtons();
		toolbarLayout.setVisibility(View.INVISIBLE);
		registerEmojiActions();
		RuntimeInfo.logRuntimeInfo("EditorActivity onCreate after:");
	}

	/**
	 * Releases the emoji listeners, the static watermark bitmap and the guide overlay, then clears
	 * MediaPin and the clip thumbnail cache.
	 */
	@Override
	protected void onDestroy()
	{
		unregisterEmojiActions();

		if (blurBitmap != null && !blurBitmap.isRecycled())
		{
			blurBitmap.recycle();
			blurBitmap = null;
		}
		if (guideOverlay != null)
		{
			guideOverlay.recycle();
		}

		super.onDestroy();
		Logger.debug("ClearVideoPath", "EditorActivity.onDestroy");
		MediaPin.clear();
		if (clipAdapter != null)
		{
			clipAdapter.clearCache();
		}
	}

	@Override
	public boolean onError(AbsMediaPlayer mp, int what, int extra)
	{
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16387;
		msg.arg1 = what;
		msg.arg2 = extra;
		mainHandler2.sendMessage(msg);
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

		// Keeps the rotation the player reports unless the clip's rotation was changed, in which
		// case the clip's rotation is pushed to the player.
		if (!(currentClip.rotate_changed))
		{
			pendingSeekState = rotate;
		}
		else
		{
			pendingSeekState = currentClip.video_rotate;
			mediaPlayer.setImageRotate(this.pendingSeekState);
		}
		mainHandler2.sendMessage(msg);
	}

	@Override
	public boolean onInfo(AbsMediaPlayer mp, int what, int extra)
	{
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16388;
		msg.arg1 = what;
		msg.arg2 = extra;
		mainHandler2.sendMessage(msg);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed by the first matching state: popup, trim, text, voice, music
		// settings, sticker, filter, transition, theme, then the exit dialog. The result for back
		// stays false, and other keys go to the default handling.
		boolean handled = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (PopupHelper.isPopupShowing())
				{
					PopupHelper.dismissPopup();
				}
				else if (isSeekMode)
				{
					fxPreviewEnabled = true;
					resetToolPanel();
				}
				else if (inEditMode)
				{
					if (textPuzzleView.getTokenList() != null
							&& textPuzzleView.getTokenList().getSelectedCell() != null)
					{
						textPuzzleView.getTokenList().getSelectedCell()
								.setHidden(true);
					}
					if (activeSticker != null && activeSticker.isRectsComputed())
					{
						selectTextAtPlayhead();
						activeSticker.clearGaps();
					}
					hideTextEditor();
				}
				else if (isRecordingVoice)
				{
					prepareRecording();
					if (guideOverlay != null)
					{
						guideOverlay.clear();
					}
					glView.setVideoMuteExt(false);
					resetEditor();
				}
				else if (isMusicSetShown)
				{
					hideMusicSetPanel();
					if (guideOverlay != null)
					{
						guideOverlay.clear();
					}
					resetEditor();
				}
				else if (currentMode == 9)
				{
					hideStickerEditor();
				}
				else if (currentMode == 10)
				{
					setFxPanelVisible(false);
				}
				else if (currentMode == 11)
				{
					setTransPanelVisible(false);
				}
				else if (currentMode == 12)
				{
					setThemePanelVisible(false);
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
	public void onOutOfMemoryError(AbsMediaPlayer mp)
	{
		// Message 3 goes to mainHandler without delay.
		mainHandler.sendEmptyMessageDelayed(3, 0);
	}

	@Override
	protected void onPause()
	{
		// Analytics pause is reported before the isPaused check. A state-specific pause follows,
		// then a renderer pause when playback is at its end. Last come player release, music stop,
		// voice stop and wake lock release.
		super.onPause();
		Logger.debug("VIDEOEDIT", "EditorActivity onPause");
		RuntimeInfo.logRuntimeInfo("EditorActivity onPause before:");
		com.umeng.analytics.MobclickAgent.onPause(this);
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

		if (mediaPlayer != null)
		{
			destroyMediaPlayer(true);
		}

		stopAudioService();
		stopMediaPlayer();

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
	public void onPrepared(AbsMediaPlayer mp)
	{
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16389;
		mainHandler2.sendMessage(msg);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	@Override
	public void onProgressUpdate(AbsMediaPlayer mp, int iCurrentFrame, int nDuration)
	{
		Message msg = new Message();
		msg.obj = mp;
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
		// After the isPaused check the wake lock is taken again. Only when the renderer size is
		// known and no export dialog is showing: the helper is recreated if missing, and in the
		// normal state the preview rewinds to 0 and message 8 is posted.
		super.onResume();
		RuntimeInfo.logRuntimeInfo("EditorActivity onResume before:");
		com.umeng.analytics.MobclickAgent.onResume(this);
		if (isPaused)
		{
			return;
		}
		if (wakeLock != null)
		{
			wakeLock.acquire();
		}

		if (EditorActivity.baseWidth != 0 && EditorActivity.lastTrans != 0
				&& (exportDialog == null || !exportDialog.isShowing()))
		{
			if (editModeHelper == null)
			{
				editModeHelper = new SlideEditor(this, this.glView, messageHandler);
			}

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
		// Pauses the player and stops background music; the renderer is left to onPause.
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

	/**
	 * On the first focus after init, reads the GL view's measured size as the original area, sizes
	 * the renderer, hides theme and logo outside square mode, spreads the tool panels and posts
	 * message 8. With auto export on, image durations become 10000 ms and the export is scheduled
	 * 3000 ms later. Later focus gains resize only after a clip pick.
	 */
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

			hasInitialized = false;

			baseWidth = glView.getWidth();
			lastTrans = glView.getHeight();
			baseHeight = lastTrans;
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
				themeButtonFrame.setVisibility(View.GONE);
				logoView.setVisibility(View.GONE);
				// When square mode is off, the theme button and logo are hidden, so one fewer panel
				// shares the screen width when the panel widths are computed below.
				pendingState--;
			}
			// Spread the tool panels evenly when they do not fill the screen width
			if (rotateButtonLayout.getRight() < FourVideoApplication.screenWidth)
			{

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// Divides the screen width by pendingState, the number of tool panels left after the
				// branch above.
				params.width = FourVideoApplication.screenWidth / pendingState;
				trimButtonLayout.setLayoutParams(params);
				musicButtonLayout.setLayoutParams(params);
				musicSetButtonLayout.setLayoutParams(params);
				textButtonLayout.setLayoutParams(params);
				stickerButtonLayout.setLayoutParams(params);
				rotateButtonLayout.setLayoutParams(params);
				transButtonLayout.setLayoutParams(params);
				fxButtonLayout.setLayoutParams(params);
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
				uiHandler.postDelayed(new AutoExportScheduler(this), 3000);
			}
		}
		else
		{
			if (EditorChooseActivityNew.clipPicked)
			{
				EditorChooseActivityNew.clipPicked = false;
				if (!FxConfig.enableTrace)
				{
					changeGlViewSizeDynamic();
				}
			}

		}

		isDirty = true;
		delayHandler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * Input dialog for a new text. Confirm, cancel and dismissal each have a listener, and the
	 * keyboard is requested through mainHandler2.
	 */
	public void updateTextRange()
	{
		LayoutInflater inflater = (LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_common_input_t, null);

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

		mainHandler2.post(new SoftInputRunnable(this));

	}

	/**
	 * Sticker editing views. The per-clip layer map is recreated empty, and the range bar starts
	 * with a selected maximum of 0 and accepts text touches.
	 */
	public void initStickerViews()
	{
		stickerLayerMap = new HashMap<String, EditableLayer>();
		overlayFrame = (FrameLayout) findViewById(R.id.fm_sticker_edit);
		stickerButtonLayout = (LinearLayout) findViewById(R.id.ln_top_sticker);
		addTitleButton = (Button) findViewById(R.id.bt_sticker_add);
		// 时长的控制
		rangeSeekBar = (TextRangeSeekBar<Number>) findViewById(R.id.rsb_sticker);
		rangeSeekBar.setSelectedMaxValue(0);
		rangeSeekBar.setTextTouch(true);
		stickerRecordPanel = (LinearLayout) findViewById(R.id.ln_bottom_sticker);
		// 开始时间和结束时间
		stickerStartView = (TextView) findViewById(R.id.tx_sticker_1);
		stickerEndView = (TextView) findViewById(R.id.tx_sticker_2);

		addTitleButton.setOnClickListener(new EmojiButtonClickListener(this));
		stickerButtonLayout.setOnClickListener(new StickerButtonClickListener(this));

		stickerPuzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview_sticker);
		stickerPuzzleView.setListener(new StickerTransformCallback(this));
		rangeSeekBar.setOnTouchListener(new TimelineTouchListener(this));
		rangeSeekBar.setOnRangeSeekBarChangeListener(new TimeRangeListener(this));
	}

	/**
	 * Closes the sticker editor unless stickerEditBlocked is set. The selected sticker's bar range
	 * goes back into the layer and the entity, and the voice stops. The editor then returns to
	 * state 4, the preview goes to the clip start and the draft is saved.
	 */
	public void hideStickerEditor() {
		if (stickerEditBlocked) {
			ToastUtil.show(
					getResources().getString(
							R.string.voice_info1), -1, 0);
			return;
		}
		currentStickerLayer = stickerLayerMap.get(currentClip.uuid);
		if (currentStickerLayer != null && currentStickerLayer.isRectsComputed()) {
			selectStickerAtPlayhead();
			currentStickerLayer.clearGaps();
		}
		if (mediaPlayer2 != null) {
			mediaPlayer2.stop();
		}
		stickerPuzzleView.postInvalidate();
		progressBar.setSingleBackGround(false);

		if (selectedSticker != null) {
			int startTime = (int) (durationMs * (rangeSeekBar
					.getSelectedMinValue().floatValue() / 100));
			int endTime = (int) (durationMs * (rangeSeekBar
					.getSelectedMaxValue().floatValue() / 100));
			float startPoint = rangeSeekBar
					.normalizedToPixel(rangeSeekBar
							.valueToNormalized(rangeSeekBar
									.getSelectedMinValue()));
			float endPoint = rangeSeekBar
					.normalizedToPixel(rangeSeekBar
							.valueToNormalized(rangeSeekBar
									.getSelectedMaxValue()));
			selectedSticker.from_x = startPoint;
			selectedSticker.end_x = endPoint;

			ClipSubtitleInfo info = new ClipSubtitleInfo(
					appContext, startPoint, endPoint, startTime,
					endTime, screenHeight);
			if (currentStickerLayer != null) {
				currentStickerLayer.setpadding(rangeSeekBar.getpadding());
				currentStickerLayer.addItem(info);
			}
			currentClip.updateStickerEntity(selectedSticker);
			uiHandler.post(new TokenListRefreshTask(this));
		}

		setEditState(4);

		glView.setRenderTime(clipStartTime);
		if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
			glView.seekVideo((int) (clipStartSec * 1000));
		}
		FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(mediaDatabase, null, null, false);
		FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
	}

	/** 初始化文字编辑控件 */
	public void initTextViews() {
		coverFrame = (FrameLayout) findViewById(R.id.fm_text_edit);
		clipViewMap = new HashMap<String, EditableLayer>();

		textButtonLayout = (LinearLayout) findViewById(R.id.ln_top_text);
		textButtonLayout.setOnClickListener(new TextButtonClickListener(this));

		textRangeBar = (TextRangeSeekBar<Number>) findViewById(R.id.rsb_text);
		textRangeBar.setSelectedMaxValue(0);
		textRangeBar.setTextTouch(true);
		textBottomPanel = (LinearLayout) findViewById(R.id.ln_bottom_text);

		textStartView = (TextView) findViewById(R.id.tx_text_1);
		textEndView = (TextView) findViewById(R.id.tx_text_2);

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
		// The font size bar starts at 50, matching fontSize's default.
		cutSeekBar.setProgress(50);

		confirmButton = (Button) findViewById(R.id.bt_text_add);
		confirmButton.setOnClickListener(new RangeConfirmClickListener(this));

		textRangeBar.setOnTouchListener(new EditorTouchListener(this));
		textRangeBar.setOnRangeSeekBarChangeListener(new EditorRangeListener(this));

		cropButton.setOnClickListener(new PanelToggleClickListener(this));
		rotateButton.setOnClickListener(new SecondPanelToggleClickListener(this));
		flipButton.setOnClickListener(new ThirdPanelToggleClickListener(this));

		colorSlidingLayout
				.setOnSelectOnclickListener(new ColorPickListener(this));
		fontSlidingLayout
				.setOnSelectOnclickListener(new FontPickListener(this));

		textPuzzleView = (FreePuzzleView) findViewById(R.id.freepuzzleview);
		textPuzzleView.setListener(new TransformListener(this));
	}

	/**
	 * Binds the rotate tab and the image rotate button.
	 */
	public void initRotateViews() {
		imageModeIcon = (ImageView) findViewById(R.id.imgView_ln_rotate);
		rotateButtonLayout = (LinearLayout) findViewById(R.id.ln_top_rotate);
		rotateButtonLayout.setOnClickListener(new RotateClickListener(this));
		rotateActionButton = (Button) findViewById(R.id.bt_rotate);
		rotateActionButton.setOnClickListener(new ImageRotateClickListener(this));
	}

	/**
	 * Like selectTextAtPlayhead, but it also restores the color and font selection. For drafts it
	 * rescales the token to the stored cell width: a stored 300 against 200 on screen gives 1.5.
	 * With an empty layer the bar is hidden and the canvas cleared.
	 */
	public void restoreTextRange() {
		if (activeSticker == null) {
			return;
		}

		if (activeSticker.getList().size() == 0) {
			textRangeBar.setVisibility(View.GONE);
			uiHandler.post(new RefreshTokenRunnable(this));
			textPuzzleView.clearCanvas();
			return;
		}

		isSeeking = false;

		List<ClipSubtitleInfo> list = activeSticker.getList();
		ClipSubtitleInfo info = list.get(list.size() - 1);
		float startPoint = info.left;
		float endPoint = info.left
				+ info.width;
		int findtime = (info.startTime + info.endTime) / 2;
		selectedText = currentClip
				.findText(findtime);

		glView.setRenderTime(clipStartTime + (float)findtime/1000);
		if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
			Logger.d("Seek", "EditorActivity.backRangeseekbar ~");
			glView.seekVideo((int) (clipStartSec * 1000) + findtime);
		}

		if (selectedText != null) {
			if (textPuzzleView != null && textPuzzleView.getTokenList() != null) {
				textPuzzleView
						.getTokenList()
						.selectCellAt(0,
								(selectedText.start_time + selectedText.end_time) / 2);
				applyTextStyle();
				StickerItem current = textPuzzleView.getTokenList().getSelectedCell();
				if(current != null){
					current.setHidden(true);
					if (mediaDatabase.isDraft) {
						int offestY = (int) current.getCenterOnScreen().y;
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
						float cellWidth = current.getSizeOnScreen().x;
						Logger.d("FreeCell", "cellW:"+ cellWidth + "| findtext.cellWidth:" + selectedText.cellWidth);
						if (selectedText.cellWidth != 0 && Math.round(cellWidth) != Math.round(selectedText.cellWidth) ) {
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

			// The bar's selected maximum is first set 10 ms before the text start, as a
			// percentage: a start of 2000 in 8000 ms gives 24.875. setNormalizedRange then places
			// the selection on the item.
			float minValue = (selectedText.start_time-10) / ((float) durationMs) * 100;
			textRangeBar.setSelectedMaxValue(minValue);
			textRangeBar.setNormalizedRange(textRangeBar
					.pixelToNormalized(startPoint),
					textRangeBar
							.pixelToNormalized((endPoint)));
			textRangeBar.setVisibility(View.VISIBLE);
			activeSticker.removeItem(info);
			Logger.d("cxs", "back list size = " + activeSticker.getList()
					.size());
		}
	}

	/**
	 * Sticker counterpart of restoreTextRange, converting the sticker start from seconds for the
	 * same calculation.
	 */
	public void restoreStickerRange() {
		if (currentStickerLayer == null) {
			return;
		}

		if (currentStickerLayer.getList().size() == 0) {
			rangeSeekBar.setVisibility(View.GONE);
			uiHandler.post(new ViewRefreshTask(this));
			stickerPuzzleView.clearCanvas();
			return;
		}

		List<ClipSubtitleInfo> list = currentStickerLayer.getList();
		ClipSubtitleInfo info = list.get(list.size() - 1);
		float startPoint = info.left;
		float endPoint = info.left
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
						.selectCellAt(1, findtime);

				StickerItem current = stickerPuzzleView.getTokenList().getSelectedCell();
				if(current != null){
					current.setHidden(true);
					stickerPuzzleView.postInvalidate();
				}

			}

			float minValue = (selectedSticker.startTime*1000-10) / ((float) durationMs) * 100;
			rangeSeekBar.setSelectedMaxValue(minValue);
			rangeSeekBar.setNormalizedRange(rangeSeekBar
					.pixelToNormalized(startPoint),
					rangeSeekBar
							.pixelToNormalized((endPoint)));
			rangeSeekBar.setVisibility(View.VISIBLE);
			currentStickerLayer.removeItem(info);
		}
	}

	/**
	 * Runs once per text while isNotOpgl is true. It fills the layout fields from the renderer
	 * size, with a centered offset and a fixed 1080 x 1920 screen size, and measures the border.
	 * It then adds a token, stores its lines and height on the text and clears the flag.
	 */
	public void applyTextStyle() {
		if (selectedText == null || !selectedText.isNotOpgl) {
			return;
		}
		outputPath = selectedText.title;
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

		int[] measuredSize = TextMeasure.measure(
				selectedText.title,
				borderTextSize,
				selectedText.font_type);
		int[] border = {
				0,
				0,
				measuredSize[0],
				measuredSize[1]
		};
		selectedText.setBorder(border);

		//添加自由文字
		textPuzzleView.getTokenList().selectCellAt(0, (selectedText.start_time + selectedText.end_time) / 2);
		textPuzzleView.getTokenList().setSelectedCell(null);

		StickerItem current = textPuzzleView.addToken(outputPath, border, false);

		selectedText.texts = current.lines;
		selectedText.tempH = current.height;
		selectedText.hightLines = current.lineCount;
		selectedText.setBorder(border);
		currentClip.updateText(selectedText);
		selectedText.freeTextSize = selectedText.size;
		current.setTextSize(selectedText.size);
		current.setTranslate(stickerStart, stickerEnd);
		current.setTransformListener(new TransformCallback(EditorActivity.this, current));
	}

	/**
	 * Filter panel with one slider item per fxImageIds entry. The slider highlights the project's
	 * filter mode.
	 */
	public void initFxViews() {
		previewImage = (ImageView) findViewById(R.id.imgViewFx);
		fxButtonLayout = (LinearLayout) findViewById(R.id.ln_top_fx);
		fxIcon = (ImageView) findViewById(R.id.iv_autofx_editor_activity);
		fxBottomPanel = (LinearLayout) findViewById(R.id.ln_bottom_fx);

		filterSlider = (SlidingLayout) findViewById(R.id.ln_editor_sliding);

		fxItems = new ArrayList<HashMap<String, String>>();
		// fxImageIds and fxNameIds are indexed together and must have the same length.
		for (int i = 0; i < fxImageIds.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("drawable", String.valueOf(fxImageIds[i]));
			map.put("text", appContext.getResources().getString(
					fxNameIds[i]));
			fxItems.add(map);
		}

		filterAdapter = new SlidingItemAdapter(this,
				appContext);
		filterAdapter.setItems(fxItems);
		filterSlider.removeAllViews();
		filterSlider.setAdapter(filterAdapter);
		filterSlider.updateVisibility(mediaDatabase.getmFilterMode());

		fxIcon.setOnClickListener(new FxAutoClickListener(this));
		fxButtonLayout.setOnClickListener(new FxTabClickListener(this));
		filterSlider.setOnSelectOnclickListener(new ItemSelectListener(this));
	}

	/**
	 * Closes the text editor unless textEditBlocked is set. Like applyTextTrim, it writes the bar
	 * range back, but it also stores font size and color. It posts no message 24 and saves no
	 * draft. The preview returns to the clip start.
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

			selectedText.size = fontSize;
			selectedText.color = textColor;
			float startPoint = textRangeBar
					.normalizedToPixel(textRangeBar
							.valueToNormalized(textRangeBar
									.getSelectedMinValue()));
			float endPoint = textRangeBar
					.normalizedToPixel(textRangeBar
							.valueToNormalized(textRangeBar
									.getSelectedMaxValue()));
			selectedText.from_x = startPoint;
			selectedText.end_x = endPoint;

			ClipSubtitleInfo info = new ClipSubtitleInfo(
					appContext, startPoint, endPoint, startTime,
					endTime, screenHeight);
			if (activeSticker != null) {
				activeSticker.setpadding(textRangeBar.getpadding());
				activeSticker.addItem(info);
			}
			uiHandler.post(new DelayedViewRefreshTask(this));
		}

		setEditState(4);

		glView.setRenderTime(clipStartTime);
		if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
			Logger.d("Seek", "seekVideo EditorActivity.HidetextUI ~");
			glView.seekVideo((int) (clipStartSec * 1000));
		}
	}

	/**
	 * Starts the preview player if there is one and syncs the mute state, play icon and music. The
	 * text state is left for state 4.
	 */
	protected void startPlayback() {
		if(mediaPlayer != null){
			mediaPlayer.start();
			updateMuteButton(mediaDatabase.getCurrentClip().isMute, false);
			playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
			startBackgroundMusic();
			if (inEditMode) {
				setEditState(4);
			}
		}
	}
}
