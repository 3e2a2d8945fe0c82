/*
 * Applies list changes sent as messages: what 0 reloads the adapter, 1 renames a row and 2 deletes
 * one. Each message acts on the list for the current tab, chosen from the title text, and after a
 * rename or delete the changed file is passed to a new MediaScanner and
 * MainActivity2.videoImportReady is set.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.MediaScanner;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Handles refresh, rename and delete messages for the export list.
 */
class ExportMessageHandler extends Handler {
	final ExportActivity activity;
	ExportMessageHandler(ExportActivity activity) {
	    this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		List<HashMap<String,String>> list = null;
		// menuItems[0] selects photoList, menuItems[1] otherList, and any other title videoList.
		if (activity.titleText.getText().toString().equals(activity.menuItems[0])) {
			list = activity.photoList;
		} else if (activity.titleText.getText().toString().equals(activity.menuItems[1])) {
			list = activity.otherList;
		} else {
			list = activity.videoList;
		}
		
		switch (msg.what) {
		//update listview
		case 0:
			// An empty list never reaches setItems, so the adapter keeps its previous items.
			if (list.size() > 0) {
				Logger.log("UNIPLAYER", "receive update listview msg");
				activity.draftAdapter.setItems(list);
			}		
			break;
		//rename
		case 1: {
			// msg.obj must be a map holding "index" as a decimal string plus the new "name" and
			// "path"; a non-numeric index throws NumberFormatException.
			HashMap<String,String> renameInfo = (HashMap<String, String>) msg.obj;
			String itemPosition = renameInfo.get("index");			
			int index = Integer.parseInt(itemPosition);
			// Only indexes from 0 to size − 1 are updated; for example index 5 in a five-row list
			// is ignored.
			if (index <= list.size() - 1) {
				HashMap<String,String> item = list.get(index);
				item.put("name", renameInfo.get("name"));
				item.put("path", renameInfo.get("path"));
				Logger.log("cxs", "path=" + renameInfo.get("path"));
				activity.draftAdapter.setItems(list);
				@SuppressWarnings("unused")
				MediaScanner mediaScanner = new MediaScanner(activity.context,
						new File(renameInfo.get("path")));
				MainActivity2.videoImportReady = true;
				
			}
			break;
		}
		//delete
		case 2: {
			// msg.obj must be an Integer row index here, or the cast throws.
			int index = ((Integer)(msg.obj)).intValue();
			if (index <= list.size() - 1) {
				HashMap<String,String> item = list.get(index);
				// The path is read before removal because the row is gone afterwards.
				String url = item.get("path");
				list.remove(index);
	
				activity.draftAdapter.setItems(list);
				@SuppressWarnings("unused")
				MediaScanner mediaScanner = new MediaScanner(activity.context,
						new File(url));
				MainActivity2.videoImportReady = true;
				if(activity.photoList.size() == 0) {
					activity.infoText.setVisibility(View.VISIBLE);
					activity.infoText.setText(activity.getResources().getString(R.string.outputpath_info1));
				} else {
					activity.infoText.setVisibility(View.GONE);
				}
				// When the current list becomes empty, infoText shows that tab's message;
				// otherwise it is hidden, overriding the visibility set just above.
				if(list.size() == 0) {
					activity.infoText.setVisibility(View.VISIBLE);					
					if (activity.titleText.getText().toString().equals(activity.menuItems[0])) {
						activity.infoText.setText(activity.getResources().getString(R.string.outputpath_info1));
					} else if (activity.titleText.getText().toString().equals(activity.menuItems[1])) {
						activity.infoText.setText(activity.getResources().getString(R.string.outputpath_info2));
					} else {
						activity.infoText.setText(activity.getResources().getString(R.string.outputpath_info3));
					}					
				} else {
					activity.infoText.setVisibility(View.GONE);
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
