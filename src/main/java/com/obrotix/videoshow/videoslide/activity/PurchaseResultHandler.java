/*
 * Receives billing results as Messages whose obj carries an Sku. When the Sku is the
 * watermark-removal SKU, the handler hides the settings watermark layout and sets
 * FourVideoApplication.isFullVersion. For what 0, a matching SKU alone is enough. For what 1, the
 * Sku's purchased flag must also be true. Any other what value is ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bramerel.billing.Sku;
import com.obrotix.videoshow.videoslide.FourVideoApplication;

class PurchaseResultHandler extends Handler {
	final PurchaseClickListener purchaseListener;
	PurchaseResultHandler(PurchaseClickListener listener) {
	    purchaseListener = listener;
	}
	@Override
	public void handleMessage(Message message) {
		Sku aSkuClass = null;
		// obj is cast only when it is non-null; an object of another type would throw
		// ClassCastException.
		if (message.obj != null) {
			aSkuClass = (Sku)message.obj;
		}
        
		switch (message.what)
        {
        case 0: 
       
            if (aSkuClass != null && aSkuClass.sku.equals("android.xvideostdio.billing.wipeoffwatermark")) {
            	 this.purchaseListener.activity.watermarkLayout.setVisibility(View.GONE);
            	FourVideoApplication.isFullVersion = true;
				
			}
            break;
        case 1: 
            if ((aSkuClass != null) && (aSkuClass.sku.equals("android.xvideostdio.billing.wipeoffwatermark"))){
            	if(aSkuClass.purchased){
            		 this.purchaseListener.activity.watermarkLayout.setVisibility(View.GONE);
            		 FourVideoApplication.isFullVersion=true;
            	}
            }
            break;
        }
	}
}
