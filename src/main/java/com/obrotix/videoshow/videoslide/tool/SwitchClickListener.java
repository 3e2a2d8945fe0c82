/*
 * Click handler for MySwichView that flips its checked field, swaps the button background between
 * the on and off drawables, and then notifies the view's listener.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;

class SwitchClickListener implements View.OnClickListener {
	final MySwichView switchView;
	SwitchClickListener(MySwichView view) {
		this.switchView = view;
	}
	
	 
	@Override
	public void onClick(View view) {
		switchView.checked = !switchView.checked;
		if(switchView.checked){
			switchView.switchButton.setBackgroundResource(R.drawable.on);
		}else{
			switchView.switchButton.setBackgroundResource(R.drawable.off);
		}
		
		// The state changes before the callback, so the listener receives the new value and sees
		// it if it reads the field.
		if(switchView.listener!=null){
			switchView.listener.onCheckedChanged(switchView.checked);
		}
	}

}
