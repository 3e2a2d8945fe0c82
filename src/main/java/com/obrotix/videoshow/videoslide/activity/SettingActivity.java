/*
 * Builds the settings screen and the dialogs it opens. In initViews each row is looked up and
 * given a listener, and rows are shown or hidden by the app's pay state, the saved billing SKU,
 * the locale and the build channel. Several rows share one option dialog. The static settingPage
 * picks which of five option lists initOptionList fills. Each list is built once per activity
 * instance and then reused, and the saved preference is marked in it with "check". onCreate must
 * set context, umengChannel and possibly the full-version flag before calling initViews, because
 * initViews reads all three. A language broadcast receiver is registered in onCreate and released
 * in onDestroy.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerel.billing.PurchaseManager;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.LanguageUtils;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.MySwichView;
import com.obrotix.videoshow.videoslide.umengpush.PushMessageUtil;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.dradelor.videoeditor.database.ConfigServer;

public class SettingActivity extends Activity implements View.OnClickListener{

	LinearLayout watermarkLayout;
	private LinearLayout buyProBetaLayout;
	private LinearLayout editorLayout;
	private LinearLayout languageLayout;
	private LinearLayout pathLayout;
	private LinearLayout rateLayout;
	private LinearLayout helpLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout guideLayout;
	private LinearLayout tipsLayout;
	private LinearLayout aboutLayout;
	private LinearLayout changelogLayout;
	private LinearLayout fxLayout;
	MySwichView renderScriptSwitch = null;
	private Button backButton;
	private RelativeLayout updateLayout;
	private Button facebookButton;
	private Button twitterButton;
	private Button instagramButton;
	private Button youtubeButton;
	private Button colorEggButton;
	private TextView proBetaText;
	
	String umengChannel;
	private Handler handler;
	Context context;
	
	TextView titleView = null;
	
	private ImageView needUpdateImage;
	
	boolean initialized = false;
	boolean openedFromPush ;
	private LinearLayout pushLayout;
	private LinearLayout squareModeLayout;
	private ListView optionsListView;
	
	/**
	 * Possible values of payState. Only initViews assigns payState, and it keeps stateFree when
	 * none of the version checks match.
	 */
	final int stateFree = 0;
	final int statePaid = 1;
	final int stateMaster = 2;
	final int stateOther = 3;

	int pendingIndex;
	int payState = stateFree;
	Dialog editorDialog = null;
	/**
	 * Filled lazily by initOptionList and kept for the activity's life, so reopening the dialog
	 * reuses the same maps. Each map has the keys "text" and "check", and path maps also have
	 * "ispress".
	 */
	List<HashMap<String,String>> exportModeItems = new ArrayList<HashMap<String,String>>();
	List<HashMap<String,String>> pathItems = new ArrayList<HashMap<String,String>>();
	List<HashMap<String,String>> languageItems = new ArrayList<HashMap<String,String>>();
	List<HashMap<String,String>> pushItems = new ArrayList<HashMap<String,String>>();
	List<HashMap<String,String>> squareModeItems = new ArrayList<HashMap<String,String>>();

    TextView dialogTitle = null;
    SettingActivityAdapter optionsAdapter;
	
	/**
	 * Static, so the value is shared by every instance and survives this activity. It is read only
	 * when a dialog list is built, and values 1 to 5 select the export, path, language, push and
	 * square-mode lists.
	 */
	static int settingPage = 1;
	
	Handler uiHandler = new Handler();
	
	/**
	 * dimAmount ranges from 0 (no dimming) to 1 (fully dark) behind the dialog window.
	 * showMainDialog passes 0.7f.
	 */
	public static void setDimAmount(Dialog dialog,float dimAmount){
		WindowManager.LayoutParams params =dialog.getWindow().getAttributes();
		params.dimAmount=dimAmount;
		dialog.getWindow().setAttributes(params);
	}
	
	/**
	 * A null url is ignored. The start goes through the context field, which onCreate sets, so
	 * this only works after onCreate.
	 */
	final void openUrl(String url){
		if(url != null){
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_VIEW);    
		    Uri content_url = Uri.parse(url);   
		    intent2.setData(content_url);  
		    // If no app handles the url, nothing is opened.
		    try {
		        context.startActivity(intent2);
		    } catch (ActivityNotFoundException e) {
		    }
		}
	}

	/**
	 * id 1 fills the dialog with the pro texts and id 2 with the master texts. Any other id keeps
	 * the layout's own texts. The confirm listener also receives the id.
	 */
	final void showPayDialog(int id){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_beta,null);
    	Button confirmBtn = (Button) view.findViewById(R.id.bt_dialog_ok);
    	Button cancelBtn = (Button) view.findViewById(R.id.bt_dialog_cancel);
    	TextView txt_title = (TextView) view.findViewById(R.id.text_header_tips);
    	TextView txt_content = (TextView) view.findViewById(R.id.text_content_tips);
    	final Dialog dialog = new Dialog(this,R.style.Transparent);
    	dialog.setContentView(view);
    	switch(id){
    	case 1:
    		confirmBtn.setText(R.string.setting_pay);
        	txt_title.setText(R.string.setting_pay);
    		txt_content.setText(R.string.setting_pro_content);
    		break;
    	case 2:
    		confirmBtn.setText(R.string.setting_master);
        	txt_title.setText(R.string.setting_master);
    		txt_content.setText(R.string.setting_master_content);
    		break;
    	}	    	
    	cancelBtn.setOnClickListener(new DismissDialogListener(this, dialog));
    	confirmBtn.setOnClickListener(new OutputPathChoiceListener(this, dialog, id));
    	dialog.show();
    }
    
	/**
	 * The early return stops a second tap from stacking dialogs. A new dialog is inflated on each
	 * call, but the option lists in the fields are reused.
	 */
	final void showEditorDialog() {
		if(editorDialog !=null && editorDialog.isShowing()) return ;

		LayoutInflater inflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.setting_editor_dialog,null);
        editorDialog = null;
        editorDialog = new Dialog(this,R.style.Transparent);
        // dialogTitle and optionsListView must be set from this view before initOptionList runs,
        // because it writes the title and attaches the adapter to that list.
        dialogTitle= (TextView) view.findViewById(R.id.tv_set_time_title);
        editorDialog.setContentView(view);
        optionsListView = (ListView) view.findViewById(R.id.st_editor_listview);
        initOptionList();

        editorDialog.setCanceledOnTouchOutside(true);
        editorDialog.show();
	}
	
	//记录用户手机的默认语言类型
	final void recordDefaultLanguage(){
		// Produces a code such as "en_US" from language "en" and country "US". If the locale has
		// no country, the result is "en_".
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		String code = language + "_" + country;
		com.umeng.analytics.MobclickAgent.onEvent(context,"SETTING_LANGUAGE_DEFAULT",code);
	}
	
	/**
	 * This method reads context, which is used for the locale, and umengChannel, so it must run
	 * after onCreate has set both.
	 */
	public void initViews() {
		SettingExitListener exitListener = new SettingExitListener(this);
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(exitListener);

		titleView = (TextView)findViewById(R.id.textViewTitle);
		titleView.setOnClickListener(exitListener);

		/** 彩蛋 */
		colorEggButton = (Button) findViewById(R.id.btn_color_egg);
		colorEggButton.setOnClickListener(new ChannelToastListener(this));
		
		/** 购买 Pro/Beta */
	    buyProBetaLayout = (LinearLayout)findViewById(R.id.ln_setting_buyprobeta);
	    proBetaText = (TextView) findViewById(R.id.tex_setting_probeta);

		/** 去水印 */
		watermarkLayout = (LinearLayout)findViewById(R.id.ln_wipeoff_watermark);
		// The first matching check wins. With a full or lite version the buy row stays visible
		// with the pro text. Every other branch hides it, and the last branch also leaves payState
		// at stateFree.
		if ((FourVideoApplication.isFullVersionCheck() || FourVideoApplication.isLiteVersion())) {
			payState = statePaid;
			proBetaText.setText(R.string.setting_pay);
		}else if(FourVideoApplication.isFullVersionPackage()){
			payState = stateMaster;
			proBetaText.setText(R.string.setting_master);
			buyProBetaLayout.setVisibility(View.GONE);
		}else if(FourVideoApplication.checkVideoEditorPackage()) {
			payState = stateOther;
			buyProBetaLayout.setVisibility(View.GONE);
		}else{
			buyProBetaLayout.setVisibility(View.GONE);
		}
		// The watermark row is hidden here. No later line in this method makes it visible again;
		// they only hide it or give it a listener.
		watermarkLayout.setVisibility(View.GONE);

		editorLayout = (LinearLayout)findViewById(R.id.ln_setting_editor);
		pathLayout = (LinearLayout)findViewById(R.id.ln_setting_path);
		languageLayout = (LinearLayout)findViewById(R.id.ln_setting_language);
		rateLayout = (LinearLayout)findViewById(R.id.ln_setting_rate);
		updateLayout = (RelativeLayout)findViewById(R.id.ln_setting_update);
		needUpdateImage = (ImageView)findViewById(R.id.iv_need_update_setting);
		aboutLayout = (LinearLayout)findViewById(R.id.ln_setting_about);
		pushLayout = (LinearLayout)findViewById(R.id.ln_setting_push_z);

		facebookButton = (Button)findViewById(R.id.setting_follow_facebook);
		twitterButton = (Button)findViewById(R.id.setting_follow_twitter);
		instagramButton = (Button)findViewById(R.id.setting_follow_instagram);
		youtubeButton = (Button)findViewById(R.id.setting_follow_youtube);
		guideLayout = (LinearLayout) findViewById(R.id.ln_setting_guide);
		feedbackLayout = (LinearLayout) findViewById(R.id.ln_setting_feekback);
		tipsLayout = (LinearLayout) findViewById(R.id.ln_setting_tips);
		helpLayout = (LinearLayout)findViewById(R.id.ln_setting_help);
		changelogLayout = (LinearLayout)findViewById(R.id.ln_setting_changelog);
		// This branch applies when the app is not a full version. If the saved SKU equals the
		// watermark product, the row stays hidden. Otherwise a Google Play build puts the purchase
		// listener on the watermark row, and any other build puts a listener on the buy row.
		if(!FourVideoApplication.isFullVersion){
			String sku = PurchaseManager.getInstance().getSavedSku(this, "android.xvideostdio.billing.wipeoffwatermark");
		    if(sku.equals("android.xvideostdio.billing.wipeoffwatermark")){
		    	watermarkLayout.setVisibility(View.GONE);
		    }else{		    	
		    	if(FourVideoApplication.isGooglePlayBuild()){
		    		watermarkLayout.setOnClickListener(new PurchaseClickListener(this));
		    	}else{
		    		buyProBetaLayout.setOnClickListener(new PathSelectListener(this));	
		    	}					    	
		    }
		}else{
			watermarkLayout.setVisibility(View.GONE);
		}
		/** 用户反馈 */
		// hide the feedbackbutton
		feedbackLayout.setVisibility(View.GONE);
		
		/** 编辑速度*/
		editorLayout.setOnClickListener(new SettingModeOneListener(this));

		/** 输出路径 */
		pathLayout.setOnClickListener(new SettingModeTwoListener(this));

		/** Language */
		if(LanguageUtils.isOtherLanguage()){
			languageLayout.setOnClickListener(new SettingModeThreeListener(this));
		}else{
			languageLayout.setVisibility(View.GONE);
		}

		/** 评价 */
		rateLayout.setOnClickListener(new ShareAppListener(this));

		// For locale "zh-CN" the fallback link is the server's apk download; for any other locale
		// it is the store detail page. A saved "app_down_url" replaces either fallback.
		SharedPreferences preferences = getSharedPreferences("update_info",Context.MODE_PRIVATE);
		String localeName = DeviceInfo.getLocaleName(context);
		String updateUrl ;
		if(localeName.equals("zh-CN")){
			updateUrl = preferences.getString("app_down_url", ConfigServer.SERVER_URL+"/download/X-VideoEditor_latest.apk");
		}else{
			updateUrl = preferences.getString("app_down_url", FourVideoApplication.storeDetailUrl);
		}

		// The saved "need_update" flag, false by default, shows the update marker. The same flag
		// and url are handed to the update row's listener.
		Boolean isUpdate = preferences.getBoolean("need_update", false);	
		if (isUpdate) {
			needUpdateImage.setVisibility(View.VISIBLE);
		}
		updateLayout.setOnClickListener(new VersionCheckListener(this, isUpdate, updateUrl));
		
		aboutLayout.setOnClickListener(new ShowDialogListener(this));
		facebookButton.setOnClickListener( this);
		twitterButton.setOnClickListener( this);
		instagramButton.setOnClickListener( this);
		youtubeButton.setOnClickListener( this);
		guideLayout.setOnClickListener(new ResetPrefsListener(this));
		tipsLayout.setOnClickListener(new SettingCommitListener(this));
		tipsLayout.setVisibility(View.GONE);

		changelogLayout.setOnClickListener(new RateAppListener(this));

		fxLayout = (LinearLayout) findViewById(R.id.ln_setting_fx);
		
		helpLayout.setOnClickListener(new FaqListener(this));
		// From API 14 on, the switch starts from "useRenderScript", which defaults to true. It
		// starts off if the preference is false or the activity is already finishing. Below API 14
		// the switch is never looked up, so renderScriptSwitch stays null. The fx row is hidden in
		// both branches.
		if(Build.VERSION.SDK_INT >= 14){
			fxLayout.setVisibility(View.GONE);
			renderScriptSwitch = (MySwichView)findViewById(R.id.myswichview);
		    if(FourVideoApplication.getPreferences().getBoolean("useRenderScript", true)&&!isFinishing()){
	        	renderScriptSwitch.setValue(true);
	        }else{
	        	renderScriptSwitch.setValue(false);
	        }
		    renderScriptSwitch.setOnChangeListener(new RenderScriptSwitchListener(this));
		}else{
			fxLayout.setVisibility(View.GONE);
		}	

		if(localeName.equals("zh-CN")){
			youtubeButton.setVisibility(View.GONE);
		}else{
			youtubeButton.setVisibility(View.GONE);
		}
		// This check runs after the pay-state checks, so on the "CHUANYIN" channel both purchase
		// rows end up hidden whatever those checks decided.
		if(umengChannel.equals("CHUANYIN")){
			watermarkLayout.setVisibility(View.GONE);
			buyProBetaLayout.setVisibility(View.GONE);
		}
		
		pushLayout.setOnClickListener(new SettingModeFourListener(this));
		
		squareModeLayout =(LinearLayout)findViewById(R.id.ln_square_mode);
		squareModeLayout.setOnClickListener(new SettingModeFiveListener(this));
		
	}

	@Override
	public void onClick(View v) {
		 switch(v.getId()) {
		 case R.id.setting_follow_facebook: {
			 openUrl("market://details?id=com.galaxy.strikeforce");
			 break;
		 }
		 case R.id.setting_follow_twitter: {
			 openUrl("market://details?id=com.yamagame.bikeattack");
			 break;
		 }
		 case R.id.setting_follow_instagram: {
			 openUrl("market://details?id=com.galaxygame.fighterwar");
			 break;
		 }
		 }
	}

	//切换到不同的列表页面
	public void initOptionList() {
		// A new adapter is made on each call, but it is given the persistent item lists. The item
		// at the saved index gets "check"="true".
		optionsAdapter = new SettingActivityAdapter(this, context);
        SharedPreferences preferences = FourVideoApplication.getPreferences();
        String[] pathArray;
        int i=0,num = 0;
		switch(settingPage) {
		case 1: {
			// Example: a saved export_type of 2 marks the third map, the HD mode. The saved int is
			// used as the index unchanged.
			if(exportModeItems.size() == 0){
		    	String[] options = new String[]{
		    			context.getString(R.string.export_mode_manual),
		    			context.getString(R.string.export_mode_fast),
		    			context.getString(R.string.export_mode_hd)
		    	};
	        	for(i = 0;i < options.length;i++){
		        	HashMap<String, String> map=new HashMap<String,String>();
		        	map.put("text", String.valueOf(options[i]));
		        	map.put("check","");
					exportModeItems.add(map);
		        }
		    }
        	dialogTitle.setText(R.string.set_quality_info1);
        	optionsAdapter.setItems(exportModeItems);
        	num = preferences.getInt("export_type", 0);
			((HashMap<String, String>)optionsAdapter.getItemMap(num)).put("check","true");
			break;
		}
		case 2: {
			if(pathItems.size() == 0){
				Resources res =  getResources();
		    	pathArray = res.getStringArray(R.array.set_path_list);				
		       	// Without external storage only the first path entry is listed. The saved index is
		       	// then clamped, so a saved 2 with one item becomes 0.
		       	int count = 1;				
		        if(FourVideoApplication.externalStorageAvailable) {
		        	count = pathArray.length;
		        }
		        pathItems.clear();
		        for(i = 0;i < count;i++){
		        	HashMap<String, String> map=new HashMap<String,String>();
		        	map.put("text", String.valueOf(pathArray[i]));
		        	map.put("check","");
		        	map.put("ispress", "");
					pathItems.add(map);
		        }
		    }
			dialogTitle.setText(R.string.export_output_set);
			optionsAdapter.setItems(pathItems);
			num = preferences.getInt("output_path_type", 0);
			num = num < pathItems.size() ? num : 0;
			((HashMap<String, String>)optionsAdapter.getItemMap(num)).put("check","true");
			break;
		}
		case 3: {
			if(languageItems.size() == 0){
		    	String[] options = new String[]{
		    			getResources().getString(R.string.setting_language_auto),
		    			getResources().getString(R.string.setting_language_english)
		    	};
	        	for(i = 0;i < options.length;i++){
		        	HashMap<String, String> map=new HashMap<String,String>();
		        	map.put("text", String.valueOf(options[i]));
		        	map.put("check","");
					languageItems.add(map);
		        }
		    }
			dialogTitle.setText(R.string.setting_language);
			optionsAdapter.setItems(languageItems);
			// The saved language number is used directly as the index: 0 is auto and 1 is English.
			num = LanguageUtils.getSavedLanguage(context);
			((HashMap<String, String>)optionsAdapter.getItemMap(num)).put("check","true");
			break;
		}
		case 4: {
			if(pushItems.size() == 0){
				String[] options = new String[]{
						getResources().getString(R.string.setting_push_message_open),
						getResources().getString(R.string.setting_push_message_close)
				};
				for(i = 0;i < options.length;i++){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("text", String.valueOf(options[i]));
					map.put("check","");
					pushItems.add(map);
				}
			}
			dialogTitle.setText(R.string.setting_push_message);
			optionsAdapter.setItems(pushItems);
			String pushFlag = AppPreferences.getPushMessageFlag(context);
			num = 0;
			// Only the exact string "false" selects index 1, the close option. A null flag or any
			// other value selects 0, the open option.
			if(pushFlag!=null && pushFlag.equals("false")){
				num = 1;
			}else{
				num = 0;
			}
			((HashMap<String, String>)optionsAdapter.getItemMap(num)).put("check","true");
			break;
		}
		case 5: {
			if(squareModeItems.size() == 0){
				String[] options = new String[]{
						getResources().getString(R.string.setting_square_mode_no),
						getResources().getString(R.string.setting_square_mode_off)
				};
				for(i = 0;i < options.length;i++){
					HashMap<String, String> map=new HashMap<String,String>();
					map.put("text", String.valueOf(options[i]));
					map.put("check","");
					squareModeItems.add(map);
				}
			}
			dialogTitle.setText(R.string.setting_square_mode);
			optionsAdapter.setItems(squareModeItems);
			// Square mode on maps to index 0 and off maps to index 1.
			boolean result = AppPreferences.isSquareModeOn(context);
			if(result){
				num = 0;
			}else{
				num = 1;
			}
			((HashMap<String, String>)optionsAdapter.getItemMap(num)).put("check","true");
			break;
		}
		// For an unknown page the method returns before the adapter is attached, so the dialog
		// list stays empty.
		default:
			return;
		}	
			
		// The adapter is attached only after the check mark is set. The notify call then redraws
		// the rows with it.
		optionsListView.setAdapter(optionsAdapter);
		optionsListView.setOnItemClickListener(new SettingItemClickListener(this));
		optionsAdapter.notifyDataSetChanged();
	}

	//背景虚化和点击确定消失
	public void showMainDialog(){
		// The layout depends on the static MainActivity2.useRenderScript. The dialog can be
		// dismissed by tapping outside it and is dimmed to 0.7.
		LayoutInflater mInflater= (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);  
		View view = null ;
		if(!MainActivity2.useRenderScript){
			view = mInflater.inflate(R.layout.main_activity_dialog,null);
		}else{
			view = mInflater.inflate(R.layout.main_activity_dialog_new,null);
		}
		final Dialog dialog  = new Dialog(context,R.style.Transparent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		setDimAmount(dialog,0.7f);
	    Button button = (Button) dialog.findViewById(R.id.bt_dialog_ok);
     	button.setOnClickListener(new CancelDialogListener(this, dialog));
	    dialog.show();
       }

	/**
	 * Created when the field is initialised, so it already exists when onCreate registers it. It
	 * receives this activity.
	 */
	private BroadcastReceiver languageReceiver = new SettingFinishReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The billing helper sees the result only when the app is not a full version and
		// PurchaseManager reports a subscription. super is called only when, under those
		// conditions, the helper returns false.
		if(!FourVideoApplication.isFullVersion && PurchaseManager.isSubscribed()
				&& !PurchaseManager.getInstance().getHelper().handleActivityResult(requestCode, resultCode, data)) {
		    super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		handler = new Handler();
		// context must be set before initViews, because the locale lookup there passes it.
		context = this;
		
		try {
			// If the package lookup fails, the exception is printed and umengChannel stays null.
			ApplicationInfo appinfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);

			Bundle metaData = appinfo.metaData;
			umengChannel = metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // Runs before initViews. A saved watermark purchase sets isFullVersion so the views are
        // built as full. Otherwise the billing helper is prepared on a Google Play build.
        if(!FourVideoApplication.isFullVersion && PurchaseManager.isSubscribed()) {
        	String sku = PurchaseManager.getInstance().getSavedSku(this, "android.xvideostdio.billing.wipeoffwatermark");
	        if(sku.equals("android.xvideostdio.billing.wipeoffwatermark")){
	        	FourVideoApplication.isFullVersion = true;
	        }else{		    	
	        	if(FourVideoApplication.isGooglePlayBuild()){
	        		PurchaseManager.getInstance().initHelper(this, handler, 4);
				}
	        }        
        }	
		initViews();
		// This is read after initViews and kept for onKeyDown, where it decides whether the main
		// screen is started on Back.
		openedFromPush = PushMessageUtil.trackMessageClick(context, this.getIntent());
		// The receiver catches "SETTING_LANGUAGE_BROADER" broadcasts from now until onDestroy,
		// also while another screen is in front.
		IntentFilter filter = new IntentFilter();
		filter.addAction("SETTING_LANGUAGE_BROADER");
		registerReceiver(languageReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		// This pairs with the registerReceiver in onCreate, which ends the receiver's life with
		// the activity.
		unregisterReceiver(languageReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back first closes an open option dialog. Returning here skips super, so the activity
			// stays open.
			if(editorDialog !=null && editorDialog.isShowing()){
				editorDialog.dismiss();
				return false;
			}
			// When opened from a push while the app wasn't running, MainActivity2 is started so
			// Back doesn't leave the user with no app screen. The normal Back handling still
			// follows.
			if(openedFromPush && AppPreferences.getAppRunningFlag(context).equals("false")) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity2.class);
				startActivity(intent);
	        }
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onPause() {
		super.onPause();
		// Each pause here is matched by the resume call in onResume, which lets Umeng analytics
		// time the screen.
		com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
    	super.onResume();  
		com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
