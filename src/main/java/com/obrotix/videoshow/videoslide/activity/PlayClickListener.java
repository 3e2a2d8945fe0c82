/*
 * Play button listener that hands the GL view's current playing state, together with true, to the
 * editor's onPlayPauseClick.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

	final EditorActivity editor;

	PlayClickListener(EditorActivity editor) {
		
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {

		boolean playing = editor.glView.isPlaying();
		editor.onPlayPauseClick(playing, true);
	}

}
