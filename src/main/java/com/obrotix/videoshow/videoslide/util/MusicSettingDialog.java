/*
 * Shows a full-screen music setting panel as a view added straight to the window manager. It lets
 * the user pick a play range, a loop flag and a music-to-video volume split, and saves them as the
 * project's background music. show() attaches the view, then initViews fills it from music given
 * to setMusic or else from the background music stored in the media database. It also wires
 * listener classes that write back into this object's package-visible fields, which confirmMusic
 * later reads.
 */
package com.obrotix.videoshow.videoslide.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.export.MusicResultListener;
import com.obrotix.videoshow.videoslide.tool.MusicRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.util.HashMap;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

/***
 * Music setting dialog, shown as a view added to the window manager.
 */
public class MusicSettingDialog {
	private LayoutInflater inflater = null;
	Context context = null;
	private String startTimeText;
	private String endTimeText;
	private SeekBar voiceSeekBar;
	private TextView nameText;
	private TextView playTimeText;
	private Button addButton;
	private Button cancelButton;
	Button playButton;

	TextView startTimeView;
	TextView endTimeView;
	TextView musicVolumeText;
	TextView voiceVolumeText;
	ImageView loopImage;
	MediaPlayer player;

	MusicRangeSeekBar rangeSeekBar;
	/**
	 * Music chosen through setMusic, keyed by "path", "name" and "time"; when non-null it takes
	 * precedence over the stored background music.
	 */
	HashMap<String, String> selectedMusic;
	SoundEntity bgmEntity;

	private String musicPath;

	private String musicName;
	private String musicTime;
	/**
	 * Play range in milliseconds of the player's track; endTime 0 means not yet set.
	 */
	int startTime;
	int endTime;
	WindowManager windowManager;

	MusicResultListener callback;
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	View dialogView;

	// 音乐与视频之间的声音关系
	int musicSetVideo = 50, musicSetVoice = 50;
	/**
	 * Player gains from 0 to 1, derived from the volume bar by VolumeSeekBarListener.
	 */
	float musicVolume, videoVolume;

	MediaDatabase mediaDatabase = null;
	boolean loopEnabled = true, showing = false;
	/**
	 * True after setMusic receives a path that differs, ignoring case, from the last one set or
	 * confirmed; cancel, add and setShowing reset it.
	 */
	public boolean pathChanged = false;

	public MusicSettingDialog(Context context, MediaPlayer player,
			MusicResultListener callback, MediaDatabase mediaDatabase) {
		this.context = context;
		this.player = player;
		this.callback = callback;
		this.mediaDatabase = mediaDatabase;
	}

	/**
	 * Runs on every show, so listeners, range and volume are rebuilt from the current fields each
	 * time.
	 */
	private void initViews(View dialogView) {

		nameText = (TextView) dialogView.findViewById(R.id.tv_musicsetting_name);
		playTimeText = (TextView) dialogView.findViewById(R.id.tv_music_playtime);

		startTimeView = (TextView) dialogView.findViewById(R.id.tx_music_starttime);
		endTimeView = (TextView) dialogView.findViewById(R.id.tx_music_endtime);
        musicVolumeText = (TextView) dialogView.findViewById(R.id.tx_voice_musicset1);
        voiceVolumeText = (TextView) dialogView.findViewById(R.id.tx_voice_musicset2);

		playButton= (Button) dialogView.findViewById(R.id.bt_musicsetting_item_play);
		loopImage = (ImageView) dialogView.findViewById(R.id.bt_musicopen_loop);

		addButton = (Button) dialogView.findViewById(R.id.bt_musicsetting_add);
		cancelButton = (Button) dialogView.findViewById(R.id.bt_musicsetting_cancel);
		rangeSeekBar = (MusicRangeSeekBar) dialogView
				.findViewById(R.id.music_rangeseekbar);
		voiceSeekBar = (SeekBar) dialogView.findViewById(R.id.voice_seekbar);

		cancelButton.setOnClickListener(new MusicSettingClickListener(this));
		addButton.setOnClickListener(new MusicSettingClickListener(this));
		playButton.setOnClickListener(new MusicSettingClickListener(this));
		loopImage.setOnClickListener(new MusicSettingClickListener(this));
		playButton.setSelected(true);

		if (selectedMusic != null) {
			nameText.setText(selectedMusic.get("name"));
			playTimeText.setText(selectedMusic.get("time"));

			if (endTime == 0) {
				endTime = player.getDuration();
			}
			musicSetVideo = 50;
		}

		// Stored background music is re-read on each show, so values saved by confirmMusic appear
		// the next time.
		bgmEntity = mediaDatabase.getBGM();

		if (selectedMusic == null && bgmEntity != null) {
			nameText.setText(bgmEntity.name);
			playTimeText.setText(SystemUtility.getTimeMinSecFormt(bgmEntity.duration));
			if (endTime == 0) {
				endTime = bgmEntity.duration;
			}
			loopEnabled = bgmEntity.isLoop;
			musicSetVideo = bgmEntity.musicset_video;

		}

		if (loopEnabled) {
			loopImage.setBackgroundResource(R.drawable.music_setting_loop_open);
		} else {
			loopImage.setBackgroundResource(R.drawable.music_setting_loop_close);
		}

		rangeSeekBar
				.setOnRangeSeekBarChangeListener(new MusicRangeChangeListener(this));
		rangeSeekBar
				.setOnLeftRangeSeekBarChangeListener(new LeftRangeChangeListener(
						this));

		// The range comes from one of three sources. Newly selected music gets the full track.
		// Stored background music restores its saved start and end as fractions of the duration
		// (30000 of 120000 ms gives 0.25). With neither, the full track is used.
		if (selectedMusic != null) {
			rangeSeekBar.setNormalizedMinValue(0d);
			rangeSeekBar.setNormalizedMaxValue(1d);
			startTime = 0;
			player.seekTo(startTime);
			endTime = player.getDuration();
		} else if (selectedMusic == null && bgmEntity != null) {
			startTime = bgmEntity.start_time;
			endTime = bgmEntity.end_time;

			rangeSeekBar.setNormalizedMinValue(((float) startTime)
					/ player.getDuration());
			rangeSeekBar.setNormalizedMaxValue(((float) endTime)
					/ player.getDuration());
			player.seekTo(startTime);
		} else {
			rangeSeekBar.setNormalizedMinValue(0d);
			rangeSeekBar.setNormalizedMaxValue(1d);
			startTime = 0;
			endTime = player.getDuration();
		}

		startTimeView.setText(SystemUtility.getTimeMinSecFormt(startTime));
		endTimeView.setText(SystemUtility.getTimeMinSecFormt(endTime));

		musicVolumeText.setText(musicSetVideo+"%");
		voiceVolumeText.setText(100 - musicSetVideo+"%");
		// The player plays at the music share of the split, so musicSetVideo 30 gives volume 0.7
		// on both channels.
		player.setVolume((100 - musicSetVideo) / 100f ,(100 - musicSetVideo) / 100f);

		voiceSeekBar.setMax(100);
		voiceSeekBar.setProgress(musicSetVideo);
		voiceSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
	}

    /**
     * Stores the selected music as background music and reports it back.
     */
	final void confirmMusic(HashMap<String, String> m, boolean silent) {
		// Only mp3, aac, 3ga, m4a and 3gp extensions, compared exactly in lower case, are
		// accepted. Any other type stops the player and shows an unsupported-format toast.
		startTimeText = String.valueOf(startTime);
		endTimeText = String.valueOf(endTime);
		musicPath = m.get("path");
		musicName = m.get("name");
		musicTime = m.get("time");

		String extension = VideoEditUtils.getFileExtension(musicPath);
		if (extension != null
				&& (extension.equals("mp3") || extension.equals("aac")
						|| extension.equals("3ga") || extension.equals("m4a") || extension
							.equals("3gp"))) {
			// silent skips marking the map as not playing and leaves the player running.
			if (!silent) {
				m.put("type", "false");
				m.put("isplay", "false");
				player.stop();
			}
			SoundEntity bgm = mediaDatabase.getBGM();
			// With no background music stored yet, a new entry is added and re-read, so the
			// callback gets the stored object; otherwise the existing entry is updated in place.
			if (bgm == null) {

				mediaDatabase.addBGM(musicName, musicPath, startTime, endTime,
						player.getDuration(), loopEnabled, musicSetVideo);
				bgm = mediaDatabase.getBGM();
			} else {
				bgm.path = musicPath;
				bgm.local_path = musicPath;
				bgm.name = musicName;
				bgm.start_time = startTime;
				bgm.end_time = endTime;
				bgm.isLoop = loopEnabled;
				bgm.musicset_video = musicSetVideo;
				mediaDatabase.musicset_voice = musicSetVideo;
				mediaDatabase.updateBGM(bgm);
			}
			Intent data = new Intent();
			data.putExtra("name", musicName);
			data.putExtra("item", bgm);
			data.putExtra("musicset_video", musicSetVideo);
			data.putExtra("musicset_voice", musicSetVoice);
			// Request code 2 reports the saved music; the draft is then refreshed and saved from
			// the media database.
			callback.onMusicResult(2, 0, data);

			FourVideoApplication.getInstance().getDraftBoxHandler()
					.setDraftBoxData(mediaDatabase, null, null, false);
			FourVideoApplication.getInstance().getDraftBoxHandler()
					.saveDraftBoxData(null, false, false);
		} else {
			player.stop();
			ToastUtil.show(context.getResources().getString(R.string.unsupport_audio_format), -1, 1);
		}
	}

	private void showDialogView() {
		// The view is inflated once, on the first show, and reused. addView runs only while the
		// view has no parent, so a repeated show does not attach it twice.
		if (inflater == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialogView = inflater.inflate(R.layout.dialog_music_setting,
					null);
		}

		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}

		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		// Not focusable, so key input stays with the window underneath while the panel fills the
		// screen.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;

		if (dialogView.getParent() == null) {
			windowManager.addView(dialogView, layoutParams);
		}

		initViews(dialogView);
	}

	/***
	 * show music setting dialog
	 */
	public void show() {
		showing = true;
		showDialogView();
	}

	public void setMusic(HashMap<String, String> music) {
		// The paths are compared only once a path is known, so the first setMusic leaves
		// pathChanged false. Looping is re-enabled for each new selection.
		if (musicPath != null
				&& !(music.get("path").equalsIgnoreCase(musicPath))) {
			pathChanged = true;
		} else {
			pathChanged = false;
		}
		this.selectedMusic = music;
		musicPath = selectedMusic.get("path");
		loopEnabled = true;
	}

	public void setShowing(boolean st) {
		pathChanged = false;
		showing = st;
	}

	public void clearMusic() {
		selectedMusic = null;
	}

	public void dismiss() {
		// Stops a playing preview and detaches the view; exceptions are printed and swallowed, and
		// showing is left as it was.
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (windowManager != null && dialogView != null)
				windowManager.removeViewImmediate(dialogView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isShowing() {
		return showing;
	}

}
