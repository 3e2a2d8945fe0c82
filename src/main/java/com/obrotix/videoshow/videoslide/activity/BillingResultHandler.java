/*
 * Turns purchase-flow result messages into the global full-version flag. Message obj may carry an
 * Sku. Codes 0 and 1 apply the same test, and any other code is ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

import com.bramerel.billing.Sku;
import com.obrotix.videoshow.videoslide.FourVideoApplication;

/**
 * 支付结果监听
 */
class BillingResultHandler extends Handler {
    final BillingClickListener clickListener;

    BillingResultHandler(BillingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void handleMessage(Message message) {
        // obj is cast only when present, so a message with no payload leaves sku null and fails
        // both checks below.
        Sku sku = null;
        if (message.obj != null) {
            sku = (Sku) message.obj;
        }
        switch (message.what) {
            case 0:
                // All three must hold: an Sku was sent, its id is the watermark-removal product,
                // and it is marked purchased. An unpurchased result for the same product does not
                // unlock.
                if (sku != null && sku.sku.equals("android.xvideostdio.billing.wipeoffwatermark")
                        && sku.purchased) {
                    FourVideoApplication.isFullVersion = true;
                }
                break;
            case 1:
                if (sku != null && sku.sku.equals("android.xvideostdio.billing.wipeoffwatermark")
                        && sku.purchased) {

                    FourVideoApplication.isFullVersion = true;
                }
                break;
            default:
                break;
        }
    }
}
