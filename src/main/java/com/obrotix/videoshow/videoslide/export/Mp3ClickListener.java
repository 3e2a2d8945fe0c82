/*
 * Opens EditorChooseActivityNew in mp3 mode with video input and the bottom bar hidden, started
 * from the clicked view's context; unlike HomeFragment's music branch it never touches loadType or
 * MainActivity2.videoImportReady, and it never reads the fragment it holds.
 */
package com.obrotix.videoshow.videoslide.export;

import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.activity.EditorChooseActivityNew;

class Mp3ClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	Mp3ClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		it.setClass(v.getContext(), EditorChooseActivityNew.class);
		it.putExtra("type", "input");
		it.putExtra("load_type", "video");
		it.putExtra("bottom_show", "false");
		it.putExtra("editortype", "mp3");
		v.getContext().startActivity(it);
	}
}
