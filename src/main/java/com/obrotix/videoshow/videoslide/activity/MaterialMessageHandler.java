/*
 * Main-thread handler for MaterialActivity that applies results from the list fetch and from
 * material downloads to the list screen. Messages 1 and 2 finish a MaterialListFetchTask request:
 * 1 parses activity.materialSource with Gson and fills the adapter, and 2 shows the network error.
 * Messages 3, 4 and 5 come with download events and find row views by tags built from the material
 * id: "state" + id, "play" + id and "process" + id.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.gsonentity.Material;
import com.obrotix.videoshow.videoslide.gsonentity.MaterialResult;
import com.obrotix.videoshow.videoslide.gsonentity.SiteInfoBean;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.util.ArrayList;

class MaterialMessageHandler extends Handler {
	MaterialMessageHandler(MaterialActivity activity2){
		activity = activity2;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 1:
			// The loading dialog is dismissed only while MaterialActivity.currentActivity exists
			// and is not finishing, so a dialog whose activity is closing is left alone.
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				if (MaterialActivity.currentActivity != null
						&& !MaterialActivity.currentActivity.isFinishing())
					activity.loadingDialog.dismiss();
			}

			activity.emptyView.setVisibility(View.GONE);

			Gson gsonBuilder = new Gson();
			MaterialResult result = gsonBuilder.fromJson(
					activity.materialSource, MaterialResult.class);

			// A result that fails to parse, or that has no material list, leaves the current list
			// and adapter untouched.
			if (result == null || result.getMateriallist() == null)
				return;
			String path = result.getResource_url();
			ArrayList<Material> list = result.getMateriallist();
			int len = list.size();
			// The icon and picture entries come from the server as relative names, and the
			// resource base is prefixed to them in place; for example, base "res/" and icon
			// "a.png" become "res/a.png".
			for (int i = 0; i < len; i++) {
				list.get(i).setMaterial_icon(
						path + list.get(i).getMaterial_icon());
				list.get(i).setMaterial_pic(
						path + list.get(i).getMaterial_pic());
			}

			// Each material's download state is updated before the adapter's old list is cleared
			// and replaced.
			DownloadUtils.updateMaterialStates(activity, list);
			if (list == null || list.size() == 0)
				return;
			activity.adapter.clearList();

			activity.adapter.setList2(
					list, true);
			break;
		case 2:
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				if (MaterialActivity.currentActivity != null
						&& !MaterialActivity.currentActivity.isFinishing())
					activity.loadingDialog.dismiss();
			}

			// The empty view appears only when no body has ever been stored; after an earlier good
			// fetch the old list stays and only the toast is shown.
			if (activity.materialSource == null
					|| activity.materialSource.equals("")) {
				activity.emptyView
						.setVisibility(View.VISIBLE);
			}
			ToastUtil.show(R.string.network_bad, -1, 0);
			break;

		case 3:
			Bundle bundle = msg.getData();
			// Message 3 carries the download site info under "item"; without it, the message does
			// nothing.
			final SiteInfoBean site = (SiteInfoBean) bundle
					.getSerializable("item");

			if (site != null) {
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				if (activity.listView != null) {
					Button state = (Button) activity.listView
							.findViewWithTag("state" + site.materialID);
					if (state != null) {
						// The row's state button switches to the pause label while the download
						// runs.
						state.setText("暂停");
						state.invalidate();
					}
				}

				long availSize = DownloadUtils
						.externalAvailableBytes();

				// The space still needed is the part not yet downloaded; for example, 10,000,000 -
				// 4,000,000 = 6,000,000 bytes, compared against free external storage.
				long needMem = site.fileSize - site.downloadLength;
				if (availSize < needMem) {
					ToastUtil.show(
									R.string.download_sd_full_fail,
									-1,0);

					return;
				}
				boolean isOkey = DownloadUtils.isNetworkAvailable(activity);
				// A missing network only produces a toast here; the download itself is not stopped
				// by this handler.
				if (!isOkey) {
					ToastUtil.show(R.string.network_bad,
							-1,0);
				}
			}
			break;
		case 4:
			Bundle bd = msg.getData();
			// Message 4 marks a finished download: that row's state button is hidden and its play
			// icon is shown.
			int materialID = bd.getInt("materialID");

			if (activity.listView != null) {
				Button state = (Button) activity.listView
						.findViewWithTag("state" + materialID);

				if (state != null) {
					state.setVisibility(View.GONE);
				}

				ImageView play = (ImageView) activity.listView
						.findViewWithTag("play" + materialID);

				if (play != null) {
					play.setVisibility(View.VISIBLE);
				}
			} else {
				Logger
						.info("MaterialActivity",
								"gv_album_list为空");

			}

			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			} else {
				Logger.info(
						"MaterialActivity",
						"albumGridViewAdapter为空");

			}
			break;
		case 5:
			Bundle bundle1 = msg.getData();
			int materialIDDown = bundle1.getInt("materialID");
			int process = bundle1.getInt("process");
			
			// A progress value of 0 is skipped, so the row keeps its earlier text until a nonzero
			// percent arrives.
			if(activity.listView!=null&&process!=0) {
				TextView process_text = (TextView) activity.listView
						.findViewWithTag("process" + materialIDDown);
				if (process_text != null) {
					process_text.setText(process + "%");
				}
			}
			break;

		default:
			break;
		}
	}
	
	final MaterialActivity activity;
}
