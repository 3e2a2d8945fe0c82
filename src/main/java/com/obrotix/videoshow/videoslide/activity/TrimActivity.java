/*
 * Trim screen for one clip from an intent playlist. onCreate wires the range bar, buttons, seek
 * bar and event handler, reads the clip list and trim mode from the intent, sets up both player
 * surfaces, and shows the surface suited to the selected clip's extension. Every player callback
 * is packed into a Message with its own integer code, the player in obj and any values in arg1 and
 * arg2, and then sent to eventHandler. That handler must therefore exist before any player is
 * prepared. mediaPlayer and prepared are package-visible, so the listener and callback objects
 * given this activity can read and change them.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.RangeSeekBar;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnBufferingUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnCompletionListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnErrorListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnInfoListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnPreparedListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnProgressUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnVideoSizeChangedListener;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

public class TrimActivity extends Activity
                          implements
                          OnClickListener,
                          OnTouchListener, OnSeekBarChangeListener, 
                          OnBufferingUpdateListener, 
                          OnCompletionListener, 
                          OnErrorListener, 
                          OnInfoListener,
                          OnPreparedListener, 
                          OnProgressUpdateListener,
                          OnVideoSizeChangedListener {

	TextView titleView;
	String sourcePath;
	
	private Handler mainHandler;
    private RangeSeekBar<Number> rangeSeekBar;
    
    TextView trimStartView;
    TextView trimEndView;
    
    int rangeStart;
    int rangeEnd;
    
    private Button backButton;
    
    private Button musicExportButton;
    private Button videoExportButton;

    // video surface	    
    SurfaceView defSurfaceView;
    SurfaceHolder defSurfaceHolder;
    SurfaceView vlcSurfaceView;
    SurfaceHolder vlcSurfaceHolder;
    boolean mediaReady;

    private Handler eventHandler;

    ArrayList<String> pathHistory = new ArrayList<String>();
    /**
     * The single live player. It is null until preparePlayer runs and again after
     * releaseMediaPlayer releases it, which is why startPlayback and onStop test it.
     */
    AbsMediaPlayer mediaPlayer = null;

    // Trim mode: 1 trims audio
    private int trimMode = 0;
    
    /**
     * Filled by parseIntent; onCreate finishes the activity unless selectedIndex is a valid index
     * into this list.
     */
    ArrayList<String> playlist = null;
    int selectedIndex = -1;

    private ArrayList<String> nameList = null;

    // Media player status
    boolean prepared = false;
    /**
     * Set only by startPlayback in this class; while it is true, startPlayback does nothing.
     */
    private boolean playing = false;
    private boolean autoPlay = true;
    private int position = 0;

    // About trim
    int pendingStart = -1;
    int pendingEnd = -1;
    private boolean enabled = true;

    int counter = 0;
    
    private AudioService audioService = null;
    
    private int defaultDurationMs = 5 * 1000;
    private int seekPosition = 0;
    
    
    private String musicPath = null;
    private String videoPath = null;
    
    private static String pathExtraKey = "path";
    
    String displayName;
    String sourceUri = null;
    
    Button previewButton;
	TextView barLabelOne;
	TextView barLabelTwo;
	
	File outputDir;
	File cacheDir;
	
	// Context
    Context context;
	String outputPath = null;
    private int startCount = 0;
    private int endCount = 0;
    
    private int lastState  = 0;
    
    String currentUri = null;
    SeekBar seekBar;

    /**
     * Builds, but does not show, a horizontal, cancelable progress dialog with a fixed title, the
     * given message and an upload icon, with its bar at 100. The caller must call show() on the
     * result.
     */
    public static ProgressDialog createProgressDialog(Activity parent, String message) {

    	ProgressDialog dlg = new ProgressDialog(parent);

        dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        dlg.setTitle("提示"); 
        dlg.setMessage(message);
        dlg.setIcon(android.R.drawable.ic_menu_upload); 
        dlg.setIndeterminate(false); 
        dlg.setProgress(100);
        dlg.setCancelable(true);
        
        return dlg;
    }

    /**
     * Every code reaches only the default branch, so each event is ignored.
     */
    void handleEvent(int eventCode) {
        switch (eventCode) {
            default:
                break;
        }
    }

    /**
     * Matches exact class names, so a subclass of DefMediaPlayer counts as not default; a null
     * argument throws NullPointerException.
     */
    static boolean isDefMediaPlayer(Object mp) {
        return mp.getClass().getName().compareTo(DefMediaPlayer.class.getName()) == 0;
    }

    /**
     * True for either VLC player class, again by exact class name.
     */
    static boolean isVlcMediaPlayer(Object mp) {
        return mp.getClass().getName().compareTo(VlcMediaPlayer.class.getName()) == 0
                || mp.getClass().getName().compareTo(VlcMediaPlayerv6.class.getName()) == 0;
    }
    
    /**
     * Shows a two-choice quality dialog whose labels are the first two entries of the trim option
     * array, so that array needs at least two entries. The third row is hidden, the first icon
     * starts selected, and each row's listener receives both icons and the dialog.
     */
    final void showExportQualityDialog() {
    	final String[] options = context.getResources().getStringArray(R.array.trim_option_dialog_message);
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = inflater.inflate(R.layout.dialog_export_quality_new, null);
        final Dialog dialog = new Dialog (context, R.style.Transparent);
        dialog.setContentView(view);
        
        TextView tv_export_quality_1 = (TextView) (dialog.findViewById(R.id.tv_export_quality_1));
        TextView tv_export_quality_2 = (TextView) (dialog.findViewById(R.id.tv_export_quality_2));
        tv_export_quality_1.setText(options[0]);
        tv_export_quality_2.setText(options[1]);
        
        RelativeLayout rl_export_quality_1 = (RelativeLayout)dialog.findViewById(R.id.rl_export_quality_1);   
        RelativeLayout rl_export_quality_2 = (RelativeLayout)dialog.findViewById(R.id.rl_export_quality_2);   
        RelativeLayout rl_export_quality_3 = (RelativeLayout)dialog.findViewById(R.id.rl_export_quality_3);  
        rl_export_quality_3.setVisibility(View.GONE);
        ImageButton iv_export_quality_1 = (ImageButton)dialog.findViewById(R.id.iv_export_quality_1);   
        ImageButton iv_export_quality_2 = (ImageButton)dialog.findViewById(R.id.iv_export_quality_2);
        iv_export_quality_1.setSelected(true);
        rl_export_quality_1.setOnClickListener(new QuickTrimSaveListener(this, iv_export_quality_1, iv_export_quality_2, dialog));
        rl_export_quality_2.setOnClickListener(new QuickTrimDeleteListener(this, iv_export_quality_1, iv_export_quality_2, dialog));
        
        dialog.show();
	}
    
    public void initViews() {
        // The "path" extra is the clip to cut and the "name" extra its file name, which names the
        // output. Only the path is added to pathHistory, even when it is null.
        sourcePath = getIntent().getStringExtra(pathExtraKey);
        displayName = getIntent().getStringExtra("name");
        pathHistory.add(sourcePath);

        SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddHHmm");
        String date = sDateFormat.format(new Date());
        String content = "正在剪切...";
        createProgressDialog(this, content);

        // Both type-3 video directories are created when absent, and mkdirs also makes any missing
        // parent directories.
        cacheDir = new File(MediaPaths.getVideoDirByType(3));
        if (!cacheDir.exists())
        	cacheDir.mkdirs();
        
        outputDir = new File(MediaPaths.getVideoDirByTypeCopy(3));
        if (!outputDir.exists())
        	outputDir.mkdirs();
        
        backButton = (Button) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.textViewTitle);
	
        // One listener instance serves both the back button and the title, so tapping either acts
        // the same.
        OnClickListener listener = new CloseClickListener(this);
        backButton.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
        
        musicExportButton = (Button)findViewById(R.id.btn_music_export);
        musicExportButton.setOnClickListener(new TransAudioClickListener(this));
        videoExportButton = (Button)findViewById(R.id.btn_video_export);
        videoExportButton.setOnClickListener(new ExportClickListener2(this));
        
	    barLabelOne = (TextView) findViewById(R.id.tx_bar_1);
	    barLabelTwo = (TextView) findViewById(R.id.tx_bar_2);
	    
	    seekBar = (SeekBar) findViewById(R.id.SeekBar01);
	    seekBar.setProgress(0);
	    seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
	    
	    previewButton = (Button) findViewById(R.id.img_video);
	    previewButton.setOnClickListener(new PlayPauseClickListener(this));
    }
    
    /**
     * Shows the default surface and hides the VLC one, unless the lowercased text from the last
     * dot onward is one of the six listed extensions or transcoding is true. For example,
     * "clip.MKV" yields ".mkv", so the VLC surface shows, while "clip.mp4" or a uri with no dot
     * keeps the default surface. The dot search covers the whole uri, so a dot that appears only
     * in a folder name yields a long suffix that matches nothing.
     */
    protected void selectSurface(String uri, boolean transcoding) {
        boolean useDef = true;

        int dotIndex = uri.lastIndexOf('.');
        if (dotIndex != -1) {
            String formatModel = uri.substring(dotIndex).toLowerCase();
            if (formatModel.compareTo(".flv") == 0
                    || formatModel.compareTo(".hlv") == 0
                    || formatModel.compareTo(".m3u8") == 0
                    || formatModel.compareTo(".mkv") == 0
                    || formatModel.compareTo(".rm") == 0 
                    || formatModel.compareTo(".rmvb") == 0) {
                useDef = false;
            }
        }

        if (transcoding) useDef = false;

        defSurfaceView.setVisibility(useDef ? View.VISIBLE : View.GONE);
        vlcSurfaceView.setVisibility(!useDef ? View.VISIBLE : View.GONE);
    }

    /**
     * Sizes view v for the player's video. It fixes the surface buffer at the video size and
     * starts from the display size. For aspectRatio 0, 3, 4 or 5 it shrinks one side to keep the
     * video's own ratio, 4:3, 16:9 or 16:10 respectively. A value of 2 takes the video's pixel
     * size as is, and 1 or any other value keeps the full display. The height is finally capped at
     * the view's laid-out height.
     */
    protected void fitVideoToView(AbsMediaPlayer mp, SurfaceView v,
            int aspectRatio) {
        int vw = mp.getVideoWidth();
        int vh = mp.getVideoHeight();
        // An unknown size leaves the view untouched, which also keeps case 0 from taking a ratio
        // with a zero side.
        if (vw <= 0 || vh <= 0) return;
        v.getHolder().setFixedSize(vw, vh);
        int sw = getWindowManager().getDefaultDisplay().getWidth();
        int sh = getWindowManager().getDefaultDisplay().getHeight();
        int aw = -1;
        int ah = -1;

        switch (aspectRatio) {
            case 0:
                aw = vw;
                ah = vh;
                break;
            case 1:
                aw = -1;
                ah = -1;
                break;
            case 2:
                // use the video's own size
                aw = -1;
                ah = -1;
                sw = vw;
                sh = vh;
                break;
            case 3:
                aw = 4;
                ah = 3;
                break;
            case 4:
                aw = 16;
                ah = 9;
                break;
            case 5:
                aw = 16;
                ah = 10;
                break;
            default:
                aw = -1;
                ah = -1;
                break;
        }

        // Trims the wider side to the ratio. On a 1080x1920 display with 16:9, 1080/1920 = 0.5625
        // is not above 1.78, so sh = 1080*9/16 = 607 (integer division drops the .5) and sw stays
        // 1080.
        if (aw > 0 && ah > 0) {
            if ((double) sw / sh > (double) aw / ah) {
                sw = sh * aw / ah;
            } else {
                sh = sw * ah / aw;
            }
        }

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // fh is the view's current laid-out height, so the box never grows taller than the space
        // it has; before the first layout fh is 0, and the height becomes 0.
        int fh = v.getBottom() - v.getTop();
        if (fh < sh) {
            sh = fh;
        }
        lp.width = sw;
        lp.height = sh;
        v.setLayoutParams(lp);
        v.invalidate();
    }

    /**
     * The player is released only when isDefault matches its kind: true for DefMediaPlayer, false
     * for VLC. On a mismatch the timer is stopped but the player stays. mediaPlayer must not be
     * null here.
     */
    protected void releaseMediaPlayer(boolean isDefault) {

    	Logger.log("TEST", "$$$ destroyMediaPlayer");
    	
        mediaPlayer.setTimerStop(true);
        if (isDefault == isDefMediaPlayer(mediaPlayer)) {
        	
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            // Clearing the field lets startPlayback and onStop see that no player exists.
            mediaPlayer = null;
        }
    }

    /**
     * Creates the player kind picked by isDefault, stores it in mediaPlayer, and registers this
     * activity for all seven callbacks before preparing, so the prepared event cannot arrive
     * before its listener exists. It then resets the player, binds the surface holder, sets the
     * uri and starts asynchronous preparation; completion comes back through onPrepared as a
     * message to eventHandler. The field is overwritten, so an earlier player has to be released
     * first.
     */
    protected void preparePlayer(boolean isDefault, String uri, SurfaceHolder surfaceHolder) {
        mediaPlayer = AbsMediaPlayer.getMediaPlayer(isDefault);

	    mediaPlayer.setOnBufferingUpdateListener(this);
	    mediaPlayer.setOnCompletionListener(this);
	    mediaPlayer.setOnErrorListener(this);
	    mediaPlayer.setOnInfoListener(this);
	    mediaPlayer.setOnPreparedListener(this);
	    mediaPlayer.setOnProgressUpdateListener(this);
	    mediaPlayer.setOnVideoSizeChangedListener(this);
	    
        mediaPlayer.reset();
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setDataSource(uri);
        mediaPlayer.prepareAsync();
        mediaPlayer.setFrameGrabMode(0);
    }
   
    public void initPlaceholder() {}

    /**
     * Looks up both surfaces, gives each holder its own callback object, and makes this activity
     * the touch listener of both; the VLC holder gets the normal type and the default holder the
     * push-buffer type.
     */
    protected void initSurfaces() {

        vlcSurfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
        vlcSurfaceHolder = vlcSurfaceView.getHolder();
        // setType is deprecated and ignored from Android 3.0 on, so these surface types matter
        // only on older devices.
        vlcSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcSurfaceHolder.addCallback(new PreviewSurfaceCallback(this));
        vlcSurfaceView.setOnTouchListener(this);
        
        defSurfaceView = (SurfaceView) findViewById(R.id.player_surface_def);
        defSurfaceView.setOnTouchListener(this);
        defSurfaceHolder = defSurfaceView.getHolder();
        defSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        defSurfaceHolder.addCallback(new MainSurfaceCallback(this));
     
    }

    /**
     * Reads trimaudio into trimMode, which is 0 when absent, and fills playlist. A VIEW intent
     * gives a one-item list from its data string at index 0; otherwise the list, the name list and
     * the selected index (default 0) come from extras. An absent or empty list calls finish, but
     * finish does not stop this code, so onCreate keeps running and checks the list again.
     */
    protected void parseIntent() {

        Intent intent = getIntent();
        String intentAction = intent.getAction();
        trimMode = intent.getIntExtra("trimaudio", 0);

        if (intentAction != null && intentAction.equals(Intent.ACTION_VIEW)) {
            // A VIEW intent with no data gives null here, and that null becomes the only entry.
            String path = intent.getDataString();
            playlist = new ArrayList<String>();
            selectedIndex = 0;
            playlist.add(path);
        } else {
            selectedIndex = intent.getIntExtra("selected", 0);
            playlist = intent.getStringArrayListExtra("playlist");
            nameList = intent.getStringArrayListExtra("namelist");
        }

        if (playlist == null || playlist.size() == 0) {
            finish();
        }
    }
    
    protected void initHandler() {
        eventHandler = new PlayerHandler2(this);
    }

    /**
     * Runs only when not already playing, prepared is true and a player exists; it then starts the
     * player, marks playing, and swaps the preview button to its pause image.
     */
    protected void startPlayback() {
        if (!playing && prepared && mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
			previewButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
        }
    }

	public void initRangeSeekBar() {
    	
		trimStartView = (TextView) findViewById(R.id.tx_trim_1);
		trimEndView = (TextView) findViewById(R.id.tx_trim_2);
		
	    // Changes to the range go to a TrimSeekBarListener that holds this activity.
	    rangeSeekBar = (RangeSeekBar) findViewById(R.id.betweens);
	    rangeSeekBar.setOnRangeSeekBarChangeListener(new TrimSeekBarListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an OK result for request code 1 is read, and the returned path, starttime and
    	// endtime are only logged.
    	if (resultCode == RESULT_OK && 1 == requestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                	String musicPath = bundle.getString("path");
                	String startTimeString = bundle.getString("starttime");
                	String endTimeString = bundle.getString("endtime");
                	Logger.log("cxs","musicPath=" + musicPath + "---startTimeString=" + startTimeString + "---endTimeString=" + endTimeString);
                }
            }
            
        }
    }
    
    @Override
    public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
        // Each player callback below follows this pattern: a Message with a fixed code in what,
        // the player in obj and values in arg1 and arg2, sent to eventHandler so the work runs on
        // that handler's thread whatever thread the player calls from. eventHandler is set by
        // initHandler in onCreate, and a callback arriving before that would throw
        // NullPointerException.
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16385;
        msg.arg1 = percent;
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCompletion(AbsMediaPlayer mp) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16386;
        eventHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trim_activity);
        
        // Dialogs built later, such as the quality dialog, inflate through this field.
        context = this;
        
        mainHandler = new Handler();
        
        // Order matters here: initViews looks up the export buttons and parseIntent sets trimMode,
        // and the branch below needs both.
        initRangeSeekBar();
        initViews();
        initPlaceholder();
        initHandler();
        parseIntent();
        
        // trimaudio 1 keeps only the music export button; any other value, including the default
        // 0, keeps only the video one.
        if (trimMode == 1) {
        	videoExportButton.setVisibility(View.GONE);
        } else {
        	musicExportButton.setVisibility(View.GONE);
        }
        
        initSurfaces();
        
        // Nothing to play, or selectedIndex from an extra is outside the playlist: the activity
        // finishes here.
        if (playlist == null || selectedIndex < 0 || selectedIndex >= playlist.size()) {
            this.finish();
            return;
        }
        
        String uri = playlist.get(selectedIndex);
        Logger.log("cxs","uri=" + uri);
        // Only the surface is picked here; no player is created in onCreate.
        selectSurface(uri, false);
    }

    @Override
    public boolean onError(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16387;
        // what and extra go in arg1 and arg2, and true is returned at once, before the handler has
        // seen the message.
        msg.arg1 = what;
        msg.arg2 = extra;
        eventHandler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16388;
        msg.arg1 = what;
        msg.arg2 = extra;
        eventHandler.sendMessage(msg);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }



    @Override
    public void onPrepared(AbsMediaPlayer mp) {
        Message msg = new Message();
        msg.obj = mp;
        // Readiness is forwarded without values, and prepared is not changed in this method.
        msg.what = 16389;
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onProgressUpdate(AbsMediaPlayer mp, int now, int duration) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16390;
        // now goes in arg1 and duration in arg2.
        msg.arg1 = now;
        msg.arg2 = duration;
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session timing, paired with the call in onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStop(){
    	super.onStop();
		if (null != mediaPlayer) {
			// The player is only paused, not released, and the playing flag is left as it was.
			mediaPlayer.pause();
		}
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves each touch unconsumed, so other handlers still receive it.
        return false;
    }

    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height) {
        Message msg = new Message();
        msg.obj = mp;
		// width goes in arg1 and height in arg2.
		msg.what = 16391;
        msg.arg1 = width;
        msg.arg2 = height;
        eventHandler.sendMessage(msg);
    }
    
}
