package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.SlidingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayer;
import org.melvetor.danmaku.player.VlcMediaPlayerv6;

/**
 * The filter screen: plays a clip of the "playlist" extra (index "selected") and offers the
 * filters of the editor's fx tables in a strip. Apply returns the chosen filter mode to the
 * editor as result 3 with the "filtermode" extra (FxBackListener); Close leaves without a result.
 * Player callbacks may come from the player's own threads, so each one is turned into a Message
 * for FxPlayerHandler, with the same 0x4001 to 0x4007 codes as the other player screens.
 */
public class FxActivity extends Activity implements AbsMediaPlayer.OnBufferingUpdateListener,
        AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
        AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnPreparedListener,
        AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener {

    Context context;
    AbsMediaPlayer mediaPlayer = null;
    /**
     * Both extras are checked in onCreate; past that check the list is non-empty and playIndex is
     * a valid index into it.
     */
    ArrayList<String> playlist = null;
    int playIndex = 0;
    /**
     * Both flags are cleared only when the player is released in destroyMediaPlayer.
     */
    boolean prepared = false;
    boolean started = false;
    /**
     * Scale mode handed to layoutVideoView; 0 keeps the video's own aspect ratio.
     */
    int scaleMode = 0;
    /** Current playback time in ms, as last reported by the player. */
    int playPosition = 0;
    /** Duration in ms, as last reported by the player. */
    int playDuration = 0;

    SurfaceView defSurface;
    SurfaceHolder defHolder;
    SurfaceView vlcSurface;
    SurfaceHolder vlcHolder;
    SeekBar seekBar;
    TextView leftBarText;
    TextView rightBarText;
    Button videoButton;
    LinearLayout bottomLayout;

    /**
     * Filter mode per strip position; the position is the index into the editor's fx tables, 0
     * being "none".
     */
    int[] fxModes;
    int fxMode = 0;

    private Handler eventHandler;
    /**
     * Created with the activity; onDestroy clears it so a pending hide cannot run after the screen
     * is gone.
     */
    private final Handler hideHandler = new Handler();

    /**
     * Compares exact class names, so subclasses of the default player do not match.
     */
    static boolean isDefPlayer(Object obj) {
        return obj != null && obj.getClass().getName().equals(DefMediaPlayer.class.getName());
    }

    /**
     * Both VLC classes are matched by exact name, so subclasses of either are not counted.
     */
    static boolean isVlcPlayer(Object obj) {
        return obj != null && (obj.getClass().getName().equals(VlcMediaPlayer.class.getName())
                || obj.getClass().getName().equals(VlcMediaPlayerv6.class.getName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx);
        context = this;
        eventHandler = new FxPlayerHandler(this);

        Intent intent = getIntent();
        // With no "selected" extra the first clip is used.
        playIndex = intent.getIntExtra("selected", 0);
        playlist = intent.getStringArrayListExtra("playlist");
        // Bad extras end the screen before any view is bound; onStop then finds no player and does
        // nothing.
        if (playlist == null || playlist.size() == 0 || playIndex < 0 || playIndex >= playlist.size()) {
            finish();
            return;
        }

        initViews();
        initFilterStrip();
        initSurfaces();
        // This runs last: showing a surface creates its player through the callbacks added in
        // initSurfaces.
        setSurfaceVisibility(playlist.get(playIndex), false);
    }

    private void initViews() {
        findViewById(R.id.fx_apply).setOnClickListener(new FxBackListener(this));
        findViewById(R.id.fx_close).setOnClickListener(new FxCloseListener(this));
        findViewById(R.id.fx_video_area).setOnClickListener(new FxPanelToggleListener(this));
        bottomLayout = (LinearLayout) findViewById(R.id.fx_bottom_layout);
        leftBarText = (TextView) findViewById(R.id.fx_time_left);
        rightBarText = (TextView) findViewById(R.id.fx_time_right);
        seekBar = (SeekBar) findViewById(R.id.fx_seekbar);
        seekBar.setOnSeekBarChangeListener(new FxSeekBarListener(this));
        videoButton = (Button) findViewById(R.id.fx_play);
        videoButton.setOnClickListener(new FxPlayPauseListener(this));
    }

    private void initFilterStrip() {
        // The count comes from fxImageIds, so fxNameIds must be at least as long.
        int count = EditorActivity.fxImageIds.length;
        fxModes = new int[count];
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < count; i++) {
            // Strip position and filter mode are the same number.
            fxModes[i] = i;
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("drawable", String.valueOf(EditorActivity.fxImageIds[i]));
            item.put("text", getString(EditorActivity.fxNameIds[i]));
            items.add(item);
        }
        SlidingItemAdapter2 adapter = new SlidingItemAdapter2(this, this);
        adapter.setItems(items);
        SlidingLayout slidingLayout = (SlidingLayout) findViewById(R.id.fx_sliding_layout);
        slidingLayout.setAdapter(adapter);
        slidingLayout.setOnSelectOnclickListener(new FxItemSelectListener(this));
        // The strip starts on position 0, which is "none".
        slidingLayout.selectItem(0);
    }

    private void initSurfaces() {
        vlcSurface = (SurfaceView) findViewById(R.id.player_surface_vlc);
        vlcHolder = vlcSurface.getHolder();
        vlcHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcHolder.addCallback(new FxSurfaceCallback(this));

        defSurface = (SurfaceView) findViewById(R.id.player_surface_def);
        defHolder = defSurface.getHolder();
        defHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        defHolder.addCallback(new FxPreviewSurfaceCallback(this));
    }

    /**
     * Files the default player cannot open (flv, hlv, m3u8, mkv, rm, rmvb) show the VLC surface,
     * others the default one; force always picks the VLC surface. Showing a surface creates its
     * player through the surface callback.
     */
    void setSurfaceVisibility(String videoPath, boolean force) {
        boolean defVisible = true;
        // A path with no dot uses the default surface. A dot in a folder name, e.g. "/a.b/clip",
        // gives an extension that contains a slash, which matches nothing.
        int periodIndex = videoPath.lastIndexOf('.');
        if (periodIndex != -1) {
            // Lowercased, so ".MKV" is treated like ".mkv".
            String extension = videoPath.substring(periodIndex).toLowerCase();
            if (extension.equals(".flv") || extension.equals(".hlv") || extension.equals(".m3u8")
                    || extension.equals(".mkv") || extension.equals(".rm") || extension.equals(".rmvb")) {
                defVisible = false;
            }
        }
        if (force) {
            defVisible = false;
        }
        // Exactly one of the two surfaces is visible after this call.
        defSurface.setVisibility(defVisible ? View.VISIBLE : View.GONE);
        vlcSurface.setVisibility(defVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Sizes the surface for the video. Scale modes: 0 keeps the video's ratio, 1 fills the
     * display, 2 uses the video's own size, 3 to 5 fit 4:3, 16:9 or 16:10.
     */
    void layoutVideoView(AbsMediaPlayer player, SurfaceView surface, int scale) {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        // A zero size (size not known yet) leaves the surface as it was.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // The buffer takes the video's size; only the view size below changes with the scale mode.
        surface.getHolder().setFixedSize(videoWidth, videoHeight);
        int w = getWindowManager().getDefaultDisplay().getWidth();
        int h = getWindowManager().getDefaultDisplay().getHeight();
        int ratioW = -1;
        int ratioH = -1;
        // Modes 1 and 2 leave the ratio at -1, so they skip the fitting step. Mode 1 keeps the
        // display size and mode 2 the video size.
        switch (scale) {
            case 0:
                ratioW = videoWidth;
                ratioH = videoHeight;
                break;
            case 2:
                w = videoWidth;
                h = videoHeight;
                break;
            case 3:
                ratioW = 4;
                ratioH = 3;
                break;
            case 4:
                ratioW = 16;
                ratioH = 9;
                break;
            case 5:
                ratioW = 16;
                ratioH = 10;
                break;
            default:
                break;
        }
        // Fitting keeps the full width or the full height, whichever is smaller for the ratio. For
        // example, a 1080x1920 display in mode 4 gives h = 1080 * 9 / 16 = 607, and a 1280x720
        // video on a 1920x1080 display in mode 0 gives 1920x1080. Integer division rounds down.
        if (ratioW > 0 && ratioH > 0) {
            if ((double) w / h > (double) ratioW / ratioH) {
                w = h * ratioW / ratioH;
            } else {
                h = w * ratioH / ratioW;
            }
        }
        // The surface may not grow taller than the area it was laid out in.
        int areaHeight = ((View) surface.getParent()).getHeight();
        // An area height of 0 (not laid out yet) skips this. For example, an area of 900 with a
        // 1920x1080 fit gives 1600x900.
        if (areaHeight > 0 && areaHeight < h) {
            w = w * areaHeight / h;
            h = areaHeight;
        }
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width = w;
        lp.height = h;
        surface.setLayoutParams(lp);
        surface.invalidate();
    }

    /**
     * Releases the player when its kind matches the surface that went away: true for the default
     * player, false for a VLC one.
     */
    void destroyMediaPlayer(boolean isDefault) {
        if (mediaPlayer == null) {
            return;
        }
        // The timer is stopped even when the kind does not match and the player is kept.
        mediaPlayer.setTimerStop(true);
        if (isDefault == isDefPlayer(mediaPlayer)) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            started = false;
        }
    }

    void createMediaPlayer(boolean isDefault, String uri, SurfaceHolder holder) {
        // The new player replaces the field; any earlier one must already have been released
        // through destroyMediaPlayer.
        mediaPlayer = AbsMediaPlayer.getMediaPlayer(isDefault);
        // All listeners are set before prepareAsync, so the prepared event cannot arrive before a
        // listener is in place.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnProgressUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.reset();
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setDataSource(uri);
        mediaPlayer.prepareAsync();
        mediaPlayer.setFrameGrabMode(0);
    }

    /**
     * Starts once, after the player is prepared.
     */
    void startPlayback() {
        // started stays true after the pause in onStop, so this does not start the same player
        // again.
        if (!started && prepared && mediaPlayer != null) {
            mediaPlayer.start();
            started = true;
            videoButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
            alertToHide(4);
        }
    }

    /**
     * Slides the bottom panel away after the given number of seconds if the clip is still
     * playing then; a tap on the video brings it back (FxPanelToggleListener).
     */
    void alertToHide(int seconds) {
        // Pending hides are dropped first, so only the latest request counts.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Playback and visibility are checked when the timer fires, not when it was set.
                if (mediaPlayer != null && mediaPlayer.isPlaying()
                        && bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                    bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.editor_bottom_out));
                }
            }
        }, seconds * 1000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            // The player is only paused here and stays allocated; it is released through the
            // surface callbacks.
            mediaPlayer.pause();
            videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
        }
    }

    @Override
    protected void onDestroy() {
        hideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void post(AbsMediaPlayer player, int what, int arg1, int arg2) {
        // The player rides along as the message object, so the handler can tell which player sent
        // each event.
        Message msg = eventHandler.obtainMessage(what, arg1, arg2, player);
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
        post(mp, 0x4001, percent, 0);
    }

    @Override
    public void onCompletion(AbsMediaPlayer mp) {
        post(mp, 0x4002, 0, 0);
    }

    @Override
    public boolean onError(AbsMediaPlayer mp, int what, int extra) {
        Logger.log("FxActivity", "player error " + what + "/" + extra);
        post(mp, 0x4003, what, extra);
        // The error is reported as handled after it is forwarded.
        return true;
    }

    @Override
    public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
        post(mp, 0x4004, what, extra);
        return true;
    }

    @Override
    public void onPrepared(AbsMediaPlayer mp) {
        post(mp, 0x4005, 0, 0);
    }

    @Override
    public void onProgressUpdate(AbsMediaPlayer mp, int position, int duration) {
        // Position and duration travel as arg1 and arg2, in ms.
        post(mp, 0x4006, position, duration);
    }

    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height) {
        post(mp, 0x4007, width, height);
    }
}
