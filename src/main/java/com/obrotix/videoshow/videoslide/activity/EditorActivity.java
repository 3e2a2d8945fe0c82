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

/**
 * Editor screen that also listens to its own views, seek bars, emoji events and every callback of
 * the media player. Much of its state is static, so it is shared by every instance of this class
 * in the process.
 */
public class EditorActivity extends Activity 
		implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, EmojiEventListener,
		AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
		AbsMediaPlayer.OnImageSizeChangedListener, AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnOutOfMemoryErrorListener,
		AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener
{
	/**
	 * Static, so the value outlives this instance and any new instance sees what the previous one
	 * stored.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static Context appContext;
	public static EditorActivity instance;
	public static boolean isPaused2;
	public static boolean inEditMode;
	public static Bitmap blurBitmap = null;
	public static boolean isFullscreen = false;
	public static boolean isCropping = false;
	public static boolean isSeeking = false;
	/**
	 * Fx tables are parallel: fxImageIds, fxNameIds, fxOutputNames, effectIds and fxClickEvents
	 * all have 11 entries, and one index selects the same effect in each. Adding or reordering an
	 * effect means editing all five in the same position.
	 */
	public static int[] fxImageIds = {
		R.drawable.fx_none, R.drawable.fx_monochrome, R.drawable.fx_tonecurve, R.drawable.fx_lookup,
		R.drawable.fx_vignette, R.drawable.fx_polaroid, R.drawable.fx_georgia, R.drawable.fx_sahara,
		R.drawable.fx_recho, R.drawable.fx_sepia, R.drawable.fx_sketch1
	};
	/**
	 * Same order and length as fxImageIds; index 0 is the "none" entry in every fx table.
	 */
	public static int[] fxNameIds = {
		R.string.editor_fx_type_none, R.string.editor_fx_type_monochrome, R.string.editor_fx_type_tonecurve, R.string.editor_fx_type_lookup,
		R.string.editor_fx_type_vignette, R.string.editor_fx_type_polaroid, R.string.editor_fx_type_georgia, R.string.editor_fx_type_sahara,
		R.string.editor_fx_type_recho, R.string.editor_fx_type_sepia, R.string.editor_fx_type_sketch
	};
	/**
	 * Same order and length as fxImageIds.
	 */
	public static String[] fxOutputNames = {
		"OUTPUT_FX_NONE", "OUTPUT_FX_MONOCHROME", "OUTPUT_FX_TONECURVE", "OUTPUT_FX_LOOKUP",
		"OUTPUT_FX_VIGNETTE", "OUTPUT_FX_POLAROID", "OUTPUT_FX_GEORGIA", "OUTPUT_FX_SAHARA",
		"OUTPUT_FX_RECHO", "OUTPUT_FX_SEPIA", "OUTPUT_FX_SKETCH_1"
	};
	// Effect ids parallel to the fx tables above; -1 means no effect
	public static int[] effectIds = {
			-1, 14, 17, 15, 16, 10, 8, 9, 11, 6, 7
	};
	public static int currentMode = 4;
	/**
	 * Theme tables are parallel: themeImageIds, themeNameIds, outputThemeNames and
	 * themeClickEvents each hold 6 entries in the same order, with "none" at index 0.
	 */
	public static int[] themeImageIds = {
		R.drawable.theme_none, R.drawable.theme_fade, R.drawable.theme_shuffle, R.drawable.theme_sunshine, R.drawable.theme_night, R.drawable.theme_timefly
	};
	/**
	 * Same order and length as themeImageIds.
	 */
	public static int[] themeNameIds = {
		R.string.effectnone, R.string.editor_theme_type_fade, R.string.editor_theme_type_shuffle, R.string.editor_theme_type_sunshine, 
		R.string.editor_theme_type_night, R.string.editor_theme_type_timefly
	};
	/**
	 * Same order and length as themeImageIds.
	 */
	public static String[] outputThemeNames = {
		"OUTPUT_THEME_NONE", "OUTPUT_THEME_FADE", "OUTPUT_THEME_SHUFFLE", "OUTPUT_THEME_SUNSHINE",
		"OUTPUT_THEME_NIGHT", "OUTPUT_THEME_TIMEFLY"
	};
	/**
	 * Transition tables are parallel: transImageIds, transNameIds, transOutputNames and
	 * transClickEvents each hold 10 entries in the same order, with "none" at index 0.
	 */
	public static int[] transImageIds = {
		R.drawable.trans_none, R.drawable.trans_clock, R.drawable.trans_iris_inout, R.drawable.trans_dissolution, R.drawable.trans_shutters,
		R.drawable.trans_dissolve, R.drawable.trans_reduce, R.drawable.trans_right, R.drawable.trans_white, R.drawable.trans_black
	};
	/**
	 * Same order and length as transImageIds.
	 */
	public static int[] transNameIds = {
		R.string.editor_trans_type_none, R.string.editor_trans_type_clock, R.string.editor_trans_type_iris_inout, R.string.editor_trans_type_dissolution,
		R.string.editor_trans_type_shutters, R.string.editor_trans_type_dissolve, R.string.editor_trans_type_reduce, R.string.editor_trans_type_right,
		R.string.editor_trans_type_white, R.string.editor_trans_type_black
	};
	/**
	 * Same order and length as transImageIds.
	 */
	public static String[] transOutputNames = {
		"OUTPUT_TRANS_NONE", "OUTPUT_TRANS_CLOCK", "OUTPUT_TRANS_IRIS_INOUT",
		"OUTPUT_TRANS_DISSOLUTION", "OUTPUT_TRANS_SHUTTERS", "OUTPUT_TRANS_DISSOLVE", "OUTPUT_TRANS_REDUCE",
		"OUTPUT_TRANS_RIGHT", "OUTPUT_TRANS_WHITE", "OUTPUT_TRANS_BLACK"
	};
	public static int baseWidth = 0;
	public static int lastTrans = 0;
	public static float glViewTop = 0.0F;
	public static float glViewBottom = 0.0F;
	public static float glViewHeightChange = 0.0F;
	public static float glViewWidthChange = 0.0F;
	public static boolean fxPreviewEnabled = true;
	List<HashMap<String, String>> drawableItems;
	List<HashMap<String, String>> fontItems;
	SeekBar cutSeekBar;
	TextEntity selectedText;
	FxStickerEntity selectedSticker;
	float lastX;
	float lastY;
	int lastX2;
	int lastY2;
	ClipSubtitleInfo textEditor;
	LinearLayout fsLayout;
	ImageView playButton;
	List<HashMap<String, String>> fontList;
	Button editButton;
	HorizontalListView clipListView;
	ClipAdapter clipAdapter;
	boolean clipsChanged;
	ImageView previewImageView;
	int endTime;
	int supportedFx;
	OverlayView guideOverlay;
	HashMap<String, EditableLayer> clipViewMap;
	HashMap<String, EditableLayer> stickerLayerMap;
	FreePuzzleView textPuzzleView;
	FreePuzzleView stickerPuzzleView;
	boolean isEditing;
	LinearLayout bottomToolLayout;
	LinearLayout lnTopRight;
	ImageView autoTransIcon;
	ImageView transIcon;
	Button addVoiceButton;
	Button btnRecordDelete;
	Button btnRecordMusicSet;
	boolean isRecordingVoice;
	boolean isMusicSetShown;
	private LinearLayout toolLayout;
	boolean isAnimating;
	boolean isLoading;
	boolean isLocked;
	float volumeLevel;
	private Button addTitleButton; 
	private RelativeLayout fmTitleTrim;
	private Button btnTrimOk2; 
	private Button btnTrimBack;
	private TrimRangeSeekBar<Number> trimSeekBar;
	TextView timeStartView;
	TextView timeEndView;
	int trimStart;
	int trimEnd;
	boolean isSeekMode;
	PopupWindow emojiPopup;	
	private String currentTitle;
	private FrameLayout fmEditor;
	LinearLayout toolbarLayout;
	private LinearLayout bottomPanel;
	private TextView titleView;
	private LinearLayout filterBar;
	private LinearLayout fxLayoutThree;	
	private LinearLayout audioToolPanel;
	private LinearLayout fxLayoutFive;
	private LinearLayout fxLayoutSix;
	private LinearLayout effectBar;
	private LinearLayout audioBar;
	private RelativeLayout glContainer;
	private RelativeLayout bottomRelative;
	private TextView btnBack;
	Button btnPlay;
	private Button btnMuteSound;
	private TextView btnExport;
	private RelativeLayout fmTitleEditor;
	LinearLayout frameBar;
	SlidingLayout fontSlidingLayout;
	private FontTypeAdapter fontAdapterHolder;
	EditableLayer activeSticker;
	EditableLayer currentStickerLayer;
	int selectedIndex;
	private SlidingLayout filterSlider;
	private SlidingItemAdapter dragListener;
	private FrameLayout deleteContainer;
	Handler mainHandler;
	private Handler mainHandler2;
	TextRangeSeekBar<Number> textRangeBar;
	LinearLayout fxPanel;
	TextView textStartView;
	TextView textEndView;
	TextRangeSeekBar<Number> rangeSeekBar;
	LinearLayout stickerRecordPanel;
	TextView stickerStartView;
	TextView stickerEndView;
	int stickerStart;
	int stickerEnd;
	float renderPosition;
	private Button confirmButton;
	String outputPath;
	private LinearLayout outputLayout;
	LinearLayout cropLayout;
	private Button cropButton;
	SlidingLayout colorSlidingLayout;
	private ColorSwatchAdapter clickListener;
	int textColor;
	private Button colorButton;
	LinearLayout colorLayout;
	private Button fontButton;
	private FrameLayout stickerFrame;
	private FrameLayout textFrame;
	PopupWindow stickerPopup;
	EmojiView emojiView;
	EmojiAdapter emojiAdapter;
	private RelativeLayout emojiLayout;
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
	TextView recordTimeText;
	TextView recordTotalText;
	RecordSeekbar recordSeekbar;
	Button recordButton;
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
	/**
	 * Index i holds the decimal text of i, for 0 to 9.
	 */
	String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	/**
	 * One preview image per font choice; there are 10 entries.
	 */
	int[] fontImageIds = {
		R.drawable.aa_normal, R.drawable.birth_of_a_hero, R.drawable.cyrillic_font_lobster, R.drawable.didot, R.drawable.futura_md_bt, R.drawable.helvetica_neue_lt_pro_bd, R.drawable.impact, R.drawable.sketchetik,
		R.drawable.un_finished, R.drawable.pointy
	};
	int fontIndex = 0;
	float scrollY = 0.0F;
	private boolean isFontLoaded = false;
	private int fontPosition = 0;
    /**
     * Same order and length as the static fx tables (11 entries), so an fx index also selects its
     * click event name.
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
	MediaDatabase mediaDatabase = null;
	MediaClip currentClip = null;
	boolean clipSelectionChanged = false;
	int outputQuality = 0;
	/**
	 * Built once when the instance is created, from whatever MediaPaths reports at that moment; a
	 * later change of the material directory does not update it. It ends with a separator, so a
	 * file name can be appended directly.
	 */
	private String tempDir = MediaPaths.getMaterialDirPath() + File.separator + "Temp" + File.separator;
	/**
	 * Same rule as tempDir: fixed at construction and ending with a separator.
	 */
	private String stickerRoot = MediaPaths.getMaterialDirPath() + File.separator + "UserSticker" + File.separator;

	private String transparentColor = "transparent";
    int clipCount = 0;
    int currentTab = 0;
    /**
     * -1 means no clip position is set yet.
     */
    int clipPosition = -1;
    /**
     * -1 means there is no previous index yet.
     */
    int prevIndex = -1;
	int dialogMode = 0;
	int exportStage = 0;

	private boolean autoPlay = true;
	private int state = 0;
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
	private PowerManager.WakeLock wakeLock = null;
	boolean isDragging = false;
	float touchX = 0.0F;
	float touchY = 0.0F;
	float touchDistance = 0.0F;
	/**
	 * -1 means no touch target is selected.
	 */
	int touchIndex = -1;
	boolean isTouching = false;
	private final String logTag;
	private EditorCallback editorCallback;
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
	int glViewWidth;
	int glViewHeight;
	int glViewLeft;
	int glViewTopOffset;
	float scaleRatio;
	float rotateAngle;
	/**
	 * -1 means nothing is being edited.
	 */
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

	/**
	 * Sets up per-instance defaults. The callback, handlers and service connection are created
	 * here with a reference to this activity, so each new instance gets its own and none is shared
	 * through the static fields.
	 */
	public EditorActivity() {
		logTag = "EditorActivity";
		editorCallback = new EditorCallback(this);
		startX = 0.0F;
		startY = 0.0F;
		touchCount = 0;
		startRotation = 0.0F;
		playbackHandler = new PlaybackHandler(this);
		isMoved = false;
		isScaled = false;
		// Same order and length as the theme tables (6 entries).
		themeClickEvents = new String[]{"CLICK_EDITOR_SCREEN_THEME_NONE", "CLICK_EDITOR_SCREEN_THEME_FADE",
				"CLICK_EDITOR_SCREEN_THEME_SHUFFLE", "CLICK_EDITOR_SCREEN_THEME_SUNSHINE",
				"CLICK_EDITOR_SCREEN_THEME_NIGHT", "CLICK_EDITOR_SCREEN_THEME_TIMEFLY"};
		// Same order and length as the transition tables (10 entries).
		transClickEvents = new String[]{"CLICK_EDITOR_SCREEN_TRANS_NONE", "CLICK_EDITOR_SCREEN_TRANS_CLOCK",
				"CLICK_EDITOR_SCREEN_TRANS_IRIS_INOUT", "CLICK_EDITOR_SCREEN_TRANS_DISSOLUTION",
				"CLICK_EDITOR_SCREEN_TRANS_SHUTTERS", "CLICK_EDITOR_SCREEN_TRANS_DISSOLVE",
				"CLICK_EDITOR_SCREEN_TRANS_REDUCE", "CLICK_EDITOR_SCREEN_TRANS_RIGHT",
				"CLICK_EDITOR_SCREEN_TRANS_WHITE", "CLICK_EDITOR_SCREEN_TRANS_BLACK"};
		transValue = 0.0F;
		isTransChanged = false;
		isFxEnabled = true;
		audioServiceConnection = new AudioServiceConnection(this);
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
		// Copies FxConfig.renderMode once, when the activity is constructed; a later change to
		// FxConfig.renderMode is not seen by this instance through this field.
		fxRenderMode = FxConfig.renderMode;
		exportHandler = new ExportHandler(this);
		isExportStarted = false;
		exportDialog = null;
		exportProgressBar = null;
		exportPercentText = null;
		isExportCancelled = false;
		isPaused = false;
	}
}
