/*
 * Lists downloadable materials and shows their download progress. The list is fetched on a
 * background thread by MaterialListFetchTask. The download callbacks onError, onStart2 and
 * onFinish pack a SiteInfoBean's data into a Message and send it to MaterialMessageHandler, using
 * what codes 3 (failure), 5 (progress) and 4 (finished). The activity registers itself as the
 * application's materialDownloadTask in both onCreate and onResume. The back button and the back
 * key first start MainActivity2 when the screen was opened from a push message and the app-running
 * flag reads "false".
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.MaterialListAdapter;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadListener;
import com.obrotix.videoshow.videoslide.materialdownload.ListViewRefresh;
import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.LoadingDialog;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.umengpush.PushMessageUtil;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;

import java.io.File;

public class MaterialActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DownloadListener {
	/** 当前activity */
	static Activity currentActivity = null;
	/** 是否在resume状态 */
	private static boolean resumed = true;
	/** 跳转到我的表情 */
	private ImageView settingButton;
	/** 退出表情下载 */
	private TextView backButton;
	/** 列表为空时的按钮 */
	private Button reloadButton;
	/** 列表为空时显示 */
	RelativeLayout emptyView;
	/** 表情列表 */
	ListViewRefresh listView;
	/** 加载列表时的dialog */
	LoadingDialog loadingDialog;
	/**
	 * Only read in onStart: when offline and this is null or empty, the empty view is shown.
	 */
	String materialSource;
	/** 列表的适配器 */
	MaterialListAdapter adapter = null;
	/**
	 * Built when the field is initialised, so it uses the looper of the thread that constructs the
	 * activity, normally the UI thread.
	 */
	Handler messageHandler = new MaterialMessageHandler(this);
	/** 是否从推送消息打开 */
	private boolean fromPush;

	/** 在子线程中请求素材列表 */
	private void startDownload(int page, int itemCount, int materialType) {
		// Each call starts a new thread; onClick and onStart both request page 1, 100 items, type
		// 1.
		new Thread(new MaterialListFetchTask(this, page, itemCount, materialType))
				.start();
	}

	/** 初始化各控件 */
	private void initViews() {
		emptyView = (RelativeLayout) findViewById(R.id.rl_nodata_material);
		reloadButton = (Button) findViewById(R.id.btn_reload_material_list);
		settingButton = (ImageView) findViewById(R.id.iv_setting_material);
		backButton = (TextView) findViewById(R.id.tv_back_material_download);
		listView = (ListViewRefresh) findViewById(R.id.lv_emoji_list_material);
		adapter = new MaterialListAdapter(this, listView);
		listView.setAdapter(adapter);
		loadingDialog = new LoadingDialog(this, getResources().getString(
				R.string.loading));
		// The dialog can be cancelled with the back key but not by touching outside it.
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		reloadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	/**
	 * 表情下载时的失败被回调
	 */
	@Override
	public synchronized void onError(Exception e, String msg, Object object) {
		Logger.debug("MaterialActivity",
				"updateProcess(Exception e, String msg,Object object)");
		Logger.debug("MaterialActivity", "msg为" + msg);
		SiteInfoBean bean = (SiteInfoBean) object;

		if (bean != null) {
			Logger.debug("MaterialActivity", "bean.materialID为" + bean.materialID);

			Logger.debug("MaterialActivity", "bean.state为" + bean.state);
			bean.state = 6;// 置为失败状态
			Bundle bundle = new Bundle();
			bundle.putString("msg", msg);
			bundle.putSerializable("item", bean);
			Message message = Message.obtain();
			message.setData(bundle);
			message.what = 3;// 表情下载失败
			messageHandler.sendMessage(message);

		}

	}

	/**
	 * 开始下载和下载过程中被调用的方法，更新进度条
	 */
	@Override
	public void onStart2(Object object) {

		SiteInfoBean bean = (SiteInfoBean) object;
		if (bean != null) {

			// Integer division keeps only whole tenths; for example a progress of 457 becomes 45.
			int percent = bean.getProgress() / 10;
			// obtainMessage already targets messageHandler, and getData creates an empty Bundle
			// when the message has none, so the puts are stored.
			Message message = messageHandler.obtainMessage();
			message.getData().putInt("materialID", bean.materialID);
			message.getData().putInt("process", percent);
			message.what = 5;// 下载进度
			messageHandler.sendMessage(message);

		}

	}

	/**
	 * 下载完成后被调用的方法，通知列表更改显示的标识
	 */
	@Override
	public void onFinish(Object object) {
		Logger.debug("MaterialActivity", "updateFinish");
		// Unlike onError and onStart2, there is no null check here: object must be a non-null
		// SiteInfoBean.
		SiteInfoBean bean = (SiteInfoBean) object;
		Logger.debug("MaterialActivity", "materialID" + bean.materialID);
		Logger.debug("MaterialActivity", "bean.sFileName" + bean.sFileName);
		Logger.debug("MaterialActivity", "bean.sFilePath" + bean.sFilePath);
		Logger.debug("MaterialActivity", "bean.materialOldVerCode"
				+ bean.materialOldVerCode);
		Logger.debug("MaterialActivity", "bean.materialVerCode"
				+ bean.materialVerCode);
		Logger.debug("MaterialActivity", "bean.fileSize" + bean.fileSize);
		Logger.debug("MaterialActivity", "filePath" + bean.sFilePath
				+ File.separator + bean.sFileName);

		String zipName = bean.sFileName;
		String zipPath = bean.sFilePath;
		String filePath = zipPath + File.separator + zipName;
		String sizePath = filePath + ".size";
		Logger.debug("MaterialActivity", "filePath" + filePath);
		Logger.debug("MaterialActivity", "zipPath" + zipPath);
		Logger.debug("MaterialActivity", "zipName" + zipName);

		Logger.debug("MaterialActivity", "解压完成状态");
		// The download length is reset on the bean itself; only materialID goes into the message.
		bean.downloadLength = 0;

		Bundle bundle = new Bundle();
		bundle.putInt("materialID", bean.materialID);

		Message message = Message.obtain();
		message.setData(bundle);
		message.what = 4;
		messageHandler.sendMessage(message);

	}

	/**
	 * 监听所有控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload_material_list:
			// The list reload only runs with a network connection; otherwise a toast is shown and
			// nothing is fetched.
			if (DownloadUtils.isNetworkAvailable(this)) {
				loadingDialog.show();
				startDownload(1, 100, 1);
			} else {
				ToastUtil.showToast(R.string.network_bad, -1, 0);
			}
			break;
		case R.id.iv_setting_material:
			Intent intent = new Intent();
			intent.setClass(this, EmojiSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_back_material_download:
			if (fromPush
					&& AppPreferences.getAppRunningFlag(this).equals("false")) {
				Intent intent1 = new Intent();
				intent1.setClass(this, MainActivity2.class);
				startActivity(intent1);
			}
			finish();
			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material);
		// Registered again in onResume, so this instance is the registered one whenever it is in
		// front.
		FourVideoApplication.getInstance().materialDownloadTask = this;
		initViews();

		// Computed once from the launch intent; the back button and the back key both use it.
		fromPush = PushMessageUtil.trackMessageClick(this, getIntent());
		if (fromPush)
			com.umeng.analytics.MobclickAgent.onEvent(this, "CLICK_PUSH_MESSAGE_INTO_MATERIALACTIVTY");
		
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		listView = null;
		super.onDestroy();
	}

	/**
	 * listView的条目点击事件，跳转到条目的信息界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Material material = (Material) adapter.getItem(position);
		Intent intent = new Intent(this, MaterialDetailActivity.class);
		intent.putExtra("material", material);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same steps as the back button in onClick; super.onKeyDown still runs afterwards.
			if (fromPush
					&& AppPreferences.getAppRunningFlag(this).equals("false")) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity2.class);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		FourVideoApplication.getInstance().materialDownloadTask = this;
		resumed = true;
		super.onResume();
	}

	/**
	 * Called when the activity is becoming visible to the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, but the fetch only happens while the adapter is empty, so coming
		// back from other screens does not reload the list.
		if (DownloadUtils.isNetworkAvailable(this)) {
			if (adapter == null || adapter.getCount() == 0) {
				loadingDialog.show();
				// 当前网络可用时,并且列表为空刷新列表,只在首次进入时才刷新，平时动态更改列表时就不刷新了
				startDownload(1, 100, 1);
				emptyView.setVisibility(View.GONE);
			}
		} else {
			// 网络不通，列表为null或无内容
			if (loadingDialog != null && loadingDialog.isShowing()) {
				// Dismissing is skipped while the activity is finishing.
				if (currentActivity != null && !currentActivity.isFinishing()) {
					loadingDialog.dismiss();
				}
			}
			if (materialSource == null || materialSource.equals("")) {
				emptyView.setVisibility(View.VISIBLE);
			}
			ToastUtil.showToast(R.string.network_bad, -1, 0);
		}
		// Runs after either branch, so the rows are redrawn on every start, whether or not a fetch
		// was started.
		adapter.notifyDataSetChanged();
	}

}
