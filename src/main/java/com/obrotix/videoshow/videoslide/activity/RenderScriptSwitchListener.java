package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.SwitchCheckedListener;

/**
 * RenderScript开关事件监听器
 */
class RenderScriptSwitchListener implements SwitchCheckedListener {
	/**
	 * Saves the RenderScript switch value and mirrors it into MainActivity2's static flag.
	 */
	final SettingActivity activity;
	RenderScriptSwitchListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onCheckedChanged(boolean value) {
		Logger.debug("cxs", "value="+value);
		FourVideoApplication.getPreferences().edit().putBoolean("useRenderScript", value).commit();
		// The static copy is what running code reads, so it must be updated along with the
		// preference.
		MainActivity2.useRenderScript = value;
	}

}
