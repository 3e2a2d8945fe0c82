/*
 * Button handler for the dialog shown when the native library is missing. Cancel dismisses the
 * dialog and closes MainActivity2. OK opens the download dialog for the stored library type, but
 * only while the network is available; otherwise it shows a network toast and keeps this dialog
 * open so the user can try again.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.materialdownload.DownloadUtils;

class MissingSoClickListener implements View.OnClickListener {
	MissingSoClickListener(MainActivity2 activity2,int type1,Dialog dialog1){
		this.activity = activity2;
		this.type = type1;
		this.dialog = dialog1;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_cancel_missing_so:
			dialog.dismiss();
			
			activity.finish();
			break;
		case R.id.btn_dialog_ok_missing_so:
        	if(DownloadUtils.isNetworkAvailable(activity.appContext)){
        		// The download dialog is shown before this dialog is dismissed, and both steps
        		// happen only after the network check passes.
        		activity.showDownloadSoDialog(type);
            	dialog.dismiss();
        	}else{
    			ToastUtil
				.show(
						activity.getResources().getString(com.obrotix.videoshow.videoslide.R.string.network_bad),
						-1,0);
        	}
			break;
		default:
			break;
	}
		
	}
	
	final MainActivity2 activity;
	
	private final int type;
	private final Dialog dialog;
}
