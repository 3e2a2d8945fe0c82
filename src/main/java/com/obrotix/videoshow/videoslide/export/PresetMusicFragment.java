/*
 * Lists a fixed set of bundled songs. When first shown it reads display names from a string array,
 * shows a progress dialog and starts a FileLoadRunnable on a new thread. PresetMusicHandler then
 * checks the list, reports any stored background music and builds the adapter. Each row is a map
 * whose path points into the preload music folder. updatePlayState switches the type and isplay
 * flags so that at most one row is marked as playing.
 */
package com.obrotix.videoshow.videoslide.export;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.MusicActivity;
import com.obrotix.videoshow.videoslide.adapter.SimpleMapAdapter;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.util.MusicSettingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * Fragment for preset music display. Its handler also copies the preset files out of the raw resources.
 */
public class PresetMusicFragment extends Fragment {
	/**
	 * Filled by loadPresetMusic and given to the adapter. Rows use the same keys as the local
	 * list, plus express and music_express.
	 */
	List<HashMap<String, String>> musicList = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	SimpleMapAdapter musicAdapter;

	MusicResultListener resultListener;
	MusicSettingDialog musicSelector;
	private String currentName;
	private String currentArtist;
	HashMap<String, String> selectedMusic;
	Activity activity;
	MediaPlayer mediaPlayer;
	/**
	 * Display names read from R.array.music_preload_set_list in setUserVisibleHint, before the
	 * loading thread starts; loadPresetMusic needs at least five of them.
	 */
	private String[] preloadNames;
	private LinearLayout openOtherAppLayout;

	ProgressDialog loadingDialog = null;
	MediaDatabase mediaDatabase = null;
	Handler handler = new PresetMusicHandler(this);
	/**
	 * Cleared in onAttach and set by the handler after a non-empty load.
	 */
	boolean loaded;

	/**
	 * With this constructor activity stays null, so setUserVisibleHint starts no load.
	 */
	public PresetMusicFragment() {

	}
	public PresetMusicFragment(Activity activity, MediaPlayer mediaPlayer,
			MediaDatabase mediaDatabase) {
		super();
		this.activity = activity;
		this.mediaPlayer = mediaPlayer;

		this.mediaDatabase = mediaDatabase;
	}
	/**
	 * Rebuilds the list from five fixed rows, clearing it first so repeated calls add no
	 * duplicates. Each row pairs a file name from the application class with a placeholder artist,
	 * a duration in milliseconds and a display name. The application's arrays and preloadNames
	 * must each hold at least five entries, or an index exception is thrown.
	 */
	void loadPresetMusic(List<HashMap<String, String>> musicList) {

		String musicFileNames[] = FourVideoApplication.getMusicFileNames();
		int[] musicResIds = FourVideoApplication.getMusicResIds();
		String[][] musicInfo = {
				{ musicResIds[0] + "", musicFileNames[0], "artist", "102000",
						preloadNames[0] },
				{ musicResIds[1] + "", musicFileNames[1], "artist", "26000",
						preloadNames[1] },
				{ musicResIds[2] + "", musicFileNames[2], "artist", "74000",
						preloadNames[2] },
				{ musicResIds[3] + "", musicFileNames[3], "artist", "48000",
						preloadNames[3] },
				{ musicResIds[4] + "", musicFileNames[4], "artist", "50000",
						preloadNames[4] }

		};

		musicList.clear();
		for (int i = 0; i < musicInfo.length; i++) {
			currentName = musicInfo[i][1];
			currentArtist = musicInfo[i][2];

			// The duration text is parsed as milliseconds; "26000" is 26 seconds.
			int duration = (Integer.valueOf(musicInfo[i][3])).intValue();
			String express = musicInfo[i][4];

			// The file name is appended to PRELOAD_MUSIC_DIR with no separator added.
			String currentPath = MediaPaths.PRELOAD_MUSIC_DIR + currentName;
			HashMap<String, String> tempMap = new HashMap<String, String>();

			// The row shows the display name through music_express; the file name is kept under
			// music_name.
			tempMap.put("name", express);

			tempMap.put("artist", currentArtist);

			tempMap.put("time", SystemUtility.getTimeMinSecFormt(duration));
			tempMap.put("album_artist", "");

			tempMap.put("express", express);
			tempMap.put("music_name", currentName);
			tempMap.put("music_user", currentArtist);
			tempMap.put("music_express", express);
			tempMap.put("song_id", 0 + "");
			tempMap.put("album_id", 0 + "");

			tempMap.put("path", currentPath);
			tempMap.put("type", "false");
			tempMap.put("isplay", "false");
			musicList.add(tempMap);
		}
	}

	/**
	 * Toggles the row at position and clears every other row. A row already marked "true" is
	 * turned off and the player is stopped; otherwise the row is marked and its path is reported
	 * with codes 1 and 0. Passing -1 matches no row, so all flags clear and the player is not
	 * touched. Each row needs a non-null type, which loadPresetMusic sets.
	 */
	void updatePlayState(boolean isStop, int position) {
		HashMap<String, String> map;
		for (int i = 0; i < musicAdapter.getCount(); i++) {
			map = (HashMap<String, String>) musicAdapter.getItem(i);
			// Both static volumes are zeroed on each pass of the loop; with an empty adapter they
			// are left as they were.
			MusicActivity.sPlaybackVolumeLeft = 0.0f;
			MusicActivity.sPlaybackVolumeRight = 0.0f;
			if (i == position) {
				if (map.get("type").equals("true")) {
					map.put("type", "false");
					mediaPlayer.stop();
					map.put("isplay", "false");
				} else {
					map.put("type", "true");
					Intent backIntent = new Intent();
					backIntent.putExtra("path", map.get("path"));
					resultListener.onMusicResult(1, 0,
							backIntent);
					map.put("isplay", "true");
				}
			} else {
				map.put("type", "false");
				map.put("isplay", "false");
			}
		}
		musicAdapter.notifyDataSetChanged();
	}

	/**
	 * Must run after initViews has found listView. Rows show music_express and time. onScroll is
	 * called once, with first item 0 and every item counted as visible, before the binder is
	 * installed.
	 */
	public void setupAdapter() {
		musicAdapter = new SimpleMapAdapter<>(activity, musicList,
				R.layout.music_listview_item_preload, new String[] {
						"music_express", "time" }, new int[] {
						R.id.tx_music_item_name, R.id.tx_music_item_time });
		musicAdapter.setFooterVisible(true);
		listView.setAdapter(musicAdapter);
		listView.setOnScrollListener(musicAdapter);
		musicAdapter.onScroll(listView, 0, musicAdapter.getCount(),
				musicAdapter.getCount());
		musicAdapter.setViewBinder(new PresetAdapterBindListener(this));
	}

	/**
	 * The shared layout's "other app" row is hidden, so this tab offers no picker.
	 */
	public void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.choosevideo_listview);
		listView.setOnItemClickListener(new PresetMusicItemClickListener(this));
		openOtherAppLayout=(LinearLayout)rootView.findViewById(R.id.tv_OpenOtherApp_music);
		openOtherAppLayout.setVisibility(View.GONE);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Casts the host to MusicResultListener and MusicActivity, so any other host throws
	 * ClassCastException. Clearing loaded makes the next visible hint load again.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.loaded = false;
		resultListener = (MusicResultListener) activity;
		musicSelector = ((MusicActivity) activity).musicController;

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_music_local,
				container, false);

		initViews(rootView);

		return rootView;
	}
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
	 * A load starts whenever the tab becomes visible while loaded is false and an activity is set.
	 * preloadNames is read before the thread starts, and loadPresetMusic depends on it. Hiding a
	 * loaded tab clears all play flags, refreshes the list and stops the shared player.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) {
			if (!loaded && activity != null) {
				loadingDialog = new ProgressDialog(activity);
				loadingDialog.setMessage(activity.getResources().getString(
						R.string.loading));
				loadingDialog.show();
				preloadNames = activity.getResources().getStringArray(
						R.array.music_preload_set_list);
				new Thread(new FileLoadRunnable(this)).start();
			}
		} else {
			if (loaded) {
				updatePlayState(false, -1);
				musicAdapter.notifyDataSetChanged();
				mediaPlayer.stop();
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
}
