/*
 * Lets the user pick video and image clips from media folders, either building a multi-clip
 * project or choosing one file for a single-purpose tool. Control moves from a folder list
 * (listView) to a grid of one folder's items, and picked clips are added to mediaDatabase and
 * shown in the horizontal strip at the bottom. Intent extras read in initData set the mode:
 * "bottom_show" switches between multi-select and single pick, "editortype" chooses the
 * single-pick target, and "type" controls the back result. Folder data lives in MainActivity2's
 * static clipList, which this screen clears, fills through MediaLibrary and resets on destroy.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.ClipAdapter;
import com.obrotix.videoshow.videoslide.adapter.EditListAdapter;
import com.obrotix.videoshow.videoslide.adapter.GridDetailAdapter;
import com.obrotix.videoshow.videoslide.tutorial.OverlayElement;
import com.obrotix.videoshow.videoslide.tutorial.OverlayView;
import com.obrotix.videoshow.videoslide.imageloader.MediaLibrary;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.AlbumInfo;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.HorizontalListView;
import com.obrotix.videoshow.videoslide.tool.MediaItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;

public class EditorChooseActivityNew extends Activity implements AdapterView.OnItemClickListener {
	private String editorType;
	/**
	 * True only when the "type" extra equals "input"; when false, back from the folder list
	 * returns mediaDatabase with result code 4, and it is also handed to the strip's delete
	 * layout.
	 */
	boolean isInputType;
	private String loadType;
	private String bottomShow;
	private TextView titleView;
	private TextView titleClickView;
	private Button addFileButton;
	private Button backButton;

	private ListView listView;
	EditListAdapter folderAdapter;
	GridView gridView;
	GridDetailAdapter gridAdapter;
	HorizontalListView horizontalList;
	com.obrotix.videoshow.videoslide.adapter.ClipAdapter bottomAdapter;
	LinearLayout bottomLayout;
	private int thumbnailSize;
	private int thumbnailSpacing;

	private FrameLayout deleteFrame;
	Context context;
	Button confirmButton;
	TextView detailText;
	FrameLayout guideAnchor;
	OverlayView guideView;
	List<OverlayElement> guideItems = new ArrayList<OverlayElement>();
	int imageThumbnailSize = 1;

	final HashMap<String, LinkedList<String>> folderClipsMap = new HashMap<String, LinkedList<String>>();
	MediaDatabase mediaDatabase = null;
	/**
	 * Static, so other classes can read it without an instance; onCreate resets it to false and
	 * any grid click sets it to true, in either mode.
	 */
	public static boolean clipPicked = false;
	/**
	 * Keeps showGuideChoose to at most one attempt per instance, on the first multi-select grid
	 * click.
	 */
	boolean guideShown;
	Handler handler;
	TextView clipInfoText;
	/**
	 * Shared with the grid adapter and keyed by the MD5 hex of a clip path; onCreate clears it,
	 * and a successful add removes that clip's key.
	 */
	HashMap<String, Integer> clipCheckedMap = new HashMap<String, Integer>();

	/**
	 * Sorts the list in place; sortType is the same value stored as the sort preference (0 or 1 in
	 * showChooseMenu).
	 */
	final void sortItems(final int sortType, List<AlbumInfo> clips) {
		Collections.sort(clips, new ClipSortComparator(this, sortType));
	}

	/**
	 * Lets helper classes of this screen start the editor.
	 */
	static void startEditorFrom(EditorChooseActivityNew activity, boolean isSquare) {
		activity.startEditor(isSquare);
	}

	/**
	 * Passing true forces square mode; otherwise the stored square setting decides, and the result
	 * picks the default theme added to mediaDatabase.
	 */
	private void startEditor(boolean isSquare) {
		if (isSquare) {
			isSquare = true;
		} else {
			isSquare = AppPreferences.isSquareModeOn(context);
		}
		mediaDatabase.addThemeDefault(isSquare);
		// A square image project also gets the first preloaded music file as background music, but
		// only when that file exists on disk.
		if (isSquare && loadType.equals("image")) {
			String[] music_names = FourVideoApplication.getMusicFileNames();
			String musicPath = MediaPaths.PRELOAD_MUSIC_DIR + music_names[0];
			String nameString[] = context.getResources().getStringArray(
					R.array.music_preload_set_list);
			File file = new File(musicPath);
			if (file.exists()) {
				// The label comes from index 0 of the preload name array, matching index 0 of the
				// music file names; the numeric arguments are fixed values.
				mediaDatabase.addBGM(nameString[0], musicPath, 0, 102000,
						102000, true, 50);
			}
		}
		Intent intent = new Intent(context, EditorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("serializableImgData", mediaDatabase);
		intent.putExtras(bundle);
		List<String> extraList = new ArrayList<String>();
		// The playlist holds only the first clip's path, or is empty when no clip was picked; the
		// whole project travels in the serialized bundle.
		if (mediaDatabase.getClipArray().size() > 0) {
			extraList.add(mediaDatabase.getClipArray().get(0).path);
		}
		intent.putExtra("selected", 0);
		intent.putExtra("playlist", (ArrayList<String>) extraList);
		startActivity(intent);
		// The chooser closes, so returning from the editor skips this screen.
		finish();
	}

	/**
	 * Returns a file system path for a picked item, or null when the content query yields no
	 * cursor or no rows.
	 */
	private String getPathFromUri(Uri uri) {
		String path = null;
		if (uri.toString().contains("file://")) {
			String[] temp_uri = uri.toString().split("file://");
			path = temp_uri[1];
		} else {
			// Text from "flg=" onward is dropped and the rest reparsed before the content query.
			if (uri.toString().contains("flg=")) {
				String[] temp_uri = uri.toString().split("flg=");
				uri = Uri.parse(temp_uri[0]);
			}
			ContentResolver cr = this.getContentResolver();
			String[] projection = mediaColumns;
			int column_index = 0;
			Cursor c = cr.query(uri, projection, null, null, null);
			if (c != null) {
				// getColumnIndexOrThrow throws if a listed column is missing; the index kept is
				// the one from the last entry of mediaColumns.
				for (int i = 0; i < projection.length; ++i) {
					column_index = c.getColumnIndexOrThrow(projection[i]);
				}
				// If the cursor is empty, moveToFirst fails and the path stays null.
				if (c.moveToFirst()) {
					path = c.getString(column_index);
				}
				if (!c.isClosed()) {
					c.close();
				}
			}
		}
		return path;
	}

	/**
	 * Applies a picker result: a selected item is checked for a known extension and added, an
	 * unselected one is deleted, then the counts and visibility are refreshed.
	 */
	private void handleClipResult(MediaItem item) {
		if (item != null) {
			if (item.selected) {
				if (VideoEditUtils.getFileExtension(item.path) == null) {
					ToastUtil.show(getResources().getString(
							R.string.unregnizeformat), -1, 1);
					return;
				}
				int state = mediaDatabase.addClip(item.path);
				// A nonzero addClip result means the clip was refused; each case shows a message
				// and returns before the strip or counts change, and codes 2 and 3 share one
				// message here.
				switch (state) {
				case 1: 
					ToastUtil.show(
							getResources().getString(R.string.too_big_video),
							-1, 1);
					return;
				case 2: 
					ToastUtil.show(getResources().getString(
							R.string.unregnizeformat), -1, 1);
					return;
				case 3: 
					ToastUtil.show(getResources().getString(
							R.string.unregnizeformat), -1, 1);
					return;
				case 4:
					ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
					return;
				default:
					bottomAdapter.setClips(mediaDatabase.getClipArray());
				}
			} else {
				mediaDatabase.deleteClip(item.path);
				bottomAdapter.setClips(mediaDatabase.getClipArray());
			}
			updateClipInfo();
			// With no clips the hint text shows; with clips the hint hides and the bottom bar is
			// forced visible.
			if (mediaDatabase.getClipArray().size() == 0) {
				clipInfoText.setVisibility(View.VISIBLE);
			} else {
				clipInfoText.setVisibility(View.GONE);
				if (bottomLayout.getVisibility() == View.GONE) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * 数据的类型
	 */
	String[] mediaColumns = { Images.Media.DATA, Video.Media.DATA };
	/**
	 * Only request 1001, from openFilePicker, is handled, and it runs whenever an intent comes
	 * back; the picked item always counts as selected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			switch (requestCode) {
			case 1001: {
				MediaItem item = new MediaItem();
				String path = getPathFromUri(intent.getData());
				item.path = path;
				item.selected = true;
				handleClipResult(item);
				break;
			}
			}
		}
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		clipPicked = false;
		setContentView(R.layout.editorchoose_activity_new);
		VideoEditUtils.loadFfmpegLibrary();
		context = this;
		handler = new ChooseHandler(this);
		// Order matters: initData sets mediaDatabase and the extras the others read, and initViews
		// finds addFileButton before initBottomBar may hide it.
		initData();
		initViews();
		initBottomBar();
		initFolderList();

		resetViews();
		// Runs after the views are built, so every screen instance starts with no checked keys.
		clipCheckedMap.clear();
	}
	/**
	 * The target video directory is created if absent; an incoming serialized project is reused,
	 * else an empty MediaDatabase is made with that directory and the thumbnail path.
	 */
	private void initData() {
		String target = MediaPaths.getVideoDirByType(3);
		String thumbpath = FourVideoApplication.getThumbnailPath();
		File file = new File(target);
		if (!file.exists()) {
			file.mkdirs();
		}
		mediaDatabase = (MediaDatabase) getIntent()
				.getSerializableExtra("serializableImgData");
		if (mediaDatabase == null)
			mediaDatabase = new MediaDatabase(target, thumbpath);
		String type = getIntent().getStringExtra("type");
		// The "type" extra must be present, since equals is called on it; "bottom_show" must be
		// present too, because later methods call equals on it.
		if (type.equals("input")) {
			isInputType = true;
		} else
			isInputType = false;
		loadType = getIntent().getStringExtra("load_type");
		bottomShow = getIntent().getStringExtra("bottom_show");
		editorType = getIntent().getStringExtra("editortype");
	}
	/**
	 * The generic type plus EXTRA_MIME_TYPES limits the picker to videos and images; request code
	 * 1001 routes the result to onActivityResult.
	 */
	final void openFilePicker() {
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "video/*", "image/*" });
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1001);
	}
	/**
	 * Builds the sort dialog; each option's row and its icon share one listener, which is given
	 * the activity, that option's icon and the dialog.
	 */
	private void showChooseMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.menu_choose_folder, null);
		final Dialog dialog = new Dialog(context, R.style.Transparent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

		View rlViewPoint_0 =dialog.findViewById(R.id.rl_menu_0);
		View rlViewPoint_1 = dialog.findViewById(R.id.rl_menu_1);
		ImageButton ibViewPoint_0 = (ImageButton) dialog.findViewById(R.id.iv_menu_0);
		ImageButton ibViewPoint_1 = (ImageButton) dialog.findViewById(R.id.iv_menu_1);
        int sortType = AppPreferences.getSortType(this);
        // The stored sort type preselects its icon: 1 the second, 0 the first, and any other value
        // leaves both unselected.
        switch (sortType) {
            case 1:
                ibViewPoint_1.setSelected(true);
                break;
            case 0:
                ibViewPoint_0.setSelected(true);
                break;
        }
		SortModeFirstListener sortModeFirstListener = new SortModeFirstListener(this, ibViewPoint_0, dialog);
		SortModeSecondListener sortModeSecondListener = new SortModeSecondListener(this, ibViewPoint_1, dialog);
		rlViewPoint_0.setOnClickListener(sortModeFirstListener);
		ibViewPoint_0.setOnClickListener(sortModeFirstListener);
		rlViewPoint_1.setOnClickListener(sortModeSecondListener);
		ibViewPoint_1.setOnClickListener(sortModeSecondListener);
		dialog.show();
	}
	/**
	 * Returns to folder-list mode and restores the title; the add button is only ever shown here,
	 * never hidden, and the bottom bar hides when no clips are picked.
	 */
	final void resetViews() {
		titleView.setText(R.string.chooseclip);
		listView.setVisibility(View.VISIBLE);
		if(bottomShow.equals("true")){
			addFileButton.setVisibility(View.VISIBLE);
		}
		gridView.setVisibility(View.GONE);
		if (mediaDatabase.getClipArray().size() == 0) {
			bottomLayout.setVisibility(View.GONE);
		} else
			bottomLayout.setVisibility(View.VISIBLE);
	}
	public void initViews() {
		titleView = (TextView) findViewById(R.id.editor_choose_title);
		guideAnchor = (FrameLayout)findViewById(R.id.editor_choose_fm_new);
		clipInfoText = (TextView) this.findViewById(R.id.choose_clip_info);
		backButton = (Button) findViewById(R.id.bt_back);
		// Same view id as titleView, so tapping the title acts like the back button.
		titleClickView = (TextView) findViewById(R.id.editor_choose_title);
		addFileButton = (Button) findViewById(R.id.bt_addFileByOther_editorchoose);
		addFileButton.setOnClickListener(new ChooseButtonClickListener(this));
		ChooseBackClickListener chooseBackClickListener = new ChooseBackClickListener(this);
		titleClickView.setOnClickListener(chooseBackClickListener);
		backButton.setOnClickListener(chooseBackClickListener);
		listView = (ListView) findViewById(R.id.editor_list);
		listView.setOnItemClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView2);
		gridView.setOnItemClickListener(this);
		if (mediaDatabase.getClipArray().size() == 0) {
			clipInfoText.setVisibility(View.VISIBLE);
		} else
			clipInfoText.setVisibility(View.GONE);
	}
	/**
	 * Switches to grid mode for one folder, with a new adapter over its items and the shared
	 * checked map; the bottom bar is shown even when empty.
	 */
	public void showFolderClips(AlbumInfo album) {
		titleView.setText(album.path);
		listView.setVisibility(View.GONE);
		addFileButton.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		gridAdapter = new GridDetailAdapter(context, album.items,clipCheckedMap);
		gridView.setAdapter(gridAdapter);
		thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		gridView.setAdapter(gridAdapter);
		// A new layout listener is added on each call.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ChooseLayoutListener(this));
		if (bottomLayout.getVisibility() == View.GONE)
			bottomLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * The progress dialog is handed to the callback rather than dismissed here; the shared list is
	 * cleared first so folders load into an empty list.
	 */
	public void loadFolder(String dir) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(R.string.loading));
		progressDialog.show();
		MainActivity2.clipList.clear();
		MediaLibrary.loadMedia(context, dir, new ChooseDataCallback(this, progressDialog));
	}

	/**
	 * Counts picked clips by file type and writes a summary; with 2 images and 1 video it reads
	 * info1, " 2 ", info2, ",", "1 ", info3.
	 */
	public void updateClipInfo() {
		int videoCount = 0;
		int imageCount = 0;
		if (mediaDatabase != null) {
			for (MediaClip clip : mediaDatabase.getClipArray()) {
				if (MediaLibrary.isVideoFile(clip.path)) {
					videoCount++;
				} else {
					imageCount++;
				}
			}
			if (videoCount == 0 && imageCount == 0) {
				detailText.setText(getResources().getString(
						R.string.editor_choose_info0));
			} else if ((videoCount == 0) && (imageCount != 0)) {
				detailText.setText(getResources().getString(
						R.string.editor_choose_info1)
						+ " "
						+ imageCount
						+ " "
						+ getResources().getString(R.string.editor_choose_info2));
			} else if (imageCount == 0) {
				// Reached only when videoCount is above 0, since the earlier branches covered both
				// counts zero and videos zero.
				detailText.setText(getResources().getString(
						R.string.editor_choose_info1)
						+ " "
						+ videoCount
						+ " "
						+ getResources().getString(R.string.editor_choose_info3));
			} else {
				detailText.setText(getResources().getString(
						R.string.editor_choose_info1)
						+ " "
						+ imageCount
						+ " "
						+ getResources().getString(R.string.editor_choose_info2)
						+ ","
						+ videoCount
						+ " "
						+ getResources().getString(R.string.editor_choose_info3));
			}
		}
	}
	/**
	 * The adapter is bound to the shared static clipList; a load runs only when MainActivity2 has
	 * set videoImportReady, and the flag is cleared so the next screen does not reload.
	 */
	public void initFolderList() {
		folderAdapter = new EditListAdapter(context);
		listView.setAdapter(folderAdapter);
		folderAdapter.setItems(MainActivity2.clipList);
		if (MainActivity2.videoImportReady) {
			loadFolder(this.loadType);
			MainActivity2.videoImportReady = false;
		}
	}

	/**
	 * Must run after initViews, since single-pick mode hides addFileButton here.
	 */
	public void initBottomBar() {
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_ln);
		confirmButton = (Button) findViewById(R.id.bt_clip_ok);
		// Any "bottom_show" value other than "true" is single-pick mode: the bottom bar, confirm
		// and add buttons are hidden.
		if (bottomShow.equals("true")){
			bottomLayout.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
		}else{
			bottomLayout.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			addFileButton.setVisibility(View.GONE);
		}
		
		detailText = (TextView) findViewById(R.id.edit_choose_detail);
		updateClipInfo();
		horizontalList = (HorizontalListView) findViewById(R.id.bottom_hs_view);
		bottomAdapter = new ClipAdapter(context, 0, horizontalList);
		bottomAdapter.setClips(mediaDatabase.getClipArray());
		horizontalList.setAdapter(bottomAdapter);
		horizontalList.setMediaDB(mediaDatabase);
		confirmButton.setOnClickListener(new ChooseConfirmClickListener(this));
		if (mediaDatabase.getClipArray().size() > 0)
			horizontalList.setVisibility(View.VISIBLE);
		deleteFrame = (FrameLayout) findViewById(R.id.fm_delete);
		// The strip gets the project database and the delete area, and isInputType changes how
		// that area is set up.
		horizontalList.setDeleteLayout(deleteFrame, isInputType);
		horizontalList.setDeleteListener(new ChooseClipListener(this));
		horizontalList.setOnItemLongClickListener(new ChooseLongClickListener(this));
	}
	/**
	 * One-time highlight of the guide anchor, shown only when MainActivity2 allows guides, the
	 * preference flag is still at its default true and the activity is not finishing.
	 */
	public void showGuideChoose() {
		if (!MainActivity2.guideReady)
			return;
		SharedPreferences sp = FourVideoApplication.getPreferences();
		if (!sp.getBoolean("choose_menu_new", true) || isFinishing()) {
			return;
		}
		// The flag is written before the overlay is drawn, so the guide never shows again even if
		// it is dismissed at once.
		sp.edit().putBoolean("choose_menu_new", false).commit();
		guideView = new OverlayView(this);
		guideView.setOnTouchListener(new ChooseResetTouchListener(this));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addContentView(guideView, params);
		int[] xy = new int[2];
		guideAnchor.getLocationInWindow(xy);
		int x = xy[0];
		int y = xy[1];
		// Type 0 marks the anchor's window rectangle; the type 2 entry below is centered text.
		OverlayElement area = new OverlayElement();
		area.x = x;
		area.y = y;
		area.width = guideAnchor.getWidth();
		area.height = guideAnchor.getHeight();
		area.type = 0;
		guideItems.add(area);
		OverlayElement label = new OverlayElement();
		label.text = getResources().getString(
				R.string.guide_editor_choose_info);
		label.align = Paint.Align.CENTER;
		// With screenHeight 1920 and scaleHeight 1.0 the label sits at y = 960 + 200 = 1160,
		// horizontally centered.
		label.x = FourVideoApplication.screenWidth / 2;
		label.y = (float) (FourVideoApplication.screenHeight / 2 + 200.0
				* MainActivity2.scaleHeight);
		label.type = 2;
		guideItems.add(label);
		guideView.drawOverlays(guideItems,
				MainActivity2.statusBarHeight);

	}
	/**
	 * One-time text hint, gated like showGuideChoose by its own preference key and placed 50
	 * scaled pixels below the screen middle.
	 */
	public void showGuideChooseOne() {
		if (!MainActivity2.guideReady)
			return;
		SharedPreferences sp = FourVideoApplication.getPreferences();
		if (!sp.getBoolean("choose_menu_new_one", true) || isFinishing()) {
			return;
		}
		sp.edit().putBoolean("choose_menu_new_one", false).commit();

		guideView = new OverlayView(this);
		guideView.setOnTouchListener(new ChooseDismissTouchListener(this));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addContentView(guideView, params);
		OverlayElement label = new OverlayElement();
		label.text = getResources().getString(
				R.string.guide_editor_choose_info_1);
		label.align = Paint.Align.CENTER;
		label.x = FourVideoApplication.screenWidth / 2;
		label.y = (float) (FourVideoApplication.screenHeight / 2 + 50.0
				* MainActivity2.scaleHeight);
		label.type = 2;
		guideItems.add(label);
		guideView.drawOverlays(guideItems,
				MainActivity2.statusBarHeight);
	}

	/**
	 * Folder-list clicks open that folder; grid clicks either open a tool with one file (single
	 * pick) or toggle the item in the project.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.editor_list:
			AlbumInfo album = MainActivity2.clipList.get(position);
			showFolderClips(album);
			break;
		case R.id.gridView2:
			// Guards the grid path; a null database ignores the click.
			if (position < 0 || mediaDatabase == null)
				return;
			clipPicked = true;
			final MediaItem item = (MediaItem) gridAdapter.getItem(position);
			// Single pick: each branch starts its target and finishes, so the chooser is gone on
			// success.
			if (bottomShow.equals("false")) {
				if (editorType.equals("trim")) {
					Intent intent = new Intent(context, TrimActivity.class);
					List<String> extraList = new ArrayList<String>();
					extraList.add(item.path);
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", (ArrayList<String>) extraList);
					intent.putExtra("name", item.title);
					intent.putExtra("path", item.path);
					startActivity(intent);
					finish();
				} else if (editorType.equals("mp3")){
					// When element 4 of the returned info is 0 the no-audio message is shown and
					// nothing opens.
					int[] videoinfo = VideoEditUtils.getVideoWidthHeight(item.path);
					if(videoinfo[4]==0){
						ToastUtil.show(R.string.mp4_noaudio_notsupport, -1, 1);
						return;
					}
					Intent intent = new Intent(context, TrimActivity.class);
					List<String> extraList = new ArrayList<String>();
					extraList.add(item.path);
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", (ArrayList<String>) extraList);
					intent.putExtra("name", item.title);
					intent.putExtra("path", item.path);
					intent.putExtra("trimaudio", 1);
					startActivity(intent);
					finish();
				}else if(editorType.equals("shot")){
					Intent intent = new Intent(context, ScreenshotActivity.class);
					List<String> extraList = new ArrayList<String>();
					extraList.add(item.path);
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", (ArrayList<String>) extraList);
					startActivity(intent);
					finish();
				}else {
					// The default single pick adds the clip and opens the editor; here code 3
					// shows the no-audio message, unlike in multi-select.
					int state = mediaDatabase.addClip(item.path);
					switch (state) {
					case 1:
						ToastUtil.show(R.string.too_big_video, -1, 1);
						return;
					case 2:
						ToastUtil.show(R.string.unregnizeformat, -1, 1);
						return;
					case 3:
						ToastUtil.show(R.string.mp4_noaudio_notsupport, -1,1);
						return;
					case 4:
						ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
						return;
					default:
					}
					Intent intent = new Intent(context, EditorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("serializableImgData", mediaDatabase);
					intent.putExtras(bundle);
					intent.putExtra("selected", 0);
					intent.putExtra("isone_clip", "true");
					startActivity(intent);
					finish();
				}
				return;
			}
			if (!guideShown && bottomShow.equals("true")) {
				showGuideChoose();
				guideShown = true;
			}
			
			// The first call flips the item's selection; on a refused add the second call flips it
			// back, given the current clip count.
			MediaItem checkedItem = gridAdapter.toggleSelection(position,0);
			if(checkedItem==null)
				return;
			if (checkedItem.selected) {
				if (VideoEditUtils.getFileExtension(checkedItem.path) == null) {
					ToastUtil.show(getResources().getString(
							R.string.unregnizeformat), -1, 1);
					return;
				}
				int state = mediaDatabase.addClip(checkedItem.path);
				switch (state) {
				case 1:// 证明视频文件过大
					ToastUtil.show(
							getResources().getString(R.string.too_big_video),
							-1, 1);
					gridAdapter.toggleSelection(position, mediaDatabase.getClipArray()
							.size());
					return;
				case 2:// 证明该视频的数据有问题
					ToastUtil.show(getResources().getString(
							R.string.unregnizeformat), -1, 1);
					gridAdapter.toggleSelection(position, mediaDatabase.getClipArray()
							.size());
					return;
				case 3:// 视频无音频。
					ToastUtil.show(getResources().getString(
							R.string.unregnizeformat), -1, 1);
					gridAdapter.toggleSelection(position, mediaDatabase.getClipArray()
							.size());
					return;
				case 4:
					ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
					gridAdapter.toggleSelection(position, mediaDatabase.getClipArray()
							.size());
					return;
				default:
					bottomAdapter.setClips(mediaDatabase.getClipArray());
					clipCheckedMap.remove(Md5Util.md5Hex(checkedItem.path));
				}
				
			} else {
				// A deselected item is removed by path and the strip reloaded.
				mediaDatabase.deleteClip(checkedItem.path);
				bottomAdapter.setClips(mediaDatabase.getClipArray());
				
			}
			updateClipInfo();
			if (mediaDatabase.getClipArray().size() == 0) {
				clipInfoText.setVisibility(View.VISIBLE);
			} else
				clipInfoText.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Back in grid mode returns to the folder list and stays; back in list mode finishes. Menu
	 * opens the sort dialog only from the folder list.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (gridView.getVisibility() == View.VISIBLE) {
				resetViews();
			} else {
				if (!isInputType) {
					Intent intent = new Intent(context, EditorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("serializableImgData", mediaDatabase);
					intent.putExtras(bundle);
					// Result code 4 returns the project, so a calling editor gets the clips picked
					// here.
					setResult(4, intent);
				}
				finish();
				return super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (gridView.getVisibility() != View.VISIBLE) {
				showChooseMenu();
			}
			break;
		}
		// Back from the grid and menu both land here, so the system never sees those keys as
		// handled.
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Selection flags live on items of the shared static list, so they are cleared to keep the
		// next screen from showing old picks.
		for(AlbumInfo info : MainActivity2.clipList){
			for(MediaItem item :info.items){
				item.selected = false;
			}
		}
		if (folderAdapter != null) {
			folderAdapter.clearCache();
		}
		if (gridAdapter != null) {
			gridAdapter.clearCache();
		}
		if (bottomAdapter != null) {
			bottomAdapter.clearCache();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	/**
	 * Runs on every focus change, but the preference flag lets the hint show only once.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		showGuideChooseOne();
	}
}
