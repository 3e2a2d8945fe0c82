/*
 * On click, starts the billing purchase flow for the watermark-removal SKU. The flow gets a new
 * PurchaseResultHandler, which reaches the settings activity back through this listener.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.bramerel.billing.PurchaseManager;

class PurchaseClickListener implements View.OnClickListener {
	final SettingActivity activity;
	PurchaseClickListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		final PurchaseResultHandler purchaseResultHandler = new PurchaseResultHandler(this);
        PurchaseManager.getInstance().launchPurchaseFlow(activity, purchaseResultHandler, "android.xvideostdio.billing.wipeoffwatermark");
	}
}
