/*
 * Drives the home screen. onAttach builds the toolbox popup, and onCreateView wires the menu
 * buttons to onClick, sizes the advert area and requests adverts through ApiClient.
 * setupAdvertisements then fills a ViewFlipper with one page per advert. With more than one advert
 * the flipper auto-advances; onTouch turns horizontal swipes into manual flips and short taps into
 * advert actions, and onAnimationStart keeps the indicator dots in step. Menu clicks launch the
 * editor, camera, material and studio screens, keeping the static loadType and
 * MainActivity2.videoImportReady in step.
 */
package com.obrotix.videoshow.videoslide.export;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.BaseFragment;
import com.obrotix.videoshow.videoslide.activity.EditorChooseActivityNew;
import com.obrotix.videoshow.videoslide.activity.MainActivity2;
import com.obrotix.videoshow.videoslide.activity.MaterialActivity;
import com.obrotix.videoshow.videoslide.activity.MyStudioActivity;
import com.obrotix.videoshow.videoslide.advert.MediaItem;
import com.obrotix.videoshow.videoslide.imageloader.ApiClient;
import com.obrotix.videoshow.videoslide.tool.AdvertDialog;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,Animation.AnimationListener {
	
	private ImageView materialNewIcon;

	/**
	 * Shared by every instance; onClick switches it between "image/video", "image" and "video",
	 * and raises MainActivity2.videoImportReady only when the value actually changes.
	 */
	public static String loadType = "";

	PopupWindow toolboxPopup;
	
	public Activity activity;
	
	Handler handler;


	/**
	 * Values of MediaItem.type handled by dispatchAdClick: 1 opens an activity, 2 a dialog, 3 a
	 * URL; any other value is ignored.
	 */
	private final int typeOne = 1;

	private final int typeTwo = 2;

	private final int typeThree = 3 ;
	
	private final int typeFour = 4;

	private RelativeLayout advContainer;

	private ViewFlipper advFlipper;

	private LinearLayout indicatorLayout; 

	/**
	 * X of the last ACTION_DOWN on the flipper, compared with the ACTION_UP x to tell swipes from
	 * taps.
	 */
	private float touchDownX;

	List<MediaItem> advItems;

	/**
	 * 广告自动播放开关，主页广告超过一条的时候才自动播放
	 */
	private boolean autoFlip = false; 

	DisplayImageOptions displayOptions;

	AdvFlipperAdapter adapter;

	private Animation enterLeftToRight;

	private Animation exitLeftToRight; 

	private Animation enterRightToLeft;

	private Animation exitRightToLeft; 

	private Animation enterRightToLeftAuto;

	private Animation exitRightToLeftAuto; 
	
	HashMap<Integer, DraftViewHolder> holders = new HashMap<Integer, DraftViewHolder>();
	
	public int selectedIndex = -1;
	
	public int viewMode = 1;

	/**
	 * Container and type codes pass through unchanged; the AdvListCallback holds this fragment and
	 * the root view for when the adverts arrive.
	 */
	private void loadAdvertisements(int container, int type, View root) {
		ApiClient.refreshAdverts(container, type,  new AdvListCallback(this, root));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public void onAttach(Activity activity) {
		// Stored before buildToolboxPopup runs, although the popup inflates from getActivity().
		this.activity = activity;
		
		buildToolboxPopup();
		
		super.onAttach(activity);
	}
	
	/**
	 * Callers must set advItems and adapter first: the null check only guards autoFlip, while the
	 * loop reads advItems.size() with no guard.
	 */
	void setupAdvertisements(View rootView) {

		if(advItems!=null && advItems.size()>1)
		{
			autoFlip = true;
		}
		for(int i=0; i<advItems.size();i++){

			// One flipper page per advert, built by the adapter with no view to reuse and no
			// parent.
			advFlipper.addView(adapter.getView(i, null, null));
		}

		indicatorLayout = (LinearLayout) rootView.findViewById(R.id.adv_ind); 

		//load the animations
		enterLeftToRight = AnimationUtils.loadAnimation(activity, R.anim.enter_lefttoright);
		exitLeftToRight = AnimationUtils.loadAnimation(activity, R.anim.exit_lefttoright); 
		enterRightToLeft = AnimationUtils.loadAnimation(activity, R.anim.enter_righttoleft);
		exitRightToLeft = AnimationUtils.loadAnimation(activity, R.anim.exit_righttoleft);
		enterRightToLeftAuto = AnimationUtils.loadAnimation(activity, R.anim.enter_righttoleft_auto);
		exitRightToLeftAuto = AnimationUtils.loadAnimation(activity, R.anim.exit_righttoleft_auto);

		// With zero or one advert no animations or dots are set up and nothing auto-flips; the
		// touch listener below is still attached, so a tap still works but onTouch ignores swipes.
		if(autoFlip)
		{
			advFlipper.setAutoStart(true);
			advFlipper.setInAnimation(enterRightToLeftAuto);
			advFlipper.setOutAnimation(exitRightToLeftAuto);
			// Only the in-animation carries the listener, so onAnimationStart refreshes the dots
			// once per flip.
			advFlipper.getInAnimation().setAnimationListener(this);
			// 10000 ms, so the flipper advances every 10 seconds.
			advFlipper.setFlipInterval(10000);
			advFlipper.setAnimationCacheEnabled(false);
			if (advFlipper.isAutoStart() && !advFlipper.isFlipping()) {
				advFlipper.startFlipping();
			}

			//add the indicator-dots in code:
			for(int i=0;i<advFlipper.getChildCount();i++){
				ImageView img = new ImageView(activity);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				if(i==advFlipper.getDisplayedChild())
					img.setImageResource(R.drawable.home_adv_ind_sel);
				else
					img.setImageResource(R.drawable.home_adv_ind_nor);
				img.setPadding(5, 0, 5, 0);
				indicatorLayout.addView(img);
			}

		}

		advFlipper.setOnTouchListener(this);


	}

	private void dispatchAdClick(MediaItem mediaItem){
		switch(mediaItem.type){
		case typeOne:
			openAdActivity(mediaItem);
			break;
		case typeTwo:
			showAdDialog(mediaItem);
			break;
		case typeThree:
			openAdUrl(mediaItem);
			break;
		default:
			break;
		}
	}


	/**
	 * The popup is focusable with outside touches enabled; the transparent background drawable is
	 * what lets an outside touch dismiss it on older Android releases. Both entries share one
	 * MainMenuClickListener.
	 */
	private void buildToolboxPopup(){
		LinearLayout popup = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popup_toolbox, null);
		TextView trim = (TextView) popup.findViewById(R.id.opera_trim);
		TextView mp3 = (TextView) popup.findViewById(R.id.opera_mp3);
		final int width = getResources().getDimensionPixelSize(R.dimen.toolbox_popup_width);
		toolboxPopup = new PopupWindow(popup, width, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		toolboxPopup.setAnimationStyle(R.style.toolbox_animation);
		toolboxPopup.setFocusable(true);
		toolboxPopup.setTouchable(true);
		toolboxPopup.setOutsideTouchable(true);
		toolboxPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		MainMenuClickListener listener = new MainMenuClickListener(this);
		trim.setOnClickListener(listener);
		mp3.setOnClickListener(listener);
	}



	/**
	 * The URL is read from mediaItem.thumbnail and trimmed; any failure, from a null title or URL
	 * to no app handling the view intent, is caught and only printed.
	 */
	private void openAdUrl(MediaItem mediaItem) {

		try{
			MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_"+mediaItem.title.toUpperCase());
			String url = mediaItem.thumbnail;
			Uri uri = Uri.parse(url.trim());
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			it.setData(uri);
			startActivity(it);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Unlike the other two handlers nothing here is caught; an exception reaches the try block in
	 * onTouch that called dispatchAdClick.
	 */
	private void showAdDialog(MediaItem mediaItem) {

		MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_"+mediaItem.title.toUpperCase());
		AdvertDialog dialog = new AdvertDialog(activity, mediaItem);
		dialog.show();

	}


	private void openAdActivity(MediaItem mediaItem) {

		try{
			MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_"+mediaItem.title.toUpperCase());
			Intent it = new Intent();
			// The class name is the activity package plus mediaItem.path, so a path of
			// MaterialActivity opens com.obrotix.videoshow.videoslide.activity.MaterialActivity;
			// an unknown name throws and lands in the catch.
			it.setClassName(activity, "com.obrotix.videoshow.videoslide.activity."+mediaItem.path);
			activity.startActivity(it);
		}catch(Exception e){
			Logger.error("xxw3", "com.obrotix.videoshow.videoslide.activity."+mediaItem.path+" There is no(路径不存在)");
			e.printStackTrace();
		}
	}
	
	/**
	 * Only builds a path, Movies/X_VIDEO/VID_<yyyyMMdd_HHmmss>.mp4, creating the folder if needed
	 * but not the file; two calls in the same second give the same name. Returns null when the
	 * folder can't be made.
	 */
	public Uri createVideoUri() {
		if (android.os.Environment.getExternalStorageState() != null) {
			File mediaStorageDir = new File(	android.os.Environment
					.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES),
					"X_VIDEO");
			// Create the storage directory if it does not exist
			if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
				// Create a media file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
				File mediaFile = new File(mediaStorageDir.getPath()
						+ File.separator + "VID_" + timeStamp + ".mp4");
				return Uri.fromFile(mediaFile);
			}
		}
		return null;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	/**
	 * Runs when a flip starts, after the displayed child has already changed, so the new page's
	 * dot is the one selected. It assumes one dot per page, which holds because the listener is
	 * only set in the branch that adds the dots.
	 */
	@Override
	public void onAnimationStart(Animation arg0) {

		for(int i=0;i<advFlipper.getChildCount();i++){
			ImageView img = (ImageView)indicatorLayout.getChildAt(i);
			if(i==advFlipper.getDisplayedChild())
				img.setImageResource(R.drawable.home_adv_ind_sel);
			else
				img.setImageResource(R.drawable.home_adv_ind_nor);
		}

	}

	@Override
	public void onClick(View v) {

		// One Intent is shared by all branches; the editor branches differ only in target class,
		// load_type, bottom_show and editortype.
		Intent it = new Intent();

		switch (v.getId()) {
		case R.id.home_edit:
		{
			if (!loadType.equals("image/video")) {
				loadType = "image/video";
				MainActivity2.videoImportReady = true;
			}
			MobclickAgent.onEvent(activity,"CLICK_MAINMENU_MAKE_VIDEO_MAKE_VIDEO");
			it.setClass(activity, EditorChooseActivityNew.class);
			it.putExtra("type", "input");
			it.putExtra("load_type", loadType);
			it.putExtra("bottom_show", "true");
			it.putExtra("editortype", "editor");
			activity.startActivity(it);
			break;
		}
		case R.id.home_photo:
		{

			if (!loadType.equals("image")) {
				loadType = "image";
				MainActivity2.videoImportReady = true;
			}
			MobclickAgent.onEvent(activity, "CLICK_MAINMENU_MAKE_VIDEO_MAKE_MUSIC_PHOTOS");
			it.setClass(activity, EditorChooseActivityNew.class);
			it.putExtra("type", "input");
			it.putExtra("load_type", loadType);
			it.putExtra("bottom_show", "true");
			it.putExtra("editortype", "editor");
			activity.startActivity(it);
			break;
		}
		case R.id.home_record:
		{
			try {
				MobclickAgent.onEvent(activity, "CLICK_MAINMENU_RECORD");
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// Only on API level 18 is an explicit output file passed, with its Uri also kept
				// in MainActivity2.pendingVideoUri. The result arrives at the host activity under
				// request code 2.
				if (android.os.Build.VERSION.SDK_INT == 18) {
					MainActivity2.pendingVideoUri = createVideoUri();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, MainActivity2.pendingVideoUri);
				}
				activity.startActivityForResult(intent, 2);
			} catch (Exception e) {
				Logger.debug("Record", "ERROR:打开录像编辑失败");
				e.printStackTrace();
			}
			break;
		}
		case R.id.home_material_download:
			// The first visit stores the entry flag and hides the new badge; later visits just
			// open the material screen.
			if(!AppPreferences.isEntryMaterialFlag(getActivity())){
				AppPreferences.saveEntryMaterialFlag(getActivity(), true);
				materialNewIcon.setVisibility(View.GONE);
			}
			startActivity(new Intent(getActivity(), MaterialActivity.class));
			break;
		case R.id.home_studio:
		{
			if (!loadType.equals("image/video")) {
				loadType = "image/video";
				MainActivity2.videoImportReady = true;
			}
			MobclickAgent.onEvent(activity,"CLICK_MAINMENU_MAKE_VIDEO_MAKE_VIDEO");
			it.setClass(activity, MyStudioActivity.class);
			it.putExtra("type", "input");
			it.putExtra("load_type", loadType);
			it.putExtra("bottom_show", "true");
			it.putExtra("editortype", "editor");
			activity.startActivity(it);
			break;
		}
			case R.id.home_tool:
				if (!loadType.equals("video")) {
					loadType = "video";
					MainActivity2.videoImportReady = true;
				}
				it.setClass(activity, EditorChooseActivityNew.class);
				it.putExtra("type", "input");
				it.putExtra("load_type", loadType);
				it.putExtra("bottom_show", "false");
				it.putExtra("editortype", "trim");
				activity.startActivity(it);
				break;
		case R.id.tv_OpenOtherApp_music:
		{
			if (!loadType.equals("video")) {
				loadType = "video";
				MainActivity2.videoImportReady = true;
			}
			it.setClass(activity, EditorChooseActivityNew.class);
			it.putExtra("type", "input");
			it.putExtra("load_type", loadType);
			it.putExtra("bottom_show", "false");
			it.putExtra("editortype", "mp3");
			activity.startActivity(it);
			break;
		}	
         default: break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		handler = new Handler();
		View rootView = inflater.inflate(R.layout.fragment_home_view, container,false);
		//设置按钮点击事件
		((RelativeLayout) rootView.findViewById(R.id.home_edit)).setOnClickListener(this);
		((LinearLayout) rootView.findViewById(R.id.home_photo)).setOnClickListener(this);
		((LinearLayout) rootView.findViewById(R.id.home_record)).setOnClickListener(this);
		((FrameLayout) rootView.findViewById(R.id.home_material_download)).setOnClickListener(this);
		((LinearLayout) rootView.findViewById(R.id.tv_OpenOtherApp_music)).setOnClickListener(this);
		materialNewIcon = (ImageView) rootView.findViewById(R.id.home_material_new_func);
		if(AppPreferences.isEntryMaterialFlag(getActivity())){
			materialNewIcon.setVisibility(View.GONE);
		}else{
			materialNewIcon.setVisibility(View.VISIBLE);
		}
		((LinearLayout) rootView.findViewById(R.id.home_studio)).setOnClickListener(this);
		((LinearLayout) rootView.findViewById(R.id.home_tool)).setOnClickListener(this);
		advContainer = (RelativeLayout) rootView.findViewById(R.id.home_adv_view); 
		// The advert area is as wide as the screen and half as tall, so a 1080 px wide screen
		// gives 540 px.
		advContainer.setLayoutParams(new LinearLayout.LayoutParams(FourVideoApplication.screenWidth, FourVideoApplication.screenWidth/2));
		advFlipper = (ViewFlipper) rootView.findViewById(R.id.home_advFlipper);

		displayOptions = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.home_adv_default).
				showImageForEmptyUri(R.drawable.home_adv_default).
				showImageOnFail(R.drawable.home_adv_default).
				resetViewBeforeLoading(true).
				imageScaleType(ImageScaleType.EXACTLY).
				bitmapConfig(Bitmap.Config.RGB_565).
				cacheOnDisk(true).
				cacheInMemory(true).
				build();
		loadAdvertisements(1,5, rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter may still be null if it was never set.
		if(adapter!=null){
			adapter.recycle();
		}
	}

	@Override
	public void onPause() {
		Logger.debug(null, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.debug(null, "onResume");
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consume = false;
		// ACTION_DOWN is consumed so that the matching ACTION_UP is delivered; with auto-flip on,
		// the parent is told not to intercept the rest of the gesture.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			touchDownX = event.getX();
			consume = true;
			if(autoFlip)
				advFlipper.getParent().requestDisallowInterceptTouchEvent(true);
		}else if(event.getAction()==MotionEvent.ACTION_UP){

			float touchUpX = event.getX();
			// A positive difference means the finger moved right: down at 300 and up at 450 gives
			// 150, which shows the previous page; up at 150 gives -150 and shows the next.
			float dif = touchUpX - touchDownX;
			consume = true;
			if(autoFlip && dif > 100){
				//向左
				advFlipper.setInAnimation(enterLeftToRight);
				advFlipper.setOutAnimation(exitLeftToRight);
				advFlipper.getInAnimation().setAnimationListener(this);
				advFlipper.showPrevious();
				// Stopping and restarting resets the 10-second timer after a manual flip, and the
				// automatic animations are put back for the next timed flip.
				advFlipper.stopFlipping();
				advFlipper.startFlipping();
				advFlipper.setInAnimation(enterRightToLeftAuto);
				advFlipper.setOutAnimation(exitRightToLeftAuto);
			}else if(autoFlip && dif < -100){
				//向右

				advFlipper.setInAnimation(enterRightToLeft);
				advFlipper.setOutAnimation(exitRightToLeft);
				advFlipper.getInAnimation().setAnimationListener(this);
				advFlipper.showNext();
				advFlipper.stopFlipping();
				advFlipper.startFlipping();
				advFlipper.setInAnimation(enterRightToLeftAuto);
				advFlipper.setOutAnimation(exitRightToLeftAuto);
			}else if(Math.abs(dif) < 30){
				try{
					MediaItem m = (MediaItem) adapter.getItem(advFlipper.getDisplayedChild());
					dispatchAdClick(m);
					MobclickAgent.onEvent(getActivity(), "CLICK_HOMEITEM_AD_"+(advFlipper.getDisplayedChild()+1));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

		// Events other than down and up return false.
		return consume;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Logger.debug(null, "isVisibleToUser="+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}
}
