package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.ClipAdapter;
import com.obrotix.videoshow.videoslide.storage.FxManager;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.emoji.EmojiEventListener;
import com.obrotix.videoshow.videoslide.model.EditorItem;
import com.obrotix.videoshow.videoslide.tool.FreePuzzleView;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.LogUtil;
import com.obrotix.videoshow.videoslide.tool.RecordSeekbar;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;
import com.obrotix.videoshow.videoslide.tool.StickerView;
import com.obrotix.videoshow.videoslide.tool.TrimRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.tool.mSeekbar;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import hl.productor.fxlib.FxConfig;
import hl.productor.export.VideoRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnBufferingUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnCompletionListener;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnErrorListener;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnImageSizeChangedListener;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnInfoListener;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnOutOfMemoryErrorListener;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnPreparedListener;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnProgressUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer$OnVideoSizeChangedListener;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

public class EditorActivity extends Activity implements View.OnClickListener, AbsMediaPlayer$OnBufferingUpdateListener,
        AbsMediaPlayer$OnCompletionListener, AbsMediaPlayer$OnErrorListener,
        AbsMediaPlayer$OnOutOfMemoryErrorListener, AbsMediaPlayer$OnInfoListener,
        AbsMediaPlayer$OnPreparedListener, View.OnTouchListener, AbsMediaPlayer$OnProgressUpdateListener,
        AbsMediaPlayer$OnVideoSizeChangedListener, AbsMediaPlayer$OnImageSizeChangedListener,
        EmojiEventListener, SeekBar.OnSeekBarChangeListener
{
    public static EditorActivity instance;
    public static Context appContext;
    private static int[] filterSwitchMap;
    public static int screenWidth;
    public static int screenHeight;

    HorizontalListView clipListView;
    ClipAdapter clipAdapter;

    mSeekbar progressBar;
    public static String[] outputThemeNames = {"OUTPUT_THEME_NONE", "OUTPUT_THEME_FADE", "OUTPUT_THEME_SHUFFLE",
            "OUTPUT_THEME_SUNSHINE", "OUTPUT_THEME_NIGHT", "OUTPUT_THEME_TIMEFLY"};

    private RelativeLayout fmTitleTrim;
    private Button btnTrimOk2;
    private Button btnTrimBack;
    private TrimRangeSeekBar<Number> trimSeekBar;
    TextView timeStartView;
    TextView timeEndView;
    RecordSeekbar recordSeekBar;
    SeekBar exportProgressBar;
    TextView exportProgressText;
    boolean isExporting;

    private LinearLayout fxLayoutFive;
    LinearLayout toolbarLayout;
    LinearLayout fxPanel;
    private LinearLayout bottomPanel;
    LinearLayout bottomToolLayout;
    LinearLayout lnTopRight;
    private LinearLayout audioToolPanel;
    private LinearLayout effectBar;
    private LinearLayout audioBar;
    LinearLayout controlLayout;
    private FrameLayout fmEditor;
    private FrameLayout coverFrame;
    private RelativeLayout contentPanel;
    private RelativeLayout fmTitleEditor;
    private RelativeLayout glContainer;
    private RelativeLayout bottomRelative;
    private TextView btnBack;
    private TextView btnExport;
    public static boolean fxPreviewEnabled = true;

    private Button btnMuteSound;
    private LinearLayout lnBanner;

    private Handler mainHandler2;
    Handler messageHandler;

    VideoRenderer glView = null;

    List<HashMap<String, String>> colorItems;
    List<HashMap<String, String>> fontItems;
    Button actionButton;
    HashMap<String, StickerView> clipViewMap;
    HashMap<String, StickerView> secondaryClipViewMap;
    FreePuzzleView textPuzzleView;
    Button addVoiceButton;
    Button btnRecordDelete;
    Button btnRecordMusicSet;
    boolean isRecordingVoice;
    boolean isMusicSetShown;
    boolean isLoading;
    private Button addTitleButton;
    boolean isSeekMode;
    PopupWindow popupWindow;
    private String currentTitle;
    private TextView titleView;
    Button playButton;
    SlidingLayout fontSlidingLayout;
    private FontTypeAdapter fontAdapterHolder;
    StickerView activeSticker;
    SlidingLayout colorSlidingLayout;
    private ColorSwatchAdapter clickListener;
    private Uri cameraUri;
    private Uri outputUri;
    private TextView progressView;
    private Button actionButton2;
    TextView hintView;
    TextView infoView;
    TextView timeText;
    TextView recordBar2;
    Button playButton2;
    boolean isPaused = false;
    String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    MediaDatabase mediaDatabase = null;
    MediaClip currentClip = null;
    private String transparentColor = "transparent";
    AudioService audioService = null;
    private int editIndex = 0;
    List<EditorItem> editorItems = new ArrayList<>();
    private String isOneClip = "false";
    float currentScale = 0.0F;
    boolean hasInitialized;
    String[] optionNames;

    /**
     * Builds the main editor views. mediaDatabase must already hold a current clip, because the
     * mute button's visibility is read from it. messageHandler must also be set before the
     * VideoRenderer is created with it.
     */
    public void initEditorViews() {
        getTransparentBitmap();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size is kept in static fields so other classes can read it without a reference to
        // this activity.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        currentTitle = getIntent().getStringExtra("path");
        fmTitleEditor = (RelativeLayout) findViewById(R.id.fm_title_editor);
        glContainer = (RelativeLayout) findViewById(R.id.rl_fx_openglview);
        bottomRelative = (RelativeLayout) findViewById(R.id.rl_fx_openglview_export);

        this.hasInitialized = true;
        LogUtil.log("ClearVideoPath", "EditorActivity.init");
        // FxManager is initialized before the VideoRenderer is created.
        FxManager.initialize();
        this.glView = new VideoRenderer(this, this.messageHandler);
        this.glContainer.addView(this.glView);

        // The renderer view stays in the layout but is hidden unless FxConfig.enableTrace is set.
        if (!FxConfig.enableTrace) {
            this.glView.setVisibility(View.INVISIBLE);
        }

        toolbarLayout = (LinearLayout) findViewById(R.id.ln_editor_top);
        audioToolPanel = (LinearLayout) findViewById(R.id.ln_top_music);
        effectBar = (LinearLayout) findViewById(R.id.ln_bottom_trim);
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
        // The mute button is shown only when muting is enabled and the current clip's mediaType is
        // not 1.
        if (FourVideoApplication.muteEnabled) {
            if (mediaClip.mediaType == 1) {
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

        this.audioToolPanel.setOnClickListener(new MusicClickListener(this));

        this.btnExport = (TextView) findViewById(R.id.btn_export);
        this.btnExport.setOnClickListener(new ExportClickListener(this));

        this.lnBanner = (LinearLayout) findViewById(R.id.ly_banner);
        // The banner is kept visible only in debug mode; otherwise it is removed from the layout.
        if (FourVideoApplication.isDebugMode())
        {
            DeviceInfo.isNetworkAvailable(appContext);
        } else {
            this.lnBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the voice-recording controls; it must run before prepareRecording, which changes their
     * visibility.
     */
    public void initRecordViews() {
        this.fxLayoutFive = (LinearLayout) findViewById(R.id.ln_top_music_set);
        this.fxLayoutFive.setOnClickListener(new MusicSetClickListener(this));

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
     * Fills the color and font pickers. The color and font sliding layouts must already be
     * assigned, since each is cleared and refilled here. Each color entry has type "1", and each
     * font entry carries one digit from 0 to 9 as its font type.
     */
    public void initColorAndFontLists() {

        this.colorItems = new ArrayList<>();
        for (int i = 0; i < ColorTable.colorTable.length; i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("drawable", String.valueOf(ColorTable.colorTable[i]));
            item.put("type", "1");
            this.colorItems.add(item);
        }
        this.clickListener = new ColorSwatchAdapter(this, appContext);
        this.clickListener.setItems(this.colorItems);
        this.colorSlidingLayout.removeAllViews();
        this.colorSlidingLayout.setpadding(3);
        this.colorSlidingLayout.setAdapter(this.clickListener);
        // The first color is selected by default and the font at index 2 is selected below.
        this.colorSlidingLayout.setSelection(0);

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
        this.fontSlidingLayout.setSelection(2);
    }

    /**
     * Leaves trim mode and restores the editor title bar and volume bar, then sets edit state 4,
     * the same state the other panel-closing methods end in.
     */
    public void resetToolPanel() {
        this.isSeekMode = false;
        this.progressBar.setSingleBackGround(false);
        this.audioBar.setVisibility(View.VISIBLE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.effectBar.setVisibility(View.GONE);
        this.fmTitleTrim.setVisibility(View.GONE);
        this.fmTitleEditor.setVisibility(View.VISIBLE);
        setEditState(4);
    }

    /**
     * Refused with a toast while isLoading is true; otherwise clears the recording flags, posts
     * message 18 to messageHandler, and restores the normal editor controls.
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
        this.fxPanel.setVisibility(View.GONE);
        this.addTitleButton.setVisibility(View.GONE);
        setEditState(4);
    }

    /**
     * Binds the trim views; the back button and its text label share one listener so both act the
     * same way.
     */
    public void initTrimViews() {
        this.bottomPanel = (LinearLayout) findViewById(R.id.ln_top_trim);
        this.bottomPanel.setOnClickListener(new TrimClickListener(this));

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

    /**
     * Returns false when a viewed file cannot be resolved to a path or is refused by addClip,
     * after logging or showing a toast; callers treat true as the data being ready.
     */
    protected boolean checkIntentData() {
        Intent intent = getIntent();
        String action = intent.getAction();

        // Only an ACTION_VIEW intent brings an outside file to import; any other launch skips this
        // block and returns true without building a MediaDatabase here.
        if (action != null && action.equals("android.intent.action.VIEW")) {
            String path = null;
            if (intent.getData() != null) {
                path = intent.getData().getPath();
            }

            if (path == null || path.indexOf(".") < 0) {
                path = intent.getDataString();
            }

            if (path == null) {
                LogUtil.log("VIDEO EDITOR", "intent.getDataString is null!");
                return false;
            }

            Uri parse;
            String str = "_data";
            Cursor managedQuery;
            int iFilePath;
            int iEditVideoResultCode;

            // Resolve a content:// URI to its file path
            if (path.indexOf("content://") >= 0) {
                parse = Uri.parse(path);

                managedQuery = getContentResolver().query(parse, new String[]{str}, null, null, null);
                if (managedQuery == null) {
                    LogUtil.log("VIDEO EDITOR", "intent.getDataString is null!111");
                    return false;
                }
                if (managedQuery.getCount() == 0 || managedQuery.getColumnCount() == 0) {
                    managedQuery.close();
                    LogUtil.log("VIDEO EDITOR", "intent Cursor Count/Column Size 0 Index 0");
                    return false;
                }

                iFilePath = managedQuery.getColumnIndexOrThrow(str);
                // Only the first row is read; the value of "_data" in that row becomes the path,
                // and a null value there is rejected by the check that follows.
                managedQuery.moveToFirst();
                path = managedQuery.getString(iFilePath);
                managedQuery.close();
            }

            if (path == null) {
                Log.e("VIDEO EDITOR", "intent.getDataString is null!222");
                return false;
            }

            path = path.replace("file://", "");

            String cachePath = MediaPaths.getVideoDirByType(3);
            String str2 = FourVideoApplication.getThumbnailPath();

            File file3 = new File(cachePath);
            // The clip cache directory is created before the MediaDatabase is built on it, since
            // the database is given this directory as its working location.
            if (!file3.exists()) {
                file3.mkdirs();
            }

            this.mediaDatabase = new MediaDatabase(cachePath, str2);

            // The result of addClip decides the outcome: 1 shows the too-big-video message and
            // logs the device model with the video's width and height, 2 shows the
            // unrecognized-format message, 3 shows the no-audio message. Each of these returns
            // false; any other value is accepted.
            iEditVideoResultCode = this.mediaDatabase.addClip(path);
            if (iEditVideoResultCode == 1) {
                int[] videoSize = VideoSizeUtil.getVideoWidthHeight(path);
                com.umeng.a.g.a(this, "TOO_BIG_VIDEO_THISPHONE", new StringBuilder(String.valueOf(Build.MODEL)).append(":").append("width:").append(videoSize[0]).append("height:").append(videoSize[1]).toString());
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

    protected void initMainHandler()
    {
        this.mainHandler2 = new PlayerHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        String str = "serializableData";
        Bundle extras;
        int fitlerMode;
        MediaClip mediaClip;

        // Request 1 replaces the whole project with the serialized MediaDatabase returned under
        // "serializableData", so any running audio service is stopped first to drop playback tied
        // to the old project.
        if (1 == requestCode) {
            if (intent != null && intent.getExtras() != null) {
                fxPreviewEnabled = true;
                if (this.audioService != null) {
                    stopAudioService();
                }
                this.mediaDatabase = (MediaDatabase) intent.getSerializableExtra(str);

                SoundEntity soundEntity = this.mediaDatabase.getBGM();
                // The current clip is reset to index 0 before anything reads it, so the preview
                // always restarts on the first clip after the project is replaced.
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
                    // The progress bar's maximum is the project's total duration, so it must be
                    // set after setList so that seeking maps onto the new clip list.
                    this.progressBar.setMax(this.mediaDatabase.getTotalDuration());
                }

                // 再确认BGM的数据存在时恢复BGM数据，不存在时忽略
                if (soundEntity != null) {
                    // The loop flag is inverted for setBackgroundMusicParam: a looping sound is
                    // passed 0 and a non-looping sound 1.
                    int loop = 1;
                    if (soundEntity.isLoop) {
                        loop = 0;
                    }
                    // The first argument is 0 only when the music plays untrimmed, from 0 to its
                    // full duration; any trimmed range passes 1. For example start 0 and end equal
                    // to duration gives 0, start 2000 gives 1.
                    if (soundEntity.start_time == 0 && soundEntity.end_time == soundEntity.duration) {
                        this.mediaDatabase.setBackgroundMusicParam(0, loop);
                    } else {
                        this.mediaDatabase.setBackgroundMusicParam(1, loop);
                    }
                    // Both mix levels fall back to 50 when the result intent omits them, and are
                    // only updated when background music exists.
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
                            if (clip.mediaType == 0) {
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
                LogUtil.log("cxs", "选取图片返回");
                this.mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");

                LogUtil.log("cxs", "list size = " + this.mediaDatabase.getClipArray().size());

                // In single-clip mode the clip strip appears once the project holds more than one
                // clip, and the flag is then cleared so the strip is not hidden again by later
                // results.
                if (this.isOneClip.equals("true")) {
                    if (this.mediaDatabase.getClipArray().size() > 1) {
                        this.clipListView.setVisibility(View.VISIBLE);
                        this.isOneClip = "false";
                    } else {
                        this.clipListView.setVisibility(View.GONE);
                    }
                }

                // Title effects are reapplied in square mode because the new project may differ in
                // layout from the one the title was drawn for.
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

                    // A clip with mediaType 1 takes the project filter only when
                    // RefreshState.useRenderScript is set; every other clip always takes it.
                    if (mediaClip.mediaType == 1) {
                        if (RefreshState.useRenderScript) {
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
                LogUtil.log("cxs", "手绘图片返回");
                MediaDatabase dataBase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");

                LogUtil.log("cxs", "list size = " + dataBase.getClipArray().size());
                // Clips are appended in the order they appear in the returned database.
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
                    if (clip.mediaType == 1) {
                        if (RefreshState.useRenderScript) {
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

        // Result code -1 is Activity.RESULT_OK; the sticker, camera and gallery requests below act
        // only on that result, while requests 1 to 5 above run for any result code as long as
        // intent data is present.
        if (resultCode == -1) {
            switch (requestCode) {
                // Request 20 adds the user's sticker only when an output URI was set and a result
                // intent came back.
                case 20:
                    if (this.outputUri != null && intent != null) {
                        addSticker2(0, "UserAddSticker", this.transparentColor);
                    }
                    break;
                // Request 21 crops the photo at the camera URI saved before the capture; the
                // result intent is not needed because the image is already at that URI.
                case 21:
                    if (this.cameraUri != null) {
                        cropImage(this.cameraUri);
                    }
                    break;
                // Request 22 crops the image whose URI the picker returned in the intent data.
                case 22:
                    if (intent != null && intent.getData() != null) {
                        cropImage(intent.getData());
                    }
                    break;
            }
        }

    }


}
