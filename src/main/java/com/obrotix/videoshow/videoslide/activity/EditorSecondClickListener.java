/*
 * Handles the back and OK buttons of one editor tool panel, with the panel fixed at construction
 * by an EditorToolType. For fx, trans and theme both buttons act the same: pause playback if it is
 * running, then hide that panel. For text, sticker, music_set and rotate, back and OK call
 * different activity methods. For any other tool type both buttons do nothing.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.R;

public class EditorSecondClickListener implements android.view.View.OnClickListener
{

    final EditorActivity activity;
    /**
     * Chooses the branch that onBackAction and onOkAction take. It is set only in the constructor,
     * so each panel needs its own listener instance.
     */
    private EditorToolType panelType;

    public EditorSecondClickListener(com.obrotix.videoshow.videoslide.activity.EditorActivity editorActivity, EditorToolType editorToolType)
    {
        activity = editorActivity;
        panelType = editorToolType;
    }

    private void onBackAction()
    {
    	if(panelType == EditorToolType.fx){
    		// Playback is paused before the panel hides, and only when glView reports that it is
    		// playing.
    		if(activity.glView.isPlaying()){
        		activity.glView.pauseRender();
    		}
    		activity.setFxPanelVisible(false);
    	}else if(panelType == EditorToolType.trans){
    		if(activity.glView.isPlaying()){
        		activity.glView.pauseRender();
    		}
    		activity.setTransPanelVisible(false);
    	}else if(panelType == EditorToolType.theme){
    		if(activity.glView.isPlaying()){
        		activity.glView.pauseRender();
    		}
    		activity.setThemePanelVisible(false);
    	}else if(panelType == EditorToolType.text){
    		activity.hideTextEditor();
    	}else if(panelType == EditorToolType.sticker){
    		activity.resetStickerPreview();
    	}else if(panelType == EditorToolType.music_set){
    		activity.handleMuteAndReset();
    	}else if(panelType == EditorToolType.rotate){
    		if(activity.glView.isPlaying()){
        		activity.glView.pauseRender();
    		}
    		activity.refreshClipAndAdapter();
    	}
    }

    private void onOkAction()
    {
    	if(panelType == EditorToolType.fx){
    		if(activity.glView.isPlaying()){
        		activity.glView.pauseRender();
    		}
    		activity.setFxPanelVisible(false);
    	}else if(panelType == EditorToolType.trans){
    		if(activity.glView.isPlaying()){
        		activity.glView.pauseRender();
    		}
    		activity.setTransPanelVisible(false);
    	}else if(panelType == EditorToolType.theme){
    		if(activity.glView.isPlaying()){
        		activity.glView.pauseRender();
    		}
    		activity.setThemePanelVisible(false);
    	}else if(panelType == EditorToolType.text){
    		activity.applyTextTrim();
    	}else if(panelType == EditorToolType.sticker){
    		activity.resetStickerPreview();
    	}else if(panelType == EditorToolType.music_set){
    		activity.handleVoiceToggle();
    	}else if(panelType == EditorToolType.rotate){
    		if(activity.glView.isPlaying()){
        		activity.glView.pauseRender();
    		}
    		// For rotate, back only calls refreshClipAndAdapter, while OK goes through
    		// refreshAndSaveDraft.
    		activity.refreshAndSaveDraft();
    	}
    }

    @Override
    public void onClick(android.view.View view)
    {
        // Only the two ids below act; clicks from any other view fall to default and are ignored.
        switch(view.getId())
        {
        case R.id.tv_editorsecond_back:
        	onBackAction();
        	break;
        case R.id.btn_editorsecond_ok:
            onOkAction();
			break;
        default:
            break;
        }
    }
}
