/*
 * Shows one material passed in the launching intent and drives its download from a single button.
 * onCreate reads the material, builds the image options and the base download URL, registers the
 * activity with the application, fills the views and then calls refreshDownloadState. That method
 * maps the application-wide id map entry for the material to the local downloadState and to the
 * button and progress texts. Clicks then pause, resume or start a download according to
 * downloadState and the stored SiteInfoBean's state, keeping the id map in step, while download
 * callbacks for this material alone become handler messages 4, 5 and 6.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadListener;
import com.obrotix.videoshow.videoslide.materialdownload.MaterialDownloadHelper;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;

import java.io.File;
import java.util.Hashtable;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.ConfigServer;

/**
 * Acts both as the click listener for the back label and the download button and as the
 * DownloadListener whose callbacks filter events by material id.
 */
public class MaterialDetailActivity extends Activity implements
		View.OnClickListener, DownloadListener {

	private Context context;

	private TextView backView;

	ImageView picView;
	
	/** * 素材的下载状态 0:未下载  1:下载中   2：下载完成  4:需要更新 5:暂停*/
	int downloadState = 0;
	/** 下载素材的url */
	String downloadUrl;
	
	Button downloadButton;
	
	/** * 素材的中的进度值    */
	TextView progressView;

	/** * 素材在素材列表中的项 */
	Material material;
	
	/**
	 * Built in onCreate before initViews runs, and shared by the icon and the large picture so
	 * both load with disk and memory caching.
	 */
	private DisplayImageOptions imageOptions;

	/**
	 * Lets onWindowFocusChanged schedule the picture layout task once, on the first focus change
	 * only.
	 */
	private boolean firstFocus = true;
	
	int pendingCount = 0;

	/**
	 * Callbacks send message codes 4, 5 and 6 here instead of touching views directly, so view
	 * updates run on the handler's thread.
	 */
	Handler handler = new MaterialDetailMessageHandler(MaterialDetailActivity.this);
	
	/**
	 * Requires material to be set and imageOptions built; both happen in onCreate before this
	 * call.
	 */
	private void initViews() {
		backView = (TextView) findViewById(R.id.tv_back_emoji_detail);

		backView.setText(material.getMaterial_name());
		backView.setOnClickListener(this);

		ImageView materialIcon = (ImageView) findViewById(R.id.iv_material_icon_emoji_detail);		
		FourVideoApplication.getInstance().displayImage(material.getMaterial_icon(), materialIcon, imageOptions);

		TextView materialName = (TextView) findViewById(R.id.tv_material_name_emoji_detail);
		materialName.setText(material.getMaterial_name());

		TextView pubTime = (TextView) findViewById(R.id.tv_material_pub_time_emoji_detail);
		pubTime.setText(material.getPub_time());

		TextView priceView = (TextView) findViewById(R.id.tv_emoji_price_emoji_detail);
		// A price of exactly 0 shows the localized free text; any other value gets a dollar sign
		// plus the value formatted with the pattern "#0.00".
		if (material.getPrice() == 0) {
			priceView.setText(getResources().getString(
					R.string.material_free_price));
		} else {
			priceView.setText("$"
					+ SystemUtility.formatDoublePrice(material.getPrice(),
							"#0.00"));
		}
		progressView = (TextView) findViewById(R.id.tv_process_material_materail_detail);

		picView = (ImageView) findViewById(R.id.iv_material_pic);
		FourVideoApplication.getInstance().displayImage(material.getMaterial_pic(), picView, imageOptions);
		// The picture starts hidden; the task posted from onWindowFocusChanged runs after the
		// window has focus.
		picView.setVisibility(View.INVISIBLE);

		downloadButton = (Button) findViewById(R.id.btn_emoji_download_materail_detail);
		downloadButton.setOnClickListener(this);
	}

	/**
	 * Returns true only when MaterialDownloadHelper.prepareDownload reports "0" in the second slot
	 * of its result; a blank item list or any other result returns false.
	 */
	final boolean startDownload(Material material, String name, int state,
			int material_verCode) {
		// Appends the query parameters to the base URL set in onCreate; for id 12, stored version
		// 0 and new version 3 the tail reads "&materialId=12&verCode=0&newVerCode=3".
		String url = downloadUrl;
		url += "&lang=" + FourVideoApplication.languageCode;
		url += "&osType=1";
		url += "&materialId=" + material.getId();
		url += "&verCode=" + material_verCode;
		url += "&newVerCode=" + material.getVer_code();

		String materialDirPath = MediaPaths.getMaterialDirPath();

		String materialId = material.getId() + "";
		String materialName = material.getMaterial_name();
		String materialIcon = material.getMaterial_icon();
		int id = material.getId();
		int materialType = material.getMaterial_type();
		int verCode = material.getVer_code();
		int fileSize = material.getFile_size();
		double price = material.getPrice();
		String materialPaper = material.getMaterial_paper();
		String materialDetail = material.getMaterial_detail();
		String pubTime = material.getPub_time();
		int isNew = material.getIs_new();
		String materialPic = material.getMaterial_pic();
		int materialSort = material.getMaterial_sort();

		com.google.gson.Gson gson = new com.google.gson.Gson();
		// Gson writes a null list as the text null, so that case is not caught by the blank check
		// below; only an empty or whitespace-only result is.
		String itemList = gson.toJson(material.getItemlist());
		Logger.log("MaterialDetailActivity", "itemList为" + itemList);
		if (itemList == null || itemList.trim().length() <= 0) {
			ToastUtil.show(R.string.download_fail_try_again,
					-1, 0);
			return false;
		}
		String extStr = "";
		// State 4 marks the request with the "supdate" extra string.
		if (state == 4) {
			extStr = "supdate";
		}

		// Bundles the URL, target directory, the material fields read above, the caller's stored
		// version code, the passed state and the extra string into one descriptor for the download
		// helper.
		SiteInfoBean bean = new SiteInfoBean(url,
				materialDirPath,
				materialId,
				0,
				materialName,
				materialIcon,
				id,
				materialType,
				material_verCode,
				verCode,
				price,
				materialPaper,
				materialDetail,
				pubTime,
				isNew,
				materialPic,
				materialSort,
				itemList,
				fileSize,
				state,
				1,
				null,
				null,
				null,
				extStr
		);

		String[] strs = MaterialDownloadHelper.prepareDownload(bean, this);
		// The null test comes first so equals is never called on a null second element.
		if (strs[1] == null || !strs[1].equals("0")) {
			return false;
		}
		return true;
	}

	/** * 重新刷新当前的状态    */
	private void refreshDownloadState() {
		// Resets to 0 first, so a branch below that does not assign downloadState leaves the
		// material counted as not downloaded.
		downloadState = 0; 
		int i = 0;
		// A missing id map entry leaves i at 0, which shows the not-downloaded state.
		if (FourVideoApplication.getInstance().getIdMap().get(material.getId()) != null) {
			i = FourVideoApplication.getInstance().getIdMap().get(material.getId());
			Logger.log("MaterialDetailActivity", "not null   getMaterial_name" + material.getMaterial_name() + ";   material_id" + material.getId() + ";  i" + i);
		} else {
			Logger.log("MaterialDetailActivity", "null   getMaterial_name" + material.getMaterial_name() + ";   material_id" + material.getId() + ";  i" + 0);
		}
		switch (i) {
		// 未下载
		case 0:
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setText("");
			progressView.setText(getResources().getString(R.string.material_downlaod_state));
			downloadState = 0;
			
			break;

		// 下载中
		case 1:

			if (FourVideoApplication.getInstance().siteInfoMap.get(material.getId()) != null) {
				// A stored bean in state 6 shows the not-downloaded text while downloadState stays
				// 0; a click then takes the resume branch in onClick, because that branch checks
				// state 6 first.
				if (FourVideoApplication.getInstance().siteInfoMap.get(material.getId()).state == 6) {
					Logger.log("MaterialDetailActivity", "taskList state=6");
					
					downloadButton.setVisibility(View.VISIBLE);
					downloadButton.setText("");

					progressView.setVisibility(View.VISIBLE);

					progressView.setText(getResources().getString(R.string.material_downlaod_state));
					
					SiteInfoBean bean = FourVideoApplication.getInstance().siteInfoMap.get(material.getId());
					
					break;
				}
			}

			
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setText("");
			downloadState = 1;
			progressView.setVisibility(View.VISIBLE);
			SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(material.getId());
			
			if (siteInfoBean != null) {
				File destFile = new File(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
				float progress = 0;
				if (destFile.exists()) {
					// Progress is counted in tenths of a percent, preferring the file on disk over
					// the stored count: 512 of 2048 bytes gives 250.0, floored to 250, then
					// divided by 10 to show 25%.
					progress = (float) destFile.length() / siteInfoBean.fileSize * 1000.0F;
				} else {
					progress = (float) siteInfoBean.downloadLength / siteInfoBean.fileSize * 1000.0F;
				}
				int percent = (int) Math.floor(progress) / 10;
				progressView.setText(percent + "%");
			} else {
				progressView.setText("0%");
			}
			break;

		// 下载完成
		case 2:
			
			downloadState = 2;
			progressView.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setText(getResources().getString(R.string.material_complete_state));
			downloadButton.setEnabled(false);
			downloadButton.setBackgroundResource(R.drawable.btn_download_complete_material);
			break;
			
		// Id map value 3 is shown like a finished download, with the button disabled.
		case 3:

			downloadState = 3;
			progressView.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setText(getResources().getString(R.string.material_complete_state));
			downloadButton.setEnabled(false);
			downloadButton.setBackgroundResource(R.drawable.btn_download_complete_material);
			break;
			
		// 需要更新
		case 4:
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setText("");
			progressView.setVisibility(View.VISIBLE);
			progressView.setText(getResources().getString(R.string.material_updtae_state));

			downloadState = 4;
			break;

		// 暂停
		case 5:
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setText("");
			progressView.setVisibility(View.VISIBLE);
			progressView.setText(getResources().getString(R.string.material_pause_state));

			downloadState = 5;
			siteInfoBean = FourVideoApplication.getInstance().siteInfoMap
					.get(material.getId());

			break;

		// Any id map value outside 0 to 5 hides both controls and sets downloadState to 3, which
		// also keeps clicks from matching any download branch.
		default:
			// 隐藏
			downloadButton.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			downloadState = 3;
			break;
		}
	}

	@Override
	public void onError(Exception e, String erroInfo, Object object) {
		// The listener can receive events for other materials, so each callback ignores a null
		// bean or one whose materialID differs from this material's id.
		SiteInfoBean siteInfoBean = (SiteInfoBean) object;
		if (siteInfoBean == null || siteInfoBean.materialID != material.getId()) {
			return;
		}
		handler.sendEmptyMessage(6);
	}

	@Override
	public void onStart2(Object object) {
		SiteInfoBean siteInfoBean = (SiteInfoBean) object;
		if (siteInfoBean == null || siteInfoBean.materialID != material.getId()) {
			return;
		}
		// The bean's progress value is integer-divided by 10 before being sent under the "process"
		// key with message code 5.
		int progress = siteInfoBean.getProgress() / 10;
		Message msg = handler.obtainMessage();
		msg.getData().putInt("process", progress);
		msg.what = 5;
		handler.sendMessage(msg);
	}

	@Override
	public void onFinish(Object object) {
		SiteInfoBean siteInfoBean = (SiteInfoBean) object;
		if (siteInfoBean == null || siteInfoBean.materialID != material.getId()) {
			return;
		}
		handler.sendEmptyMessage(4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_emoji_detail:
			this.finish();
			break;

		case R.id.btn_emoji_download_materail_detail:
			{			

				// Creates the shared map on first use so the lookups below can call get without a
				// null map.
				if (FourVideoApplication.getInstance().siteInfoMap == null) {
					FourVideoApplication.getInstance().siteInfoMap = new Hashtable<>();					
				}

				if (FourVideoApplication.getInstance().siteInfoMap.get(material.getId()) != null) {
					Logger.log("MaterialDetailActivity", "FourVideoApplication.getInstance().taskList.get(material.getId()).state" + FourVideoApplication.getInstance().siteInfoMap.get(material.getId()).state);
				}
				
				// A stored bean in state 6 is resumed here before downloadState is checked, unless
				// downloadState is 3.
				if (FourVideoApplication.getInstance().siteInfoMap.get(material.getId()) != null
						&& FourVideoApplication.getInstance().siteInfoMap.get(material.getId()).state == 6
						&& downloadState != 3) {				
					Logger.log("MaterialDetailActivity", "material.getId()"
							+ material.getId());
					Logger.log("MaterialDetailActivity", "state" + downloadState);
					Logger.log("MaterialDetailActivity", "state == 6");
					
					if (DownloadUtils
							.isNetworkAvailable(MaterialDetailActivity.this)) {

						SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(material.getId());

						// Sets the id map to 1 before resuming, so a later refreshDownloadState
						// shows the material as downloading.
						FourVideoApplication.getInstance().getIdMap().put(siteInfoBean.materialID, 1);

						MaterialDownloadHelper.resumeDownload(siteInfoBean,MaterialDetailActivity.this);

						downloadState = 1;
						downloadButton.setVisibility(View.VISIBLE);
						downloadButton.setText("");
						progressView.setVisibility(View.VISIBLE);
						progressView.setText(siteInfoBean.getProgressText() + "%");
					} else {
						ToastUtil.show(R.string.network_connect_error,
								-1, 0);
					}
					break;
				}
				// 未下载或需要更新
				if (downloadState == 0 || downloadState == 4) {
					if (DownloadUtils
							.isNetworkAvailable(MaterialDetailActivity.this)) {
						// The stored download info supplies the version code of the copy already
						// on the device; with no record it stays 0 and is handed to the size-fetch
						// task, which runs on a new thread.
						SiteInfoBean sitebean = FourVideoApplication.getInstance().materialDownloadManager.storage.getDownloadInfo(material.getId());
						int materialVerCode = 0;
						if (sitebean != null) {
							materialVerCode = sitebean.materialVerCode;
						}

						new Thread(new MaterialSizeFetchTask(MaterialDetailActivity.this, materialVerCode)).start();
					} else {
						ToastUtil.show(R.string.network_bad, -1,
								0);
					}
					break;
				} else if (downloadState == 1) {
					Logger.log("MaterialDetailActivity", "设置state = 5");
					Logger.log("MaterialDetailActivity", "material.getId()"
							+ material.getId());
					// doing
					downloadState = 5;

					downloadButton.setVisibility(View.VISIBLE);
					downloadButton.setText(getResources().getString(R.string.material_pause_state));

					progressView.setVisibility(View.INVISIBLE);
					progressView.setText(getResources().getString(R.string.material_pause_state));
					FourVideoApplication.getInstance().getIdMap().put(material.getId(), 5);

					// A bean may be missing while the state is 1; then there is nothing to cancel.
					SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(material.getId());					
					Logger.log("MaterialDetailActivity", "siteInfoBean"
							+ siteInfoBean);
					if (siteInfoBean != null) {
						Logger.log("MaterialDetailActivity", "siteInfoBean.materialID "
								+ siteInfoBean.materialID);
						Logger.log("MaterialDetailActivity", "siteInfoBean.state "
								+ siteInfoBean.state);
						
						// Cancellation goes through the application's download manager using the
						// stored bean for this material.
						FourVideoApplication.getInstance().materialDownloadManager.cancelDownload(siteInfoBean);
					}

					break;
					
				} else if (downloadState == 5) {
					if (DownloadUtils
							.isNetworkAvailable(MaterialDetailActivity.this)) {
						// 暂停或者其他 点击
						downloadState = 1;

						progressView.setVisibility(View.VISIBLE);
						downloadButton.setVisibility(View.VISIBLE);
						downloadButton.setText("");
						
						// Resuming from pause reads the stored bean and sets the id map to 1
						// before restarting; without a bean the material goes back to not downloaded.
						SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(material.getId());
						if (siteInfoBean == null) {
							downloadState = 0;
							FourVideoApplication.getInstance().getIdMap().put(material.getId(), 0);
							progressView.setText(getResources().getString(R.string.material_downlaod_state));
							break;
						}

						progressView.setText(siteInfoBean.getProgressText() + "%");

						FourVideoApplication.getInstance().getIdMap().put(material.getId(), 1);

						MaterialDownloadHelper.resumeDownload(FourVideoApplication.getInstance().siteInfoMap.get(material.getId()), MaterialDetailActivity.this);

					} else {
						ToastUtil.show(R.string.network_connect_error,
								-1, 0);
					}
					break;
					
				} else if (downloadState == 2) {

					// A finished download makes the click a no-op.
					downloadState = 2;
					break;
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_detail);
		
		context = this;

		Intent intent = getIntent();
		// The material must arrive as a Serializable extra under "material"; initViews and
		// refreshDownloadState both dereference it.
		material = (Material) intent.getSerializableExtra("material");
		
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading((Drawable) null)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.cacheInMemory(true).build();
		
		// Base URL that startDownload extends with its query parameters.
		downloadUrl = ConfigServer.getMaterialUrl() + "downMaterialItem";

		// Registers this activity on the application object under materialDownloadTask.
		FourVideoApplication.getInstance().materialDownloadTask = this;

		// initViews must run before refreshDownloadState, which writes to downloadButton and
		// progressView.
		initViews();
		refreshDownloadState();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (firstFocus) {
			firstFocus = false;
			// Posts the picture layout task 50 ms after the first focus change; later focus
			// changes post nothing.
			handler.postDelayed(new MaterialImageLayoutTask(this), 50);
		}	
		super.onWindowFocusChanged(hasFocus);
	}
}
