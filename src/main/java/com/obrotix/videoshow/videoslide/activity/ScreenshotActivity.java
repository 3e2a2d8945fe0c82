/*
 * Plays one video from a playlist so a frame can be grabbed, with a seek bar, a play/pause button
 * and a shot button. parseIntent fills the playlist, either from an ACTION_VIEW data string or
 * from extras. onCreate finishes the activity when the selected index does not fit the playlist;
 * otherwise it picks which of two surfaces to show, the default-player one or the VLC one. Each
 * player callback packs its arguments into a Message with a code of its own and posts it to
 * eventHandler, a ScreenshotHandler. State such as prepared, playing and mediaPlayer is
 * package-visible and shared with the listener and handler classes.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.File;
import java.util.ArrayList;

import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

public class ScreenshotActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        AbsMediaPlayer.OnBufferingUpdateListener,
        AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
        AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnPreparedListener,
        AbsMediaPlayer.OnProgressUpdateListener,
        AbsMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Media Layer
     */
    SurfaceView defSurface;
    SurfaceHolder defHolder;

    SurfaceView vlcSurface;
    SurfaceHolder vlcHolder;

    /**
     * Null until preparePlayer runs, and set back to null by destroyMediaPlayer.
     */
    AbsMediaPlayer mediaPlayer = null;

    private Handler eventHandler;

    ArrayList<String> playlist = null;
    /**
     * Index into playlist of the video to play. onCreate checks that it is inside the list before
     * using it.
     */
    int selectedIndex = -1;
    private ArrayList<String> nameList = null;
    /**
     * startPlayback needs prepared to be true and playing to be false before it starts the player.
     */
    boolean prepared = false;
    boolean playing = false;
    private boolean enabled = true;
    private int counter = 0;
    int pendingSeek = -1;
    int videoDuration = -1;
    private boolean allowSeek = true;
    int scaleMode = 0;

    Context context;
    public static String MODE_TRIM = "trim",
            MODE_SPLIT = "split";
    public static String MODE_SCREENSHOT = "screenshot";

    SeekBar seekBar;
    TextView bar1Text ;
    TextView bar2Text ;
    File outputDir;
    /**
     * Created when the activity is constructed, so it exists before onCreate runs.
     */
    Handler uiHandler = new ScreenshotSaveHandler(this);
    String sourceUri = null;
    
    private Button shotButton;
    private Button backButton;
    private static String EXTRA_PATH = "path";
    private String filePath;
    private int controlsTimeoutMs = 5000;
    
    private AudioService audioService = null;
    
    private int retryCount = 0;
    
    Button videoButton;
	
    @Override
    public void onClick(View view) {
        
    }

    
    void handleAction(int id) {
        switch (id) {

        }   
    }
    
    /**
     * Compares exact class names, so a subclass of DefMediaPlayer does not count as a default
     * player.
     */
    static boolean isDefMediaPlayer(Object mp) {
        return DefMediaPlayer.class.getName().compareTo(
                mp.getClass().getName()) == 0;
    }

    /**
     * True for either of the two VLC player classes.
     */
    static boolean isVlcMediaPlayer(Object mp) {
        return (VlcMediaPlayer.class.getName().compareTo(mp.getClass().getName()) == 0)||
                (VlcMediaPlayerv6.class.getName().compareTo(mp.getClass().getName()) == 0);
    }
    

    /**
     * Creates the screenshot output directory if it is missing, reads the "path" extra and wires
     * every control to its listener class.
     */
    public void initControls() {
        outputDir = new File(
                com.obrotix.videoshow.videoslide.storage.MediaPaths
                        .getVideoDirByTypeAlt(3));

        if (outputDir.exists() == false)
            outputDir.mkdirs();
        filePath = getIntent().getStringExtra(EXTRA_PATH);
        backButton = (Button) findViewById(R.id.bt_back);
        backButton.setOnClickListener(new ScreenshotCloseListener(ScreenshotActivity.this));
        shotButton = (Button) findViewById(R.id.btn_shot);
        shotButton.setOnClickListener(new ScreenshotControlListener(ScreenshotActivity.this));
        bar1Text = (TextView) findViewById(R.id.tx_bar_1);
        bar2Text = (TextView) findViewById(R.id.tx_bar_2);
        seekBar = (SeekBar) findViewById(R.id.SeekBar01);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new ScreenshotSeekListener(ScreenshotActivity.this));

        
        videoButton = (Button) findViewById(R.id.img_video);
        videoButton.setOnClickListener(new ScreenshotPlayPauseListener(ScreenshotActivity.this));

    }
    
    /**
     * Picks the surface from the file extension, taken from the last dot and lowercased. For
     * example "clip.MKV" gives ".mkv", which uses the VLC surface. A path with no dot keeps the
     * default surface. When isHwDecode is true, the VLC surface is used whatever the extension.
     */
    protected void showSurfaceFor(String path, boolean isHwDecode) {
        int pos = path.lastIndexOf('.');

        boolean withDef = true;

        if (pos != -1) {
            if (path.substring(pos).toLowerCase().compareTo(".flv") == 0) {
                withDef = false;
            } else if (path.substring(pos).toLowerCase().compareTo(".hlv") == 0) {
                withDef = false;
            } else if (path.substring(pos).toLowerCase().compareTo(".m3u8") == 0) {
                withDef = false;
            } else if (path.substring(pos).toLowerCase().compareTo(".mkv") == 0) {
                withDef = false;
            } else if (path.substring(pos).toLowerCase().compareTo(".rm") == 0) {
                withDef = false;
            }
            else if (path.substring(pos).toLowerCase().compareTo(".rmvb") == 0) {
                withDef = false;
            }
        }
        if (isHwDecode)
        {
            withDef = false;
        }
        // Exactly one of the two surfaces ends up visible.
        defSurface.setVisibility(withDef ? SurfaceView.VISIBLE : SurfaceView.GONE);
        vlcSurface.setVisibility(withDef ? SurfaceView.GONE : SurfaceView.VISIBLE);
    }
    
    /**
     * Sets the surface buffer to the video size, then sizes the view by mode. Mode 0 keeps the
     * video's own aspect ratio. Modes 1 and any unknown value fill the screen. Mode 2 uses the raw
     * video size. Modes 3, 4 and 5 force 4:3, 16:9 and 16:10.
     */
    protected void resizeSurface(AbsMediaPlayer mp,SurfaceView view, int mode) {
        int w = mp.getVideoWidth();
        int h = mp.getVideoHeight();

   
        // The video size is not known yet, so the layout is left unchanged.
        if (w <= 0 || h <= 0) {
            return;
        }

        int rw = w;
        int rh = h;
        
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        
        view.getHolder().setFixedSize(w, h);
        
        switch (mode) {
        case 0:
            rw = w;
            rh = h;
            break;
        case 1:
            rw = -1;
            rh = -1;
            break;
        case 2:
            rw = -1;
            rh = -1;
            screenWidth = w;
            screenHeight = h;
            break;
        case 3:
            rw = 4;
            rh = 3;
            break;
        case 4:
            rw = 16;
            rh = 9;
            break;
        case 5:
            rw = 16;
            rh = 10;
            break;
        default:
            rw = -1;
            rh = -1;
            break;
        }

        // fit the requested aspect ratio inside the target area
        if (rw > 0 && rh > 0) {
            if (((double) screenWidth / screenHeight) > ((double) rw / rh)) {
                screenWidth = (screenHeight * rw) / rh;
            } else {
                screenHeight = (screenWidth * rh) / rw;
            }
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.width = screenWidth;
        params.height = screenHeight;
        view.setLayoutParams(params);

        view.invalidate();
    }

    /**
     * Releases the player only when its kind matches withDef. Otherwise mediaPlayer is left as it
     * is. mediaPlayer must not be null here, because its class is read.
     */
    protected void destroyMediaPlayer(boolean withDef) {

        Logger.log("TEST", "$$$ destroyMediaPlayer");

        if (withDef == isDefMediaPlayer(mediaPlayer)) {
            // The display is detached before release, and the field is then cleared so later calls
            // see no player.
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Listeners are registered before prepareAsync, so the prepared callback, which posts its own
     * message code, is not missed. Preparing runs asynchronously, so the player is not ready when
     * this method returns.
     */
    protected void preparePlayer(boolean withDef, String path,
            SurfaceHolder holder) {

        mediaPlayer = AbsMediaPlayer.getMediaPlayer(withDef);

        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnProgressUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.reset();
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepareAsync();

        mediaPlayer.setFrameGrabMode(1);

    }

    public void prepareLayout() {
        
    }
    
    protected void initSurfaces() {
        vlcSurface = (SurfaceView) findViewById(R.id.player_surface_vlc);
        vlcHolder = vlcSurface.getHolder();
        vlcHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcHolder.addCallback(new ScreenshotVideoSurfaceCallback(this));
        vlcSurface.setOnTouchListener(this);

        defSurface = (SurfaceView) findViewById(R.id.player_surface_def);
        defSurface.setOnTouchListener(this);
        defHolder = defSurface.getHolder();
        defHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        defHolder.addCallback(new ScreenshotDefaultSurfaceCallback(this));
    }

    /**
     * For ACTION_VIEW, the data string becomes a one-item playlist at index 0. Otherwise the
     * "selected", "playlist" and "namelist" extras are read.
     */
    protected void parseIntent() {
        Intent it = getIntent();
        String action = it.getAction();

        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            String url = it.getDataString();
            selectedIndex = 0;
            playlist = new ArrayList<String>();
            playlist.add(url);
        }
        else
        {
            selectedIndex = it.getIntExtra("selected", 0);
            playlist = it.getStringArrayListExtra("playlist");
            nameList = it.getStringArrayListExtra("namelist");
            
        
        }
      
        // finish() only schedules the close. onCreate keeps running and checks the playlist again
        // before using it.
        if (playlist == null || playlist.size() == 0) {
            finish();
        }
    }

    protected void createHandler() {
        eventHandler = new ScreenshotHandler(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    /**
     * Like the other player callbacks below, this one posts a Message: obj is the player, arg1 and
     * arg2 carry the int values, and what holds a code unique to the callback.
     */
    @Override
    public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16385;
        msg.arg1 = percent;
        eventHandler.sendMessage(msg);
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
        setContentView(R.layout.screenshot_activity);
        
        context = this;
        
        initControls();

        prepareLayout();

        // The handler is created before the surfaces are set up, so any callback that follows has
        // somewhere to post.
        createHandler();

        parseIntent();

        initSurfaces();

        // Nothing to play, or selectedIndex from the extras is outside the playlist: the
        // activity finishes here.
        if (playlist == null || selectedIndex < 0 || selectedIndex >= playlist.size()) {
            this.finish();
            return;
        }

        String path = playlist.get(selectedIndex);
        Logger.log("devtag", "uri="+path);

        // Passing false leaves the choice to the file extension. No player is created in this
        // method.
        showSurfaceFor(path,false);

        VideoEditUtils.doNothing(0);
    }
    
    @Override
    public boolean onError(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16387;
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
    }

    @Override
    public void onPrepared(AbsMediaPlayer mp) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16389;
        eventHandler.sendMessage(msg);
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        
    }

    @Override
    public void onProgressUpdate(AbsMediaPlayer mp, int position, int duration) {
        
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16390;
        msg.arg1 = position;
        msg.arg2 = duration;
        eventHandler.sendMessage(msg);
    }

    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }
    
    /**
     * Does nothing until the player is prepared, or if it is already playing. On start it switches
     * the button to the pause drawable.
     */
    protected void startPlayback() {
        if (playing == false && prepared == true && mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
            videoButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
        }
    }
    
   
    @Override
    public void onStop() {
        super.onStop();
       
        // Pauses only. The player is not released and the playing flag is left as it was.
        if (mediaPlayer != null) {
        	mediaPlayer.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    

   
    /**
     * Each call starts a new thread running ScreenshotTaskRunnable.
     */
    public void startBackgroundTask() {
        Thread t = new Thread(new ScreenshotTaskRunnable(this));
        t.start();
    }
    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width,
            int height) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16391;
        msg.arg1 = width;
        msg.arg2 = height;
        eventHandler.sendMessage(msg);
    }
}
