/*
 * Handler that ignores the message content. On every message it reads the saved purchase record
 * for the watermark-removal SKU and raises the global full-version flag when the stored value
 * matches that SKU.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

import com.bramerel.billing.PurchaseManager;
import com.obrotix.videoshow.videoslide.FourVideoApplication;

/**
 * 支付Handler，检查已保存的去水印购买记录
 */
class BillingHandler extends Handler {
    final MainActivity2 mainActivity;

    BillingHandler(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PurchaseManager purchaseManager = PurchaseManager.getInstance();
        String purchaseSku = purchaseManager.getSavedSku(mainActivity,
                "android.xvideostdio.billing.wipeoffwatermark");
        // Only an exact match sets the flag, and nothing here ever clears it, so a missing
        // purchase keeps the earlier value.
        if (purchaseSku.equals("android.xvideostdio.billing.wipeoffwatermark")) {
            FourVideoApplication.isFullVersion = true;
        }
    }

}
