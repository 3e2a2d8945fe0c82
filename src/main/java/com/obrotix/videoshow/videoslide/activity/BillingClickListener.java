/*
 * Dismisses its dialog, then starts the purchase flow for the watermark-removal product, with a
 * BillingResultHandler built on this listener receiving the outcome.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.bramerel.billing.PurchaseManager;

/**
 * 去除水印按钮
 */
class BillingClickListener implements View.OnClickListener{

    final MainActivity2 mainActivity;
    private final Dialog dialog;

    BillingClickListener(MainActivity2 mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        // The dialog is closed before the purchase flow starts, so it does not stay on screen
        // behind the purchase screen.
        dialog.dismiss();

        // 打开去除水印支付
        final Handler resultHandler = new BillingResultHandler(this);
        PurchaseManager purchaseManager = PurchaseManager.getInstance();
        purchaseManager.launchPurchaseFlow(mainActivity,
                resultHandler, "android.xvideostdio.billing.wipeoffwatermark");
    }
}
