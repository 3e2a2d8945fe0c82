/*
 * Previews a video and lets the user pick a point at which to split it into two output files.
 * onCreate calls initViews, setupPlayback, initHandler, initPlaylist and initSurfaces in that
 * order. initViews reads the "name" and path extras, works out both output paths and hands each
 * control to its own listener class. After setup, the surface that matches the file extension is
 * shown. Each player callback becomes a Message with its own code from 0x4001 to 0x4007 and goes
 * to SplitPlayerHandler. The mediaPlayer, prepared and playing fields are shared state that
 * startPlayback, onStop and destroyMediaPlayer read.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnBufferingUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnCompletionListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnInfoListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnPreparedListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnProgressUpdateListener;
import org.melvetor.danmaku.player.AbsMediaPlayer.OnVideoSizeChangedListener;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

public class SplitActivity extends Activity implements OnClickListener,
        OnTouchListener, OnSeekBarChangeListener, OnBufferingUpdateListener,
        OnCompletionListener, AbsMediaPlayer.OnErrorListener,
        OnInfoListener, OnPreparedListener, OnProgressUpdateListener,
        OnVideoSizeChangedListener {

    private String fileName;
    private String filePath;
    private Button backButton;
    private Button exportButton;
    private Context context;
    TextView bar1Text;
    TextView bar2Text;
    TextView splitBarText;
    SeekBar seekBar;
    Button videoButton;
    SurfaceView vlcSurface;
    SurfaceHolder vlcHolder;
    SurfaceView defSurface;
    SurfaceHolder defHolder;
    ArrayList<String> selectedPaths = new ArrayList<String>();
    int mediaState = 0;
    private Handler eventHandler;
    private Handler mainHandler;
    /**
     * The active player; it is null until createMediaPlayer runs and again after
     * destroyMediaPlayer releases it.
     */
    AbsMediaPlayer mediaPlayer = null;
    ArrayList<String> playlist = null;
    /**
     * Stays -1 until initPlaylist reads it from the intent.
     */
    int playlistIndex = -1;
    private ArrayList<String> nameList = null;
    /**
     * Together with playing, this gates startPlayback; a start happens only when prepared is true
     * and playing is false.
     */
    boolean prepared = false;
    private boolean playing = false;
    private boolean autoPlay = true;
    int seekTarget = -1;
    int lastPosition = -1;
    private boolean firstRun = true;
    int progressValue = 0;
    private AudioService audioService = null;
    private int seekInterval = 5000;
    int splitPosition = 0;
    private String startTime = null;
    private String endTime = null;
    File outputDir;
    String firstPartPath = null;
    String secondPartPath = null;
    private int widthSetting = 0;
    private int heightSetting = 0;
    private int pendingState = 0;
    /**
     * The intent extra key under which the source file path arrives.
     */
    private static String pathKey = "path";

    /**
     * Builds a horizontal progress dialog but does not show it, so the caller must call show();
     * the title is a fixed string, and the title argument becomes the message instead.
     */
    public static ProgressDialog createProgressDialog(Activity activity,
                                                      String title) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("提示");
        dialog.setMessage(title);
        dialog.setIcon(android.R.drawable.ic_menu_upload);// 设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的  
        dialog.setIndeterminate(false);// 设置进度条是否为不明确
        dialog.setProgress(100);// 设置进度条的当前值
        dialog.setCancelable(true);// 设置是否可以通过点击Back键取消 
        return dialog;
    }

    /**
     * The switch has only a default branch, so every state falls through and nothing happens.
     */
    void handleState(int state) {
        switch (state) {
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
        // Buffering is code 0x4001, with the player in obj and the percent in arg1; every callback
        // below uses the same scheme with its own code, so the handler tells events apart by what.
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 0x4001;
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
        // Completion, code 0x4002, carries only the player.
        msg.what = 0x4002;
        eventHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.split_activity);
        this.context = this;
        this.mainHandler = new Handler();
        this.initViews();
        // initViews must run before the rest, because it reads the "name" and path extras and
        // finds the views that later steps use.
        this.setupPlayback();
        this.initHandler();
        this.initPlaylist();
        this.initSurfaces();
        // If the playlist is empty or missing, or playlistIndex is out of range, there is nothing
        // to play, so the activity finishes here.
        if (playlist == null || playlistIndex < 0 || playlistIndex >= playlist.size()) {
            this.finish();
            return;
        }
        String uri = playlist.get(playlistIndex);
        Logger.log("cxs", "uri=" + uri);
        // force is false here, so the choice of surface depends only on the file extension of the
        // selected item.
        setSurfaceVisibility(uri, false);
    }

    @Override
    public boolean onError(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 0x4003;
        msg.arg1 = what;
        msg.arg2 = extra;
        eventHandler.sendMessage(msg);
        // Returns true in every case after forwarding; the error's what and extra go to the
        // handler as 0x4003 in arg1 and arg2.
        return true;
    }

    @Override
    public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 0x4004;
        msg.arg1 = what;
        msg.arg2 = extra;
        eventHandler.sendMessage(msg);
        // Info events follow the same pattern as errors, as code 0x4004, and are always reported
        // as handled.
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
        // Preparation finishing arrives here as 0x4005; with the asynchronous prepare in
        // createMediaPlayer, this is the signal that playback can begin.
        msg.what = 0x4005;
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onProgressUpdate(AbsMediaPlayer mp, int position, int duration) {
        Message msg = new Message();
        msg.obj = mp;
        msg.what = 0x4006;
        // Code 0x4006 carries the current position in arg1 and the total duration in arg2.
        msg.arg1 = position;
        msg.arg2 = duration;
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            // Pauses but does not release, so the player survives the activity leaving the screen;
            // only destroyMediaPlayer releases it.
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

    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width,
                                           int height) {
        Message msg = new Message();
        msg.obj = mp;
        // Size changes, code 0x4007, pass the new width and height in arg1 and arg2 for the
        // handler to act on.
        msg.what = 0x4007;
        msg.arg1 = width;
        msg.arg2 = height;
        eventHandler.sendMessage(msg);
    }

    public void initViews() {
        // The "name" extra must be non-null and contain a dot; without a dot lastIndexOf gives -1
        // and substring throws.
        this.fileName = getIntent().getStringExtra("name");
        this.filePath = getIntent().getStringExtra(pathKey);

        // The source path is the first entry of selectedPaths.
        this.selectedPaths.add(this.filePath);
        int periodIndex = this.fileName.lastIndexOf('.');
        this.fileName = this.fileName.substring(0, periodIndex);
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmm");
        Date nowDate = new Date();
        String timeStr = format.format(nowDate);
        this.createProgressDialog(this, "正在分割...");
        // The output folder comes from the application's settings; mkdirs also creates any missing
        // parent folders.
        this.outputDir = new File(FourVideoApplication.getOutputPathWithSeparator());
        if (!this.outputDir.exists()) {
            this.outputDir.mkdirs();
        }
        // Example: name clip.mp4 gives clip_00.mp4 and clip_01.mp4 in that folder.
        this.firstPartPath = this.outputDir + File.separator + this.fileName + "_00.mp4";
        this.secondPartPath = this.outputDir + File.separator + this.fileName + "_01.mp4";
        this.backButton = (Button) this.findViewById(R.id.bt_back);
        // Each button gets its own listener object, which is given this activity to work on.
        this.backButton.setOnClickListener(new SplitFinishListener(this));
        this.exportButton = (Button) this.findViewById(R.id.btn_split_export);
        this.exportButton.setOnClickListener(new SplitApplyListener(this));
        this.bar1Text = (TextView) findViewById(R.id.tx_bar_1);
        this.bar2Text = (TextView) findViewById(R.id.tx_bar_2);
        this.splitBarText = (TextView) findViewById(R.id.tx_bar_split);
        this.seekBar = (SeekBar) findViewById(R.id.SeekBar01);
        this.seekBar.setProgress(0);
        // The seek bar starts at 0 and reports changes to SplitSeekBarListener rather than to this
        // class's own empty seek callbacks.
        this.seekBar.setOnSeekBarChangeListener(new SplitSeekBarListener(this));
        this.videoButton = (Button) findViewById(R.id.img_video);
        this.videoButton.setOnClickListener(new SplitPlayPauseListener(this));
    }

    protected void setSurfaceVisibility(String videoPath, boolean force) {
        // When vlcVisible stays true the default surface is shown and the VLC surface is hidden;
        // when it turns false the VLC surface is shown.
        boolean vlcVisible = true;
        int periodIndex = videoPath.lastIndexOf('.');
        String extension = "";
        if (periodIndex != -1) {
            // The extension is lower-cased before comparing. For example, "movie.MKV" gives ".mkv"
            // and selects the VLC surface, while a path without a dot keeps the default surface.
            extension = videoPath.substring(periodIndex).toLowerCase();
            if (extension.compareTo(".flv") == 0 ||
                    extension.compareTo(".hlv") == 0 ||
                    extension.compareTo(".m3u8") == 0 ||
                    extension.compareTo(".mkv") == 0 ||
                    extension.compareTo(".rm") == 0 ||
                    extension.compareTo(".rmvb") == 0) {
                vlcVisible = false;
            }
        }
        // Passing true always selects the VLC surface, whatever the extension.
        if (force) {
            vlcVisible = false;
        }
        this.defSurface.setVisibility(vlcVisible ? View.VISIBLE : View.GONE);
        this.vlcSurface.setVisibility(vlcVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * scale picks the frame: 0 uses the video's own aspect ratio, 1 fills the screen, 2 uses the
     * video's own pixel size, and 3, 4 and 5 force 4:3, 16:9 and 16:10.
     */
    protected void adjustVideoSize(AbsMediaPlayer mp, SurfaceView sv,
                                   int scale) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        // Leaves the layout unchanged until the player reports a real size, which also keeps zero
        // out of the ratio maths below.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        sv.getHolder().setFixedSize(videoWidth, videoHeight);
        int w = getWindowManager().getDefaultDisplay().getWidth();
        int h = getWindowManager().getDefaultDisplay().getHeight();
        int w2 = -1;
        int h2 = -1;
        switch (scale) {
            case 0:
                // keep the video's own aspect ratio
                w2 = videoWidth;
                h2 = videoHeight;
                break;
            case 1:
                break;
            case 2:
                // use the video's own size
                w = videoWidth;
                h = videoHeight;
                break;
            case 3:
                w2 = 4;
                h2 = 3;
                break;
            case 4:
                w2 = 16;
                h2 = 9;
                break;
            case 5:
                w2 = 16;
                h2 = 10;
                break;
            default:
                break;
        }
        // The side that is too long is trimmed. Example: a 1080x1920 screen with scale 4 gives dw
        // 0.5625, which is below 16/9, so h = 1080*9/16 = 607 after integer division.
        if (w2 > 0 && h2 > 0) {
            double dw = (double) w / (double) h;
            if (dw > (double) w2 / (double) h2) {
                w = h * w2 / h2;
            } else {
                h = w * h2 / w2;
            }
        }
        ViewGroup.LayoutParams lp = sv.getLayoutParams();
        // w2 is reused here to hold the view's current height, so the result is never taller than
        // the space the view already has.
        w2 = sv.getBottom() - sv.getTop();
        if (w2 < h) {
            h = w2;
        }
        lp.width = w;
        lp.height = h;
        sv.setLayoutParams(lp);
        sv.invalidate();
    }

    protected void destroyMediaPlayer(boolean isDefault) {
        Logger.log("TEST", "$$$ destroyMediaPlayer");
        // mediaPlayer must not be null, because the timer is stopped before any check.
        this.mediaPlayer.setTimerStop(true);
        // Releases only when isDefault matches the kind of player in use: true for the default
        // player, false for a VLC one. Otherwise only the timer is stopped and the player is kept.
        if (isDefault == SplitActivity.isDefMediaPlayer(this.mediaPlayer)) {
            // The display is detached before release, and the field is cleared afterwards so that
            // startPlayback and onStop skip the player.
            this.mediaPlayer.setDisplay(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    protected void createMediaPlayer(boolean isDefault, String uri,
                                     SurfaceHolder holder) {
        // getMediaPlayer(isDefault) decides whether a default or a VLC player is built; every
        // listener is then pointed at this activity.
        this.mediaPlayer = AbsMediaPlayer.getMediaPlayer(isDefault);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnProgressUpdateListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.reset();
        this.mediaPlayer.setDisplay(holder);
        this.mediaPlayer.setDataSource(uri);
        // prepareAsync returns before preparation ends, so readiness arrives later through
        // onPrepared as message 0x4005.
        this.mediaPlayer.prepareAsync();
        this.mediaPlayer.setFrameGrabMode(0);
    }

    static boolean isDefMediaPlayer(Object obj) {
        // Compares the exact class name, so subclasses do not match; obj must not be null.
        return obj.getClass().getName()
                .compareTo(DefMediaPlayer.class.getName()) == 0;
    }

    static boolean isVlcMediaPlayer(Object obj) {
        // Matches either of the two VLC player classes by exact name.
        return obj.getClass().getName()
                .compareTo(VlcMediaPlayer.class.getName()) == 0
                || obj.getClass().getName()
                .compareTo(VlcMediaPlayerv6.class.getName()) == 0;
    }

    public void setupPlayback() {
    }

    protected void initSurfaces() {
        // Setup VLC surface.
        this.vlcSurface = (SurfaceView) this
                .findViewById(R.id.player_surface_vlc);
        this.vlcHolder = this.vlcSurface.getHolder();
        // The two surfaces get different holder types and different callback classes; setType has
        // no effect on Android 3.0 and later, where the type is set automatically.
        this.vlcHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcHolder.addCallback(new SplitSurfaceCallback(this));
        this.vlcSurface.setOnTouchListener(this);

        // Setup Default media player surface.
        this.defSurface = (SurfaceView) this.findViewById(R.id.player_surface_def);
        // Touches on both surfaces go to onTouch, which returns false, so the event is not
        // consumed.
        this.defSurface.setOnTouchListener(this);
        this.defHolder = this.defSurface.getHolder();
        this.defHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.defHolder.addCallback(new SplitPreviewSurfaceCallback(this));
    }

    protected void initPlaylist() {
        Intent intent = this.getIntent();
        String action = intent.getAction();
        // A VIEW intent gives a single-item playlist built from its data string; any other intent
        // supplies the "selected", "playlist" and "namelist" extras.
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            String result = intent.getDataString();
            this.playlistIndex = 0;
            this.playlist = new ArrayList<String>();
            this.playlist.add(result);
        } else {
            this.playlistIndex = intent.getIntExtra("selected", 0);
            this.playlist = intent.getStringArrayListExtra("playlist");
            this.nameList = intent.getStringArrayListExtra("namelist");
        }
        if (this.playlist == null || this.playlist.size() == 0) {
            // finish does not stop onCreate, which is why onCreate checks the playlist again
            // before using it.
            this.finish();
        }
    }

    protected void initHandler() {
        // Must exist before any player callback fires, because each callback sends its message
        // straight to this handler.
        this.eventHandler = new SplitPlayerHandler(this);
    }

    protected void startPlayback() {
        // Starts only when not already playing, prepared and holding a player, then switches the
        // button to the pause image.
        if (this.playing == false && this.prepared && this.mediaPlayer != null) {
            this.mediaPlayer.start();
            this.playing = true;
            this.videoButton
                    .setBackgroundResource(R.drawable.btn_preview_pause_select);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // Only request code 1 with RESULT_OK is looked at; its path, starttime and endtime
                // extras are logged and nothing else changes.
                if (1 == requestCode) {
                    if (null != data) {
                        Bundle bundle = data.getExtras();
                        if (null != bundle) {
                            Logger.log("cxs", "musicPath=" + bundle.getString("path") +
                                    "---startTimeString=" + bundle.getString("starttime") +
                                    "---endTimeString=" + bundle.getString("endtime"));
                        }
                    }
                }
                break;
            case RESULT_CANCELED:
            default:
                break;
        }
    }

}
