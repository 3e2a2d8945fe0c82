package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

class MusicClickListener implements View.OnClickListener {

	final EditorActivity editor;

	MusicClickListener(EditorActivity editor) {
		
		this.editor = editor;
	}

	@Override
	public void onClick(View v) {
		
        // Turns off the effects preview before leaving for the music screen.
        EditorActivity.fxPreviewEnabled = false;
        
		// music
		Logger.log("cxs","ln_top_music");
		Intent intent = new Intent(EditorActivity.appContext, MusicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("serializableData", editor.mediaDatabase);
		
		// The videoVolume and musicVolume fields hold the music video and voice
		// settings. Those values go out as extras, and the result returns under request code 1.
		editor.videoVolume = editor.mediaDatabase.musicset_video;
		editor.musicVolume = editor.mediaDatabase.musicset_voice;
		
		intent.putExtra("musicset_video", editor.videoVolume);
		intent.putExtra("musicset_voice", editor.musicVolume);
		intent.putExtras(bundle);
		editor.startActivityForResult(intent, 1);
	}

}
