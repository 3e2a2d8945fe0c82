/*
 * Plays one section of an audio file, from startTime to endTime in milliseconds, inside an Android
 * service. onStartCommand reads the path, bounds and loop flag from the intent extras, prepares a
 * MediaPlayer at startTime and runs a PlaybackPositionTask every 250 ms on a daemon Timer. Callers
 * then control playback with play, pause, setVolume, seekAudio and updatePlayback, and each of
 * these does nothing until a player exists. onDestroy cancels the timer and task, then stops and
 * releases the player.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.Timer;

public class AudioService extends Service implements
		MediaPlayer.OnCompletionListener {

	/**
	 * Created once per service instance and returned by every onBind call.
	 */
	private final IBinder binder;
	MediaPlayer player;
	int startTime;
	int endTime;
	boolean loop = false;
	private Timer timer = null;
	private PlaybackPositionTask progressTask = null;
	private final int updateInterval = 250;

	public AudioService() {

		this.binder = new AudioServiceBinder(this);
	}

	public void play() {

		if (this.player != null) {
			this.player.start();
		}

	}

	public void setVolume(float left_, float right_) {

		if (this.player != null) {
			this.player.setVolume(left_, right_);
		}

	}

	/**
	 * time_ is the elapsed time within the section. Playback keeps running while time_ fits in the
	 * section length or loop is set, and a non-looping player pauses once its position is within
	 * 500 ms of endTime. With startTime 1000 and endTime 5000, time_ 4500 exceeds the length 4000,
	 * so the player pauses.
	 */
	public void updatePlayback(int time_) {

		if (this.player == null) {
			return;
		}
		if (this.loop || (time_ <= (this.endTime - this.startTime))) {

			if (this.player.getCurrentPosition() + 500 >= this.endTime) {
				if (this.loop) {
					if (!this.player.isPlaying()) {
						this.player.start();
					}
				} else {
					if (this.player.isPlaying()) {
						this.player.pause();
					}
				}
			} else {
				if (!this.player.isPlaying()) {
					this.player.start();
				}
			}
		} else {
			if (this.player.isPlaying()) {
				this.player.pause();
			}
		}

	}

	/**
	 * audio_time is an offset from startTime, folded into the section by the section length. With
	 * startTime 1000, endTime 5000 and loop set, audio_time 9000 seeks to 1000 + 9000 % 4000 =
	 * 2000. Near the end without loop, the player only pauses. Playback restarts only when
	 * viewvideo_playing is true.
	 */
	public void seekAudio(int audio_time, boolean viewvideo_playing) {
		if (this.player == null) {
			return;
		}
		Logger.debug("AudioService", "SeekAudio audio_time:" + audio_time
				+ "myViewPlaying:" + viewvideo_playing);

		if (audio_time + this.startTime + 500 >= this.endTime) {
			if (this.loop) {
				// A zero-length section would make the modulo divide by zero, so the offset is
				// used unchanged.
				if (this.endTime - this.startTime != 0) {
					this.player.seekTo(this.startTime
							+ audio_time % (this.endTime - this.startTime));
				} else {
					this.player.seekTo(this.startTime + audio_time);
				}

				if (viewvideo_playing) {
					if (!this.player.isPlaying()) {
						this.player.start();
					}
				}
			} else {
				if (this.player.isPlaying()) {
					this.player.pause();
				}
			}
		} else {
			if (this.endTime - this.startTime != 0) {
				this.player.seekTo(this.startTime + audio_time
						% (this.endTime - this.startTime));
			} else {
				this.player.seekTo(this.startTime + audio_time);
			}

			if (viewvideo_playing) {
				if (!this.player.isPlaying()) {
					this.player.start();
				}
			}
		}

	}

	public void pause() {
		if (this.player != null && this.player.isPlaying()) {
			this.player.pause();
		}
	}

	@Override
	public IBinder onBind(Intent paramIntent) {

		return this.binder;
	}

	/**
	 * Stops the service when the player reaches the end of its data.
	 */
	@Override
	public void onCompletion(MediaPlayer paramMediaPlayer) {

		stopSelf();

	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {

		Logger.debug("AUDIOSERVICE", "AudioService onDestroy entry");

		if (this.player != null) {

			if (this.timer != null) {
				this.timer.purge();
				this.timer.cancel();
				this.timer = null;
				if (progressTask != null) {
					this.progressTask.cancel();
				}
			}

			this.player.stop();
			this.player.release();
			this.player = null;
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Returns START_STICKY_COMPATIBILITY on a missing intent, missing extras or a failed
		// prepare, so the service is not restarted with data.
		if (intent == null) {
			Logger.debug("VIDEOEDIT", "AudioService onStartCommand intent is NULL");
			return Service.START_STICKY_COMPATIBILITY;
		} else {
			Bundle extras = null;
			String path = null;
			// Extras are read only when no player exists yet; later start commands reuse the
			// prepared player and its section whatever extras they carry.
			if (this.player == null) {

				extras = intent.getExtras();
				if (extras == null) {
					Logger.error("VIDEOEDIT",
							"AudioService onStartCommand Bundle is NULL");
					return Service.START_STICKY_COMPATIBILITY;
				} else {

					path = extras.getString("path");
					this.startTime = extras.getInt("starttime");
					this.endTime = extras.getInt("endtime");
					this.loop = extras.getBoolean("isLoop");

					this.player = new MediaPlayer();
					if (this.player == null) {
						return Service.START_STICKY_COMPATIBILITY;
					} else {

						try {
							this.player.stop();
							this.player.reset();
							this.player.setDataSource(path);
							this.player.prepare();
							this.player.setOnCompletionListener(this);
							// The listener and start position are set only after prepare succeeds.
							// Any failure releases the player, so the next start command builds a
							// new one.
							this.player.seekTo(this.startTime);

						} catch (Exception localException) {
							localException.printStackTrace();
							this.player.release();
							this.player = null;

							return Service.START_STICKY_COMPATIBILITY;
						}

						if (this.timer == null) {
							this.timer = new Timer(true);
						}
					}

				}
			}

			// A playing player keeps its current timer and task. Otherwise the old task is
			// cancelled and replaced, so only one task runs on the timer.
			if (!this.player.isPlaying()) {
				this.player.setLooping(this.loop);

				if (this.timer != null) {
					this.timer.purge();
				} else {
					this.timer = new Timer(true);
				}

				if (this.progressTask != null) {

					try {
						this.progressTask.cancel();
						this.progressTask = null;
					} catch (Exception localException3) {
						localException3.printStackTrace();
					}

				}

				this.progressTask = new PlaybackPositionTask(this);

				this.timer.schedule(this.progressTask, 0L,
						this.updateInterval);

			}

		}

		return Service.START_STICKY;

	}

}
