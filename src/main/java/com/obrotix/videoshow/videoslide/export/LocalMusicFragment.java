/*
 * Lists audio files found on the device and lets the user choose one, either from the list or
 * through a system picker. The first time the fragment becomes visible it shows a progress dialog
 * and starts a LoadLocalMusicTask on a new thread; that task fills musicList and posts to
 * LocalMusicHandler, which builds the adapter. A Uri returned from a picker also goes through
 * loadSongs, and the chosen song is then reported to the host and shown in its music setting
 * dialog. The host must implement MusicResultListener and be a MusicActivity.
 */
package com.obrotix.videoshow.videoslide.export;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.MusicActivity;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;
import com.obrotix.videoshow.videoslide.adapter.SimpleMapAdapter;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.FileUtils;
import com.obrotix.videoshow.videoslide.util.Md5Util;
import com.obrotix.videoshow.videoslide.util.MusicSettingDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * Fragment that lists the local audio files and lets the user pick one, also from another app.
 */
public class LocalMusicFragment extends Fragment {
	/**
	 * Each row is a map of string fields: name, artist, time, path, ids, and the play flags type
	 * and isplay. The adapter is created from this list.
	 */
	public List<HashMap<String, String>> musicList = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	public SimpleMapAdapter musicAdapter;

	/**
	 * Taken from the host activity in onAttach; stays null until then.
	 */
	MusicResultListener resultListener;
	/**
	 * The host MusicActivity's musicController, taken in onAttach.
	 */
	MusicSettingDialog musicSelector;
	/**
	 * Scratch values that readSongsFromCursor overwrites for each cursor row; they carry nothing
	 * useful between calls.
	 */
	private String currentName;
	private String currentArtist;
	private String currentPath;
	/**
	 * The song last chosen by a row tap or by a picked Uri; it is passed to the setting dialog.
	 */
	HashMap<String, String> selectedMusic;
	Activity activity;
	MediaPlayer mediaPlayer;
	private LinearLayout openOtherAppLayout;
	/**
	 * Keys are MD5 hashes of paths already added by readSongsFromCursor, so a path met twice, in
	 * one scan or a later one, is listed once. Only put and containsKey touch this map.
	 */
	private HashMap<String, Integer> seenPaths=new HashMap<String, Integer>();

	ProgressDialog loadingDialog = null;

	private MediaDatabase mediaDatabase = null;

	/**
	 * Set true by the handler after a non-empty load and cleared in onAttach; while it is true,
	 * setUserVisibleHint starts no new scan.
	 */
	public boolean loaded = false;
	/**
	 * Receives message 0 when the query throws and message 1 when the background scan ends.
	 */
	Handler handler = new LocalMusicHandler(this);
	public String pendingPath = null;
	/**
	 * Used both as the query's sort order and as the column read for the display name, so rows
	 * come back sorted by title and named by title.
	 */
	String sortOrder = MediaStore.Audio.Media.TITLE;

	/**
	 * With this constructor activity stays null, so setUserVisibleHint starts no load.
	 */
	public LocalMusicFragment() {

	}
	/**
	 * Keeps the activity for resources and content queries, and the shared player that is stopped
	 * when the tab is hidden.
	 */
	public LocalMusicFragment(Activity activity, MediaPlayer mediaPlayer,
			MediaDatabase mediaDatabase) {
		super();
		this.activity = activity;
		this.mediaPlayer = mediaPlayer;

		this.mediaDatabase = mediaDatabase;
	}

	/**
	 * Turns each cursor row into a song map and adds it to musicList unless its path hash was seen
	 * before. A row is skipped if it has no DATA column, if its path is null or shorter than five
	 * characters, or if the existing filter below rejects it. When musicUri is not null, every
	 * accepted row also becomes selectedMusic and is reported and shown.
	 */
	private void readSongsFromCursor(Cursor cursor,
			List<HashMap<String, String>> musicList, Uri musicUri) {
		if (null != cursor) {

			// Calls moveToNext once per row counted by getCount, so the cursor must start before
			// its first row.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToNext();
				long song_id = 0;
				long album_id = 0;
				if (cursor.getColumnCount() > 0
						&& cursor.getColumnIndex(MediaStore.Audio.Media.DATA) != -1) {
					currentPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));

					// Example: "/a.mp3" has length 6 and is kept; "a.mp" has length 4 and is
					// skipped.
					if (currentPath == null || currentPath.length() < 5)
						continue;
					// The fallback name is the text after the last slash: "/sdcard/Music/song.mp3"
					// gives "song.mp3". A title column, when present, replaces it.
					currentName = currentPath.substring(
							currentPath.lastIndexOf("/") + 1,
							currentPath.length());
					currentArtist = activity.getString(R.string.no_artist);
					if (cursor.getColumnIndex(sortOrder) != -1)
						currentName = cursor.getString(cursor
								.getColumnIndex(sortOrder));
					if (cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST) != -1)
						currentArtist = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					int duration = 0;
					if (cursor.getColumnIndex(MediaStore.Audio.Media.DURATION) != -1)
						duration = cursor
								.getInt(cursor
										.getColumnIndex(MediaStore.Audio.Media.DURATION));
					if (cursor.getColumnIndex(MediaStore.Audio.Media._ID) != -1)
						song_id = cursor
								.getLong(cursor
										.getColumnIndex(MediaStore.Audio.Media._ID));
					if (cursor
							.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID) != -1)
						album_id = cursor
								.getLong(cursor
										.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					Logger.debug(null, "song_id=" + song_id + "   album_id="
							+ album_id);
					// A null artist and the literal "<unknown>" both fall back to the no_artist
					// string.
					if (currentArtist == null
							|| "<unknown>".equals(currentArtist)) {
						currentArtist = activity.getString(R.string.no_artist);
					}
					if (currentPath != null) {
						// skip the app's own background music, empty files and ogg files
						if (!currentPath
								.endsWith("videoShowBgMusic."
										+ VideoEditUtils.getFileExtension(currentPath))
								&& FileUtils.getFileSize(currentPath) != 0
								&&!currentPath.endsWith(".ogg")) {
							// The dedup key is the hash of the full path. The map is still built
							// for a path seen before, because a picked Uri uses it below.
							String md5Path=Md5Util.md5Hex(currentPath);
							HashMap<String, String> tempMap = new HashMap<String, String>();

							tempMap.put("name", currentName);
							tempMap.put("artist", currentArtist);

							// DURATION is in milliseconds and is 0 when the column is absent; the
							// formatter turns it into minutes and seconds.
							tempMap.put("time",
									SystemUtility.getTimeMinSecFormt(duration));
							tempMap.put("album_artist", "");
							tempMap.put("music_name", currentName);
							tempMap.put("music_user", currentArtist);
							tempMap.put("song_id", song_id + "");
							tempMap.put("album_id", album_id + "");

							tempMap.put("path", currentPath);
							// Both play flags start as the string "false"; the item click
							// listeners reset them to the same value.
							tempMap.put("type", "false");
							tempMap.put("isplay", "false");

							if (!seenPaths.containsKey(md5Path)) {
								   seenPaths.put(md5Path,1);
								musicList.add(tempMap);
							}
							// Only a picked Uri reaches this branch; the background scan passes
							// null.
							if(musicUri!=null){
								this.selectedMusic=tempMap;
								// Only mp3, aac, 3ga and m4a are accepted. Any other extension
								// shows a toast and returns at once, so later rows are not read.
								if(!isSupportedAudioFormat(VideoEditUtils.getFileExtension(currentPath))){
									ToastUtil.show(this.activity.getResources().getString(R.string.unsupport_audio_format),-1,Toast.LENGTH_LONG);
									return;
								}
								Intent backIntent=new Intent();
								backIntent.putExtra("path", selectedMusic.get("path"));
								// The host is told first with codes 1 and 0, then the dialog
								// receives the same map.
								resultListener.onMusicResult(1, 0, backIntent);
								musicSelector.setMusic(selectedMusic);
								musicSelector.show();
							}
						}
					}
				}
			}
		}

	}
	/**
	 * Opens any app that offers audio content. The result arrives in onActivityResult under
	 * request code 1002.
	 */
	final void pickAudioFile(){
		Intent audioPickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		audioPickIntent.setType("audio/*");
		startActivityForResult(audioPickIntent,1002);
	}

	/**
	 * Must run after initViews, because it uses listView. It maps name, time, artist, music_name
	 * and music_user to the row's text views in that order. It then calls onScroll once, with
	 * first item 0 and a visible count equal to the item count, before installing the binder that
	 * wires each row's buttons.
	 */
	public void setupAdapter() {
		musicAdapter = new SimpleMapAdapter<>(activity, musicList,
				R.layout.music_listview_item, new String[] { "name", "time",
						"artist", "music_name", "music_user" }, new int[] {
						R.id.tx_music_item_name, R.id.tx_music_item_time,
						R.id.tx_music_item_artist, R.id.music_name,
						R.id.music_user });
		musicAdapter.setFooterVisible(true);
		listView.setAdapter(musicAdapter);
		listView.setOnScrollListener(musicAdapter);
		musicAdapter.onScroll(listView, 0, musicAdapter.getCount(),
				musicAdapter.getCount());
		musicAdapter.setViewBinder(new AdapterBindListener(this));
	}

	/**
	 * Finds the list and the "other app" row in the inflated layout. This runs from onCreateView,
	 * before any adapter exists.
	 */
	public void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.choosevideo_listview);
		listView.setOnItemClickListener(new LocalMusicItemClickListener(this));
		openOtherAppLayout=(LinearLayout)rootView.findViewById(R.id.tv_OpenOtherApp_music);
		openOtherAppLayout.setOnClickListener(new OpenOtherAppClickListener(this));
	}

	public void loadSongs(List<HashMap<String, String>> musicList, Uri musicUri) {
		Cursor cursor = null;
		try {
			if (musicUri != null) {
				ContentResolver cr = activity.getContentResolver();
				cursor = cr.query(musicUri, null, null, null, sortOrder);

			} else {
				ContentResolver cr = activity.getContentResolver();
				cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null, null, null, sortOrder);

			}
		} catch (Exception e) {
			// Message 0 makes the handler close the loading dialog and show an error toast.
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
			Logger.error("MusicActivity",
					"errer: database is locked,retrycout exceeded");
			e.printStackTrace();
			return;
		}
		if (musicUri != null && musicUri.toString().contains("file://")) {
			String musicPath = URLDecoder.decode(musicUri.toString().split(
					"file://")[1]);
			// The substring starts at the last slash itself, so "/sdcard/a.mp3" gives the name
			// "/a.mp3".
			int songNameStart = musicPath.lastIndexOf("/");
			int songNameEnd = musicPath.length();
			String songsname = musicPath.substring(songNameStart, songNameEnd);

			// Nothing is read from the cursor for a file Uri, so the artist is no_artist and the
			// duration is 0.
			String song_artist = activity.getString(R.string.no_artist);
			int song_duration = 0;
			HashMap<String, String> tempMap = new HashMap<String, String>();
			tempMap.put("name", songsname);
			tempMap.put("artist", song_artist);

			tempMap.put("time", SystemUtility.getTimeMinSecFormt(song_duration));
			tempMap.put("album_artist", "");

			tempMap.put("music_name", songsname);
			tempMap.put("music_user", song_artist);

			tempMap.put("song_id", 0 + "");
			tempMap.put("album_id",0 + "");

			tempMap.put("path", musicPath);
			tempMap.put("type", "false");
			tempMap.put("isplay", "false");
			// The outer test already required a Uri, so here the song is always reported and
			// shown, before the list checks below.
			if(musicUri!=null){
				this.selectedMusic=tempMap;
				Intent backIntent=new Intent();
				backIntent.putExtra("path", selectedMusic.get("path"));
				resultListener.onMusicResult(1, 0, backIntent);
				musicSelector.setMusic(selectedMusic);
				musicSelector.show();
			}
			// Compares paths ignoring case. Only when the last entry is reached without a match is
			// the map added: at the end for a null Uri, or at the front for a picked Uri that
			// passes the format check. An empty list runs no iterations, so nothing is added.
			for (int i = 0; i < musicList.size(); i++) {
				if (musicPath.equalsIgnoreCase(musicList.get(i).get("path"))) {
					break;
				} else if (!musicPath.equalsIgnoreCase(musicList.get(i).get(
						"path"))
						&& i == musicList.size() - 1 && musicUri == null) {
					musicList.add(tempMap);
					break;
				} else if (!musicPath.equalsIgnoreCase(musicList.get(i).get(
						"path"))
						&& i == musicList.size() - 1 && musicUri != null) {
					if(!isSupportedAudioFormat(VideoEditUtils.getFileExtension(musicPath))){
						ToastUtil.show(this.activity.getResources().getString(R.string.unsupport_audio_format),-1,Toast.LENGTH_LONG);
						return;
					}
					musicList.add(0, tempMap);
					break;
				}
			}


		} else {
			readSongsFromCursor(cursor, musicList, musicUri);
		}

		// The cursor is closed here, but the early return inside the loop above skips this step.
		if (cursor != null && cursor.isClosed() == false)
			cursor.close();
	}
	/**
	 * The comparison is case-sensitive, so "MP3" and null return false while "m4a" returns true.
	 */
	boolean isSupportedAudioFormat(String extension){
		if(extension!=null&&(extension.equals("mp3")||extension.equals("aac")||extension.equals("3ga")||extension.equals("m4a")))
			return true;
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	/**
	 * Any result that carries an Intent is loaded, whatever the request or result code; a null
	 * Intent is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){

			Uri musicUri=data.getData();
			loadSongs(musicList, musicUri);
		}
	}
	/**
	 * Casts the activity to both MusicResultListener and MusicActivity, so any other host throws
	 * ClassCastException here. Clearing loaded makes the next visible hint scan again.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.resultListener = (MusicResultListener) activity;
		this.musicSelector = ((MusicActivity) activity).musicController;
		this.loaded = false;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_music_local,
				container, false);

		initViews(rootView);

		return rootView;
	}

	/**
	 * Forwards pause and resume to the analytics agent, using the activity passed to the
	 * constructor.
	 */
	@Override
	public void onPause() {
		super.onPause();

		com.umeng.analytics.MobclickAgent.onPause(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

		com.umeng.analytics.MobclickAgent.onResume(activity);
	}
	/**
	 * A scan starts only when the tab becomes visible, loaded is false, an activity is set, and no
	 * loading dialog is showing; repeated hints during a scan therefore start no second thread.
	 * Hiding the tab after a load refreshes the list and stops the shared player, so mediaPlayer
	 * must be set by then.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) {
			if (!loaded && activity != null
					&& (loadingDialog == null || !loadingDialog.isShowing())) {
				loadingDialog = new ProgressDialog(activity);
				loadingDialog.setMessage(activity.getResources().getString(
						R.string.loading));
				loadingDialog.show();
				new Thread(new LoadLocalMusicTask(this)).start();
			}
		} else {
			if (loaded && musicAdapter != null) {
				musicAdapter.notifyDataSetChanged();
				mediaPlayer.stop();
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

}
