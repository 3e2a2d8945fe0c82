/*
 * Handles row taps in both list modes. In Normal mode a tap on the thumbnail or state icon opens
 * the stored file in an external viewer, typed as video or audio from VideoEditUtils.getMediaType;
 * in ClientShare mode the tapped file's URI is returned as the result of the hosting activity,
 * which then finishes.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;

class ItemClickListener implements View.OnClickListener {
	final VideoListAdapter outerAdapter;

	ItemClickListener(VideoListAdapter outerAdapter) {
		this.outerAdapter = outerAdapter;
	}

	@Override
	public void onClick(View v) {
		if (outerAdapter.viewMode == ViewMode.Normal) {
			// Only the ImageView sources carry the path tag; taps from other views do nothing in
			// Normal mode.
			if (v instanceof ImageView) {
				String path = (String) ((ImageView) v)
						.getTag(R.id.iv_state_icon);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String type = "video/*";
				if (VideoEditUtils.getMediaType(path) == 0) {
					type = "video/*";
				} else {
					type = "audio/*";
				}
				intent.setDataAndType(Uri.parse("file://" + path), type);
				outerAdapter.context.startActivity(intent);

			}
		} else if (outerAdapter.viewMode == ViewMode.ClientShare) {
			Bundle bundle = new Bundle();
			bundle.putString("results", "Thanks Thanks");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// The path comes from the ShareViewHolder that getView keeps on the row view and
			// updates on each bind.
			intent.setData(Uri.parse("file://"
					+ ((ShareViewHolder) v.getTag()).path));
			((Activity) outerAdapter.context).setResult(((Activity) outerAdapter.context).RESULT_OK,
					intent);
			((Activity) outerAdapter.context).finish();
		}

	}

}
