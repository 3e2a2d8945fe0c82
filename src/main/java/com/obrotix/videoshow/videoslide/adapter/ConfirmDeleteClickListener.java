/*
 * Confirms deletion of one row. A background task deletes the stored material, while the row
 * leaves the shown list at once and the dialog closes.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener{
	final EmojiSettingAdapter adapter;
	private final Dialog dialog;
	private final int position;
	ConfirmDeleteClickListener(EmojiSettingAdapter adapter,int position,Dialog dialog){
		this.adapter = adapter;
		this.position = position;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {

		// The id is read first because the removal below shifts later rows.
		int materialId = adapter.savedMaterials.get(position).getId();	
		new Thread(new DeleteTask(this,materialId,position)).start();
        adapter.savedMaterials.remove(position);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
	}

}
