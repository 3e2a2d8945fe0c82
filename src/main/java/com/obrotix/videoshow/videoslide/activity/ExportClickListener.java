/*
 * Handles the editor's export button. It records an analytics event, and it refuses export with a
 * toast while the media database's convert type is -1. Otherwise it pauses any playing preview,
 * saves the project as a draft, and routes by the stored export_type preference. A value of 0
 * opens a quality-choice dialog, while 1 or 2 logs a matching event and opens the export dialog
 * directly.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class ExportClickListener implements View.OnClickListener {

	final EditorActivity editor;

	ExportClickListener(EditorActivity editor) {
		
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		
		com.umeng.analytics.MobclickAgent.onEvent(editor, "CLICK_EDITOR_SCREEN_EXPORT");

		if (editor.mediaDatabase.getConvertType() == -1) {
			
			ToastUtil.show(editor.getResources().getString(R.string.export_info),-1, 1);
			
		} else {
			
	        // A rapid repeat click returns here, before playback, preferences or the draft are
	        // touched.
	        if (editor.isRapidClick())
	            return;
	        
	        if (editor.glView.isPlaying()) {
	            editor.onPlayPauseClick(editor.glView.isPlaying(), true);
	        }	        

			SharedPreferences pref = FourVideoApplication.getPreferences();

	        // A missing preference reads as 0, so a first export shows the quality dialog.
	        editor.outputQuality = pref.getInt("export_type", 0);
	        FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(editor.mediaDatabase, null, null, false);
	        FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
	        
	        if (editor.outputQuality == 0) {
				// system setup
	        	
	            editor.showExportQualityDialog2();  
				
			} else if (editor.outputQuality == 2) {
				//keep quality
	        	
	        	com.umeng.analytics.MobclickAgent.onEvent(editor, "OUTPUT_AUTO_KEEP_QUALITY");
				
			} else if (editor.outputQuality == 1) {
				//compress quality
	        	
	        	com.umeng.analytics.MobclickAgent.onEvent(editor, "OUTPUT_AUTO_COMPRESS_QUALITY");
			}

	        // Any value other than 0 reaches the export dialog, including one outside 0 to 2,
	        // which skips the analytics events above.
	        if (editor.outputQuality != 0) {
	            Logger.log("showExportDialog","showExportDialog---77777");
	            editor.showExportDialog();  
	        }
		}
	}

}
