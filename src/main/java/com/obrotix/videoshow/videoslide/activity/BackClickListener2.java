/*
 * Click listener that makes a view act like the back key by forwarding each click to the editor
 * activity's own back handling.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
	BackClickListener2(EditorActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
    	activity.onBackPressed();
    }
    
    final EditorActivity activity;
}
