/*
 * Lets the user choose background music for a project carried in the intent as a serialized
 * MediaDatabase, previews it on a single MediaPlayer and hands the updated database back through
 * setResult. onCreate must read the database before initViews, which calls getBGM on it, and must
 * create the player before the MusicSettingDialog is built, since the dialog is given the same
 * player and database. A choice arrives either through onActivityResult for request code 1 with
 * result codes 2 and 3, or through the MusicResultListener callback onMusicResult with types 1 to
 * 3. playMusic restarts the shared player and drives a PlaybackProgressTask from a daemon Timer
 * every 250 ms, and onDestroy cancels that timer and releases the player.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.export.LocalMusicFragment;
import com.obrotix.videoshow.videoslide.export.MusicResultListener;
import com.obrotix.videoshow.videoslide.util.MusicSettingDialog;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

public class MusicActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener, ViewPager.OnPageChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, MusicResultListener {
    int selectedStartTime;
    int selectedEndTime;
    MediaPlayer mediaPlayer;
    Context context;
    String startTime;
    String endTime;
    String filePath;

    public static float sPlaybackVolumeLeft = 0f;

    public static float sPlaybackVolumeRight = 0f;

    /** Start of the selected music range on the 0..100 scale of the range bar. */
    public static float rangeMinValue = 0f;
    String[] tabTitles;
    private RadioGroup navBar;
    private RadioButton preloadTab;
    private RadioButton localTab;
    private ImageView navIndicator;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    private TextView backText;
    private Button okButton;
    private FrameLayout bottomLayout;

    String currentPath = "";

    LinearLayout addLayout;
    TextView nameText;
    TextView timeText;
    Button deleteButton;

    TextView infoText;

    Fragment currentFragment;

    /**
     * Receives any activity result whose low 16 bits are not 1; such results are dropped while it
     * is null.
     */
    LocalMusicFragment resultHandler;

    boolean isPrepared;

    /**
     * Shares mediaPlayer and mediaDatabase with this activity; when it is showing, the back key
     * dismisses it instead of finishing.
     */
    public MusicSettingDialog musicController;

    /**
     * Read from the serializableData extra; initViews and both result branches call getBGM on it
     * without a null check, so the caller must supply it.
     */
    MediaDatabase mediaDatabase = null;

    /**
     * Both default to 50 when the musicset_video and musicset_voice extras are absent, and the
     * back key sends both back unchanged; the video setting is also passed to addBGM.
     */
    int videoVolumeSetting = 50;
    int voiceVolumeSetting = 50;

    Button loopButton;
    Button setButton;

    /**
     * Left edge of the tab the indicator last moved to, used as the start x of the next slide
     * animation.
     */
    private int sliderOffset = 0;
    private String[] projection = {MediaStore.Audio.Media.DATA};
    /**
     * Set only when onPause actually paused playback, so onResume restarts only what it stopped.
     */
    boolean wasPlayingOnPause = false;
    /**
     * Applied to the player on each playMusic call.
     */
    boolean looping = true;

    /**
     * Created by the first playMusic call as a daemon timer, so it does not keep the process
     * alive, and reused for later tracks until onDestroy cancels it.
     */
    private Timer progressTimer = null;
    /**
     * Replaced on every successful playMusic call after the previous task is cancelled, so only
     * the newest track's task keeps ticking.
     */
    private PlaybackProgressTask progressTask = null;
    /**
     * A 250 ms period gives four progress updates per second, with the first one run at once.
     */
    private final int progressIntervalMs = 250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableData");
        videoVolumeSetting = getIntent().getIntExtra("musicset_video", 50);
        voiceVolumeSetting = getIntent().getIntExtra("musicset_voice", 50);
        // Must run before the MusicSettingDialog is built, because the dialog is handed the
        // mediaPlayer reference at construction.
        initPlayer();
        context = this;
        initViews();
        musicController = new MusicSettingDialog(this, mediaPlayer, this, mediaDatabase);
    }

    public void initPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * prepare() is synchronous, so a bad path or unreadable file throws here; the exception is
     * printed and the rest of the method, including the timer steps, is skipped.
     */
    public void playMusic(final String OSPath) {
        try {
            // stop and reset bring the player back to the idle state that setDataSource requires,
            // whatever was playing before.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(OSPath);
            mediaPlayer.prepare();
            // The prepared event is posted to this thread's looper, so this listener, registered
            // after prepare() returned, still receives it and starts playback.
            mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this, OSPath));
            // isDaemon is true, and the same timer is reused for every later track.
            if (progressTimer == null)
                progressTimer = new Timer(true);

            mediaPlayer.setLooping(looping);

            // Cancels the previous track's task so it stops ticking; purge drops tasks cancelled
            // earlier from the timer queue.
            if (progressTimer != null) {
                progressTimer.purge();
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }

            }
            progressTask = new PlaybackProgressTask(this);
            progressTimer.schedule(progressTask, 0, progressIntervalMs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // The mask keeps the low 16 bits because the support FragmentActivity puts a fragment
        // index in the upper bits of request codes started from fragments; for example 0x10001 &
        // 0xffff is 1, so such a request still lands here.
        if (1 == (requestCode & 0xffff)) {
            // Result 2 previews the chosen track: it starts playback, shows the name and length,
            // and records the track as the project's background music while this screen stays
            // open.
            if (resultCode == 2) {
                String name = data.getStringExtra("title");
                String path = data.getStringExtra("file");
                // A null or empty file extra leaves the player, views and database untouched.
                if ((path != null) && (!path.equals(""))) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                    }
                    // Player errors above are swallowed, so these view and database updates still
                    // run with whatever duration the player reports.
                    addLayout.setVisibility(View.VISIBLE);
                    nameText.setText(name);
                    timeText.setText(SystemUtility.getTimeMinSecFormt(mediaPlayer.getDuration()));

                    infoText.setVisibility(View.GONE);
                    // Adds a background entry if none exists; otherwise the existing one is
                    // pointed at the new file with start 0 and end at the full duration, so any
                    // earlier trim is dropped.
                    SoundEntity bgm = mediaDatabase.getBGM();
                    if (bgm == null)
                        mediaDatabase.addBGM(name, path, 0, mediaPlayer.getDuration(), mediaPlayer.getDuration(), true,
                                videoVolumeSetting);
                    else {
                        bgm.path = path;
                        bgm.start_time = 0;
                        bgm.name = name;
                        bgm.end_time = mediaPlayer.getDuration();
                        mediaDatabase.updateBGM(bgm);
                    }
                }
            } else if (resultCode == 3) {
                String name = data.getStringExtra("title");
                String path = data.getStringExtra("file");

                if ((path != null) && (!path.equals(""))) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                    }

                    SoundEntity bgm = mediaDatabase.getBGM();

                    // A new entry gets false here where the result-2 branch passes true.
                    if (bgm == null)
                        mediaDatabase.addBGM(name, path, 0, mediaPlayer.getDuration(), mediaPlayer.getDuration(), false,
                                videoVolumeSetting);
                    else {
                        // Unlike result 2, the existing entry keeps its old name; only the path
                        // and times change.
                        bgm.path = path;
                        bgm.start_time = 0;
                        bgm.end_time = mediaPlayer.getDuration();
                        mediaDatabase.updateBGM(bgm);
                    }
                    Intent intent = new Intent(context, EditorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("serializableData", mediaDatabase);
                    intent.putExtras(bundle);
                    setResult(2, intent);
                    finish();
                }
            }
        } else {
            if (resultHandler != null) {
                resultHandler.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    protected void onPause() {
        try {
            // A player that is already paused or stopped leaves the flag false.
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                wasPlayingOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            if (null != mediaPlayer && wasPlayingOnPause) {
                mediaPlayer.start();
                wasPlayingOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Needs mediaDatabase already set, since the loop button's initial state is read from its
     * background entry.
     */
    public void initViews() {
        MusicSelectListener selectListener = new MusicSelectListener(this);
        backText = (TextView) this.findViewById(R.id.bt_music_back);
        backText.setOnClickListener(selectListener);
        okButton = (Button) this.findViewById(R.id.bt_music_ok);
        okButton.setOnClickListener(selectListener);

        bottomLayout = (FrameLayout) this.findViewById(R.id.fm_music_bottom);
        // The bottom panel stays hidden until onMusicResult type 3 reports a chosen sound.
        bottomLayout.setVisibility(View.GONE);

        addLayout = (LinearLayout) this.findViewById(R.id.ln_music_add);
        nameText = (TextView) this.findViewById(R.id.tx_music_add_name);
        timeText = (TextView) this.findViewById(R.id.tx_music_add_time);
        loopButton = (Button) this.findViewById(R.id.bt_music_loop);

        // With no background entry the loop button keeps its layout default.
        SoundEntity bgmEntity = mediaDatabase.getBGM();
        if (bgmEntity != null) {
            loopButton.setSelected(bgmEntity.isLoop);
        }

        loopButton.setOnClickListener(new BgmLoopClickListener(this));

        deleteButton = (Button) this.findViewById(R.id.bt_music_delete);
        deleteButton.setOnClickListener(new MusicClearListener(this));

        setButton = (Button) this.findViewById(R.id.bt_music_set);
        setButton.setOnClickListener(new MusicPlayClickListener(this));

        infoText = (TextView) this.findViewById(R.id.tx_music_info);

        // The titles for the tabs
        tabTitles = new String[] {
                getResources().getString(com.obrotix.videoshow.videoslide.R.string.music_preload),
                getResources().getString(com.obrotix.videoshow.videoslide.R.string.music_my_local) };

        fragments = new ArrayList<Fragment>();

        // get the view pager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);

        // the tab indicator
        navIndicator = (ImageView) findViewById(R.id.music_nav_indicator);
        navBar = (RadioGroup) findViewById(R.id.music_nav_bar);
        preloadTab = (RadioButton) findViewById(R.id.music_nav_preload);
        localTab = (RadioButton) findViewById(R.id.music_nav_local);

        navBar.setOnCheckedChangeListener(this);

        // size the tab indicator from the screen metrics and the nav bar's children
        float width[] = VideoEditUtils.getScreenMetrics(this);

        // The indicator width is width[0] minus sliderWidth, divided by (children / titles) + 1.
        // With two titles and two or three radio-group children the divisor is 2, because 3 / 2
        // truncates to 1; for example width[0] 1080 and sliderWidth 4 give (1080 - 4) / 2 = 538
        // pixels.
        int sliderWidth = (int) (navBar.getChildCount() * width[2] / tabTitles.length);
        int sliderTabWidth = ((int) width[0] - sliderWidth) / ((navBar.getChildCount() / tabTitles.length) + 1);
        ViewGroup.LayoutParams params = navIndicator.getLayoutParams();
        params.width = sliderTabWidth;

        navIndicator.setLayoutParams(params);

        MusicPagerAdapter pagerAdapter = new MusicPagerAdapter(this, getSupportFragmentManager());

        fragments = new ArrayList<Fragment>();

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkedTabIndex = 0;
        switch (checkedId) {
        case R.id.music_nav_preload:
            checkedTabIndex = 0;
            break;
        case R.id.music_nav_local:
            // Preload is 0 and local is 2, and the same index is passed to the pager and to
            // navBar.getChildAt. The page-change callback onPageSelected(int) maps pages 0 and 1 back to these
            // buttons.
            checkedTabIndex = 2;
            break;
        }
        viewPager.setCurrentItem(checkedTabIndex, true);
        // Slides the indicator from the previous tab's left edge to the checked child's left edge,
        // and fillAfter keeps it at the end position. sliderOffset is updated afterwards so the
        // next slide starts there; moving from 0 to a child at 540 animates x from 0 to 540.
        TranslateAnimation animation = new TranslateAnimation(sliderOffset, navBar.getChildAt(checkedTabIndex).getLeft(), 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
        animation.setFillAfter(true);

        navIndicator.startAnimation(animation);
        sliderOffset = navBar.getChildAt(checkedTabIndex).getLeft();
    }

    /**
     * Type 1 previews the path extra, type 2 attaches the database to the given intent, returns it
     * as result 1 and finishes, and type 3 fills the bottom panel from a SoundEntity item extra;
     * any other type does nothing.
     */
    @Override
    public void onMusicResult(int type, int code, Intent data) {
        switch (type) {
        case 1: {
            String path = data.getStringExtra("path");
            playMusic(path);
            break;
        }
        case 2: {
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializableData", mediaDatabase);
            data.putExtras(bundle);
            setResult(1, data);
            finish();
            break;
        }

        case 3: {
            bottomLayout.setVisibility(View.VISIBLE);
            // 获得音频
            SoundEntity sound = (SoundEntity) data.getSerializableExtra("item");
            nameText.setText(sound.name);
            nameText.requestFocus();
            nameText.setVisibility(View.VISIBLE);
            // Shows the trimmed length, end minus start: a sound spanning 5000 to 65000 ms shows
            // 60000 ms formatted by SystemUtility.
            timeText.setText(SystemUtility.getTimeMinSecFormt(sound.end_time - sound.start_time));
            infoText.setVisibility(View.GONE);
            // The chosen range and path are kept in fields as strings.
            startTime = String.valueOf(sound.start_time);
            endTime = String.valueOf(sound.end_time);
            filePath = sound.path;// 音频路径
            addLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            loopButton.setSelected(sound.isLoop);
            break;
        }
        }
    }

    /**
     * 音频播完之后
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the finished player, and playMusic resets it before the next source is loaded;
        // while looping is on, MediaPlayer does not report completion.
        if (mp != null) {
            mp.stop();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no further progress tasks run once the player is
        // released; release comes last because the player cannot be used afterwards.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back stops playback and sets result 1 carrying the database and both volume settings.
        // When the setting dialog is showing, only the dialog closes and the activity stays, with
        // that result already set for a later exit.
        case KeyEvent.KEYCODE_BACK: {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

            Intent intent = new Intent(context, EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializableData", mediaDatabase);
            intent.putExtras(bundle);
            intent.putExtra("musicset_video", videoVolumeSetting);
            intent.putExtra("musicset_voice", voiceVolumeSetting);
            setResult(1, intent);
            if (musicController.isShowing()) {
                musicController.setShowing(false);
                musicController.dismiss();
            } else{
                finish();
            }

            break;
        }
        default:
            return super.onKeyDown(keyCode, event);
        }
        // Reached only after the back key is handled above; super.onKeyDown is not called for it.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // RadioGroup.check calls onCheckedChanged only when the checked button changes, so
                // a page that already matches its button triggers nothing.
                navBar.check(R.id.music_nav_preload);
                break;
            case 1:
                navBar.check(R.id.music_nav_local);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
}
