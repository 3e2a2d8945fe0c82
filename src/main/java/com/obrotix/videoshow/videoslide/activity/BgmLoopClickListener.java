/*
 * Click listener for the music screen that toggles whether the current background music loops. It
 * edits the BGM entry inside the activity's shared media database, mirrors the new state on the
 * loop button, and writes the changed database to the draft box so the setting persists.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

import org.dradelor.videoeditor.database.SoundEntity;

class BgmLoopClickListener implements View.OnClickListener {
	 BgmLoopClickListener(MusicActivity activity2){
		 activity = activity2;
	 }
         @Override
         public void onClick(View v) {
             // The BGM entry is read fresh on each click, so the toggle always acts on whatever
             // music is currently set.
             SoundEntity soundEntity = activity.mediaDatabase.getBGM();
             // With no background music set, the click does nothing and the button keeps its
             // state.
             if(soundEntity != null) {
                 // toggle looping, update the button and save the draft
                 soundEntity.isLoop = !soundEntity.isLoop;
                 activity.loopButton.setSelected(soundEntity.isLoop);
                 activity.mediaDatabase.updateBGM(soundEntity);

                 // The draft handler receives the updated database first and is then told to save
                 // it.
                 FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(activity.mediaDatabase, null , null, false);
                 FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
             }
         }
         
         final MusicActivity activity;
     };
