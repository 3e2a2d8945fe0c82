/*
 * Main-thread handler for the material detail screen that turns download events into button and
 * progress text changes. Message 1 starts the download, 4 shows completion, 5 shows percent
 * progress and 6 shows the paused state. Other codes are ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;

class MaterialDetailMessageHandler extends Handler {
	MaterialDetailMessageHandler(MaterialDetailActivity activity2){
		activity = activity2;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);

		switch (msg.what) {
		// Message 1 carries "oldVerCode" in its data bundle; this is the form
		// MaterialSizeFetchTask sends after it learns the file size.
		case 1:
			Logger
					.info("MaterialDetailActivity",
							"msg.getData().getIntoldVerCode"
									+ msg.getData().getInt("oldVerCode",
											0));
			Logger.info("MaterialDetailActivity","state"+activity.downloadState);

			// The UI switches to the downloading state only if startDownload reports success;
			// otherwise the button and progress text stay as they were.
			boolean success = activity
					.startDownload(
							activity.material,
							activity.material.getMaterial_name(),
							activity.downloadState,
							msg.getData().getInt("oldVerCode", 0));

			if (success) {
				// A downloadState of 1 marks the download as in progress for later reads by the
				// activity.
				activity.downloadState = 1;
				activity.downloadButton.setVisibility(View.VISIBLE);
				activity.progressView.setVisibility(View.VISIBLE);
				activity.progressView.setText("0%");
			}
			break;
		case 4:
			activity.progressView.setVisibility(View.GONE);
			activity.downloadButton.setVisibility(View.VISIBLE);
			activity.downloadButton
					.setText(activity.getResources().getString(
							R.string.material_complete_state));
			// On completion the button shows the completed label and is disabled, so the same
			// material cannot be downloaded again from this screen.
			activity.downloadButton.setEnabled(false);
			activity.downloadButton
					.setBackgroundResource(R.drawable.btn_download_complete_material);
			break;
		case 5:
			// The "process" extra is a whole percent; for example, 42 is shown as "42%".
			int process = msg.getData().getInt("process");

			activity.downloadButton.setText("");
			activity.progressView.setVisibility(View.VISIBLE);
			activity.progressView.setText("" + process + "%");
			break;
		case 6:
			activity.downloadButton.setText("");
			activity.progressView.setText(activity.getResources().getString(R.string.material_pause_state));
			break;
		default:
			break;
		}

	}
	
	final MaterialDetailActivity activity;
}
