/*
 * Fills an Android list view with downloadable materials and drives each row's download, pause,
 * resume and open actions. getView builds each row from two application-wide tables: the id map of
 * download states and, for progress or pause, siteInfoMap's download records. The code it picks is
 * left in the row's holder. onClick then reads that holder state to decide what a tap does. A new
 * or update download runs a VersionCheckTask on a background thread, which posts to handler, and
 * the handler's thread calls downloadMaterial. The holder state, the id map and siteInfoMap are
 * updated together so a later getView shows the same state.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.MaterialDetailActivity;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.materialdownload.ListViewRefresh;
import com.obrotix.videoshow.videoslide.materialdownload.MaterialDownloadHelper;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;
import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.dradelor.videoeditor.database.ConfigServer;

/**
 * List adapter for downloadable materials. One click listener serves every row's download button;
 * the clicked row is kept in currentHolder, and a version check keeps the row it started for.
 */
public class MaterialListAdapter extends BaseAdapter
		implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty; setList2 only appends to it and clearList empties it.
	 */
	private ArrayList<Material> materials;
	/**
	 * Built once here and reused for every row's cover image, with the same placeholder for
	 * loading, empty URI and failure.
	 */
	private DisplayImageOptions imageOptions;
	
	/**
	 * Set once in the constructor; downloadMaterial and VersionCheckTask both append query
	 * parameters to it starting with "&lang=".
	 */
	String downloadUrl;
	/**
	 * Overwritten on every download-button click.
	 */
	ViewHolder currentHolder;//当前操作的条目
	
	private ListViewRefresh refreshListener;
	public MaterialListAdapter (Context context,ListViewRefresh refreshListener) {
		this.context = context;
		this.refreshListener = refreshListener;
		inflater = LayoutInflater.from(this.context);
		materials = new ArrayList<Material>();
		//使用自定义配置
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.photo)
			.showImageForEmptyUri(R.drawable.photo)
			.showImageOnFail(R.drawable.photo)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY)//设定bitmap从inputstream中取值时的缩放规则
			.bitmapConfig(Bitmap.Config.RGB_565)//设定位图的颜色格式
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.build();//开始构建
		
		downloadUrl = ConfigServer.getMaterialUrl() + "downMaterialItem";
	}
	
	/**
	 * 开始下载素材，成功返回true
	 */
	final boolean downloadMaterial(Material item, String iconName, int state, int verCode) {
		boolean download = true;
	
		// Sends both the installed and the server's version, e.g. material 42 going from version 3
		// to 5 gives "...&materialId=42&verCode=3&newVerCode=5"; verCode is 0 when nothing is
		// stored locally.
		String serverRequestUrl = downloadUrl + "&lang=" + FourVideoApplication.languageCode + "&osType=1&materialId=" + item.getId() +
				"&verCode=" + verCode
				+"&newVerCode=" + item.getVer_code();

		String sFilePath = MediaPaths.getMaterialDirPath();
		// The saved file is named by the material id alone, e.g. "42", inside the shared material
		// directory.
		String sFileName = item.getId() + "";

		String material_name = item.getMaterial_name();
		String material_icon = item.getMaterial_icon();
		int material_id = item.getId();
		int material_type = item.getMaterial_type();

		int material_ver_code = item.getVer_code();
		int FileSize = item.getFile_size();

		double price = item.getPrice();
		String material_paper = item.getMaterial_paper();

		String material_detail = item.getMaterial_detail();
		String pub_time = item.getPub_time();

		int is_new = item.getIs_new();
		String material_pic = item.getMaterial_pic();
		int material_sort = item.getMaterial_sort();

		// The item list travels to the download record as JSON text rather than as objects.
		String itemList = new Gson().toJson(item.getItemlist());
		Logger.log("MaterialListViewAdapter","itemList为"+itemList);
		// Returning here shows a retry toast before any download record exists, so the caller
		// keeps the row's current state.
		if(itemList == null || itemList.trim().length() <= 0) {
			ToastUtil.showToast(R.string.download_fail_try_again,-1,0);
			return false;
		}


		// Carries the row's click-time state; only a row in state 4 gets the "supdate" tag, every
		// other state an empty string.
		SiteInfoBean siteInfoBean = new SiteInfoBean(serverRequestUrl, sFilePath, sFileName, 0,
				material_name, material_icon, material_id, material_type, verCode, material_ver_code, price, material_paper,
				material_detail, pub_time, is_new, material_pic, material_sort, itemList, FileSize, state, 1,
				null, null, null, state == 4 ? "supdate" : "");

		// Success needs the second result element to be exactly "0"; null or any other value gives
		// false.
		String[] result = MaterialDownloadHelper.startDownload(siteInfoBean,context);
		if(result[1] != null && result[1].equals("0")) {
			download = true;
		} else
			download = false;

		return download;
	}
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the adapter, and
	 * handleMessage runs there rather than on the VersionCheckTask thread.
	 */
	Handler handler = new DownloadMessageHandler(this);

	/**
	 * 重置list
	 */
	public void clearList() {
		// Does not notify the list; the view keeps showing old rows until a refresh is triggered,
		// for example by setList2 with refresh true.
		materials.clear();
	}
	
	public void setList2(ArrayList<Material> mateialLst,boolean refresh) {
		// A null or empty list is ignored entirely, and then no notify happens even when refresh
		// is true.
		if(mateialLst != null && mateialLst.size() > 0) {
			// Appends rather than replaces, so a full reload needs clearList first.
			this.materials.addAll(mateialLst);
			Logger.log("MaterialListViewAdapter","setList() materialLst.size()"+materials.size());
			if(refresh) {
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		// Guards a null list, although the constructor always creates one.
		return materials != null ? materials.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Material item = (Material) getItem(position);

		ViewHolder holder;
		// Recycled views are reused; only a null convertView inflates a new row.
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.material_listview_item, parent, false);
		}
		// A view keeps its holder in its tag, so findViewById runs only once per inflated view.
		holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.iv_cover_material_item);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name_material_item);
			holder.paperView = (TextView) convertView
					.findViewById(R.id.tv_paper_material_item);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.btn_download_material_item);
			// The adapter is the single listener for every row; the row is recovered later from
			// the button's tag.
			holder.downloadButton.setOnClickListener(this);
			holder.completeView = (ImageView) convertView
					.findViewById(R.id.iv_complete_material_item);
			holder.newView = (ImageView) convertView
					.findViewById(R.id.iv_new_material_item);
			holder.processView = (TextView) convertView
					.findViewById(R.id.tv_process_material_item);
			holder.stateButton = (Button) convertView
					.findViewById(R.id.btn_download_state_material_item);
		}else
			holder.recycled = false;
		
		// For a null item nothing is rebound, and a new holder is not stored in the view's tag.
		if (item != null) {
			holder.nameView.setText(item.getMaterial_name());
			holder.paperView.setText(item.getMaterial_paper());
			holder.iconUrl = item.getMaterial_icon();
			if(item.getIs_new() == 1) {
				holder.newView.setVisibility(View.VISIBLE);
			} else {
				holder.newView.setVisibility(View.GONE);
			}

			FourVideoApplication.getInstance().displayImage(holder.iconUrl, holder.coverView, imageOptions);
			// Reset first so every row starts from "not downloaded" and each case below sets its
			// own code.
			holder.state = 0;

			// A material missing from the id map is treated as state 0.
			int downloadState = 0;
			if(FourVideoApplication.getInstance().getIdMap().get(item.getId()) != null){
				downloadState = (int) FourVideoApplication.getInstance().getIdMap().get(item.getId());
				Logger.log("MaterialListViewAdapter","not null   getMaterial_name"+item.getMaterial_name()+";   material_id"+item.getId()+";  i"+downloadState);
			}else{
				Logger.log("MaterialListViewAdapter","null   getMaterial_name"+item.getMaterial_name()+";   material_id"+item.getId()+";  i"+downloadState);
			}
			// Id-map codes 0 to 5 each get a case; any other value falls to default and is shown
			// as complete with state 3.
			switch(downloadState){
				case 0:
					Logger.log("MaterialListViewAdapter","case0   iv_new     holder.state = 0  itemposition为"+position);
					//  显示下载按钮
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.stateButton.setText("");
					// The complete mark is hidden explicitly because a recycled view may still
					// show it from an earlier row.
					holder.completeView.setVisibility(View.GONE);

					holder.stateButton.setVisibility(View.VISIBLE);
					holder.processView.setVisibility(View.VISIBLE);
					holder.processView.setText(context.getResources().getString(R.string.material_downlaod_state));
					//显示状态
					holder.state = 0;
					break;
				// An id-map value of 1 shows as downloading unless this material's record reports
				// state 6. In that case the row shows paused while holder.state stays at the 0 set
				// above. onClick recognises such a row by the record's state 6 before it looks at
				// holder.state.
				case 1:
					// 6 表示任务已暂停
					if(FourVideoApplication.getInstance().siteInfoMap.get(item.getId()) != null
							&& FourVideoApplication.getInstance().siteInfoMap.get(item.getId()).state == 6)
					{
						Logger.log("MaterialListViewAdapter","taskList state=6");
						holder.downloadButton.setVisibility(View.VISIBLE);
						holder.completeView.setVisibility(View.GONE);

						holder.stateButton.setVisibility(View.VISIBLE);
						holder.stateButton.setText("");
						holder.processView.setVisibility(View.VISIBLE);
						holder.processView.setText(context.getResources().getString(R.string.material_pause_state));

						SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(item.getId());
					}else {
						//	显示下载按钮
						holder.downloadButton.setVisibility(View.VISIBLE);
						holder.completeView.setVisibility(View.GONE);
						Logger.log("MaterialListViewAdapter","case1   iv_loading     holder.state = 1   itemposition为"+position);
						//设置loading按钮一直显示
						holder.stateButton.setVisibility(View.VISIBLE);
						holder.stateButton.setText("");
						// Marks the row as downloading, so the next tap on it pauses.
						holder.state = 1;

						holder.processView.setVisibility(View.VISIBLE);
						//显示进度
						SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(item.getId());
						// Without a record, no progress is known and the row shows 0%.
						if(siteInfoBean != null){
							File file = new File(siteInfoBean.sFilePath + File.separator
									+ siteInfoBean.sFileName);
							// The partial file on disk is preferred over the recorded length,
							// since it reflects bytes actually written.
							long downloadLength = file.exists() ? file.length()
									: siteInfoBean.downloadLength; //已经下载的长度
							//已经下载的百分比
							// Percent rounded down to a tenth, then truncated by the integer cast:
							// 512 of 2048 bytes gives floor(250.0)/10 = 25. A fileSize of 0 makes
							// the float division infinite or NaN, and the cast then yields a
							// meaningless percentage.
							int progress = (int) Math.floor(downloadLength
									/ ((float) siteInfoBean.fileSize) * 1000) / 10;
							holder.processView.setText(progress+"%");
						}else {
							holder.processView.setText("0%");
						}
					}
					break;
				case 2:
					Logger.log("MaterialListViewAdapter","case1   View.GONE holder.state = 2  itemposition为"+position);
					// Complete with no detail action; both buttons and the progress label are
					// hidden.
					holder.state = 2;
					holder.downloadButton.setVisibility(View.GONE);
					holder.completeView.setVisibility(View.VISIBLE);

					holder.stateButton.setVisibility(View.GONE);
					holder.processView.setVisibility(View.GONE);
					break;
				case 3:
					// Shows the same views as case 2, but a tap on this state opens the detail
					// screen.
					holder.state = 3;
					holder.completeView.setVisibility(View.VISIBLE);
					holder.stateButton.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.processView.setVisibility(View.GONE);
					break;
				case 4:
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.stateButton.setVisibility(View.VISIBLE);
					holder.stateButton.setText("");
					// A tap on state 4 starts a version check just as state 0 does, and
					// downloadMaterial tags that request as an update.
					holder.state = 4;
					holder.processView.setVisibility(View.VISIBLE);
					holder.processView.setText(context.getResources().getString(R.string.material_updtae_state));
					break;
				case 5:
					Logger.log("MaterialListViewAdapter","case1  iv_pause     holder.state = 5  itemposition为"+position);
					//  显示下载按钮
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.stateButton.setText("");
					holder.stateButton.setVisibility(View.VISIBLE);
					holder.processView.setText(context.getResources().getString(R.string.material_pause_state));
					//显示状态
					holder.state = 5;

					holder.processView.setVisibility(View.VISIBLE);
					SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(item.getId());
					break;
				default:
					Logger.log("MaterialListViewAdapter","default  View.GONE    holder.state = 3    itemposition为"+position);
					// Unlike case 3, this leaves the download button's visibility as it was.
					holder.stateButton.setVisibility(View.GONE);
					holder.processView.setVisibility(View.GONE);
					//显示状态
					holder.state = 3;
					//显示完成
					holder.completeView.setVisibility(View.VISIBLE);
			}
			
			// Bound only after the switch, so onClick and the handler see the material and state
			// of the row currently on screen.
			holder.material = item;
			holder.position = position;
			holder.coverView.setTag(holder);
			holder.stateButton.setTag("state" + item.getId());
			// The holder in the button's tag is how onClick finds the tapped row.
			holder.downloadButton.setTag(holder);
			// The other views get string tags built from the material id, e.g. "play42" and
			// "process42" for material 42.
			holder.completeView.setTag("play" + item.getId());
			holder.processView.setTag("process" + item.getId());
			convertView.setTag(holder);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the download button is handled; every other view id falls to default and does
		// nothing.
		switch(v.getId()) {
		case R.id.btn_download_material_item:
			currentHolder = (ViewHolder)(v.getTag());
			// Created on demand so the lookups below can run before any download has been
			// recorded.
			if(FourVideoApplication.getInstance().siteInfoMap == null){
				FourVideoApplication.getInstance().siteInfoMap = new Hashtable<Integer, SiteInfoBean>();
			}
			if(FourVideoApplication.getInstance().siteInfoMap.get(currentHolder.material.getId()) != null){
				Logger.log("MaterialListViewAdapter","FourVideoApplication.getInstance().taskList.get(holder1.item.getId()).state"+FourVideoApplication.getInstance().siteInfoMap.get(currentHolder.material.getId()).state);
			}
			// 6 表示任务已暂停
			if(FourVideoApplication.getInstance().siteInfoMap.get(currentHolder.material.getId()) != null
					&& FourVideoApplication.getInstance().siteInfoMap.get(currentHolder.material.getId()).state == 6){
				// A state-3 row skips the resume and falls through to the checks below, which open
				// its detail screen.
				if(currentHolder.state == 3){
				}else {
					Logger.log("MaterialListViewAdapter","holder1.item.getId()"+currentHolder.material.getId());
					Logger.log("MaterialListViewAdapter","holder1.state"+currentHolder.state);
					Logger.log("MaterialListViewAdapter","state == 6");

					// Resuming a record in state 6 needs the network. The break below leaves the
					// whole switch either way, so none of the state checks after this block run
					// for such a row.
					if (DownloadUtils.isNetworkAvailable(context)) {    //有网络
						SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(currentHolder.material.getId());
						// The id map is set to 1 before resuming so that a rebind while the
						// download runs shows the row as downloading.
						FourVideoApplication.getInstance().getIdMap().put(siteInfoBean.materialID,1);
						//下载业务
						MaterialDownloadHelper.resumeDownload(siteInfoBean,context);
						//显示状态
						currentHolder.state = 1;
						//显示下载按钮
						currentHolder.stateButton.setVisibility(View.VISIBLE);
						currentHolder.stateButton.setText("");
						//显示加载进度
						currentHolder.processView.setVisibility(View.VISIBLE);
						currentHolder.processView.setText(siteInfoBean.getProgressText()+"%");
					}else {
						ToastUtil.showToast(R.string.network_connect_error,-1,0);
					}
					break;
				}

			}

			// States 0 (not downloaded) and 4 (update) both start a version check. The installed
			// version comes from stored download info, or 0 if there is none.
			if(currentHolder.state == 0 || currentHolder.state == 4) {
				if (DownloadUtils.isNetworkAvailable(context)) {    //有网络
					Logger.log("MaterialListViewAdapter","holder1.item.getId()"+currentHolder.material.getId());
					SiteInfoBean siteInfoSearch = FourVideoApplication.getInstance().materialDownloadManager.storage.getDownloadInfo(currentHolder.material.getId());
					int versionCode = 0;
					if(siteInfoSearch != null) {
						versionCode = siteInfoSearch.materialVerCode;
					}

					// VersionCheckTask captures currentHolder in its constructor on this thread,
					// so the row is fixed before the new thread starts.
					new Thread(new VersionCheckTask(this,versionCode)).start();

				}else {
					ToastUtil.showToast(R.string.network_bad,-1,0);
				}

			}else if(currentHolder.state == 1) {
				Logger.log("MaterialListViewAdapter","设置holder1.state = 5");
				Logger.log("MaterialListViewAdapter","holder1.item.getId()"+currentHolder.material.getId());

				// Pausing sets holder.state, the status text and the id map to 5. A rebind then
				// shows paused, and the next tap takes the resume branch.
				currentHolder.state = 5;

				currentHolder.stateButton.setVisibility(View.VISIBLE);
				currentHolder.stateButton.setText(context.getResources().getString(R.string.material_pause_state));

				// The progress label is hidden but keeps its size in the layout, and its text is
				// still set so the view holds the paused text.
				currentHolder.processView.setVisibility(View.INVISIBLE);
				currentHolder.processView.setText(context.getResources().getString(R.string.material_pause_state));
				// A row may show state 1 without a record; then there is no download to cancel.
				SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(currentHolder.material.getId());
				Logger.log("MaterialListViewAdapter","siteInfoBean"+siteInfoBean);
				if(siteInfoBean != null) {
					Logger.log("MaterialListViewAdapter","siteInfoBean.materialID "+siteInfoBean.materialID);
					Logger.log("MaterialListViewAdapter","siteInfoBean.state "+siteInfoBean.state);
					FourVideoApplication.getInstance().materialDownloadManager.cancelDownload(siteInfoBean);
				}
				FourVideoApplication.getInstance().getIdMap().put(currentHolder.material.getId(),5);

			}else if(currentHolder.state == 5) {
				// Resuming needs the network; without it only a toast appears and the row stays
				// paused.
				if (DownloadUtils.isNetworkAvailable(context)) {    //有网络
					//设置为正在下载状态
					currentHolder.state = 1;
					//显示下载按钮
					currentHolder.stateButton.setVisibility(View.VISIBLE);
					currentHolder.stateButton.setText("");
					//显示加载进度
					currentHolder.processView.setVisibility(View.VISIBLE);
					SiteInfoBean siteInfoBean = FourVideoApplication.getInstance().siteInfoMap.get(currentHolder.material.getId());
					// Without a record the material goes back to not downloaded.
					if(siteInfoBean == null) {
						currentHolder.state = 0;
						FourVideoApplication.getInstance().getIdMap().put(currentHolder.material.getId(),0);
						currentHolder.processView.setText(context.getResources().getString(R.string.material_downlaod_state));
						// Leaves the switch at once so no resume is attempted for a missing
						// record.
						break;
					}
					//显示进度
					currentHolder.processView.setText(siteInfoBean.getProgressText()+"%");
					//修改状态
					FourVideoApplication.getInstance().getIdMap().put(currentHolder.material.getId(),1);
					//下载业务
					SiteInfoBean siteInfoBean2 = FourVideoApplication.getInstance().siteInfoMap.get(currentHolder.material.getId());

					// Looks up the same key again, so it resumes the same record found above.
					MaterialDownloadHelper.resumeDownload(siteInfoBean2,context);
				}else {
					ToastUtil.showToast(R.string.network_connect_error,-1,0);
				}
			}else if(currentHolder.state == 2) {
				// A state-2 tap changes nothing.
				currentHolder.state = 2;

			}else if(currentHolder.state == 3) {
				Intent intent = new Intent(context, MaterialDetailActivity.class);
				// putExtra has overloads only for types such as Parcelable or Serializable, so
				// Material must implement one of them.
				intent.putExtra("material", currentHolder.material);
				context.startActivity(intent);
			}

			break;
		default:
			break;
		}
	}


}
