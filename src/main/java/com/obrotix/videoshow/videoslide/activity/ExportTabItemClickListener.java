/*
 * Switches the export list to the tab picked from the option menu: the title takes
 * menuItems[position], the adapter gets the matching list, and the menu is dismissed afterwards.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.R;

class ExportTabItemClickListener implements AdapterView.OnItemClickListener {
    final ExportActivity activity;
    ExportTabItemClickListener(ExportActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The title is set first because other handlers pick their list by comparing this text
		// with menuItems; a position outside menuItems throws here.
		activity.titleText.setText(activity.menuItems[position]);
		// Position 0 shows photoList, 1 otherList and 2 videoList; an empty list makes infoText
		// visible with that tab's message, a non-empty one hides it, and any other position
		// changes only the title.
		switch (position) {
		case 0:
			activity.draftAdapter.setItems(activity.photoList);
			if(activity.photoList.size() == 0) {
				activity.infoText.setVisibility(View.VISIBLE);
				activity.infoText.setText(activity.getResources().getString(R.string.outputpath_info1));
			} else {
				activity.infoText.setVisibility(View.GONE);
			}
			break;
		case 1:
			activity.draftAdapter.setItems(activity.otherList);
			if(activity.otherList.size() == 0) {
				activity.infoText.setVisibility(View.VISIBLE);
				activity.infoText.setText(activity.getResources().getString(R.string.outputpath_info3));
			} else {
				activity.infoText.setVisibility(View.GONE);
			}
			break;
		case 2:
			activity.draftAdapter.setItems(activity.videoList);
			if(activity.videoList.size() == 0) {
				activity.infoText.setVisibility(View.VISIBLE);
				activity.infoText.setText(activity.getResources().getString(R.string.outputpath_info2));
			} else {
				activity.infoText.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}		
		activity.optionMenu.dismiss();
	}
}
