/*
 * Confirm listener for the music screen that stops any preview playback and returns the edited
 * media database to EditorActivity. The database travels in a bundle under "serializableData", and
 * the video and voice volume settings go in as separate extras. Result code 1 is set before the
 * activity finishes, so the caller receives the data.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

 class MusicSelectListener implements View.OnClickListener {
	 MusicSelectListener(MusicActivity activity2){
		 activity = activity2;
	 }
	 
	         @Override
	         public void onClick(View v) {
	             if(activity.mediaPlayer != null)
	                 activity.mediaPlayer.stop();
	
	             Intent intent = new Intent(activity.context, EditorActivity.class);
	             Bundle bundle = new Bundle();
	             bundle.putSerializable("serializableData", activity.mediaDatabase);
	             intent.putExtras(bundle);
	             intent.putExtra("musicset_video", activity.videoVolumeSetting);
	             intent.putExtra("musicset_voice", activity.voiceVolumeSetting);
	             activity.setResult(1, intent);
	             activity.finish();
	         }
	         
	         final MusicActivity activity;
	     };
