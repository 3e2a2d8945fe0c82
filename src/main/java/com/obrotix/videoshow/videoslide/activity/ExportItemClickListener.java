/*
 * Opens an options dialog for the tapped row of the export list, choosing the kind of dialog by
 * comparing the title text with the activity's menu items.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.tool.DialogHelper;

import java.util.HashMap;

class ExportItemClickListener implements AdapterView.OnItemClickListener {
    final ExportActivity activity;
    ExportItemClickListener(ExportActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		HashMap<String, String> map = (HashMap<String, String>) activity.draftAdapter
				.getItem(position);
		// A title equal to menuItems[0] opens the video dialog, menuItems[1] the audio one, and
		// any other title the picture one; each gets the row's path, position and refreshHandler,
		// and only the video dialog also gets the activity.
		if (activity.titleText.getText().toString().equals(activity.menuItems[0])) {
			DialogHelper.showVideoOptionsDialog(activity.context, map.get("path"),
					activity.refreshHandler, position, activity);
		} else if (activity.titleText.getText().toString().equals(activity.menuItems[1])) {
			DialogHelper.showAudioOptionsDialog(activity.context, map.get("path"),
					activity.refreshHandler, position);
		} else {
			DialogHelper.showPictureOptionsDialog(activity.context, map.get("path"),
					activity.refreshHandler, position);
		}
	}
}
