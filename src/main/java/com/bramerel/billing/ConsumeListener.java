/*
 * Handles the end of consuming a purchase. It looks up the Sku by the purchase's id and sets its
 * state to 2. On success it adds one to the Sku's count and posts message what 0 with the Sku to
 * the owner's handler; on failure it reports the error and posts what 1. Either way it sets
 * queryDone, so PurchaseManager.dispose may then release the helper.
 */
package com.bramerel.billing;

import android.os.Message;

import com.bramerel.billing.helper.BillingResult;
import com.bramerel.billing.helper.ConsumeFinishedListener;
import com.bramerel.billing.helper.Purchase;
import com.obrotix.videoshow.videoslide.tool.Logger;

class ConsumeListener implements ConsumeFinishedListener {
    final PurchaseManager owner;

    ConsumeListener(PurchaseManager owner) {
        this.owner = owner;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        Logger.i("XvideoStudioIABManager", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        // The Sku comes from the static map shared with PurchaseManager, keyed by the purchase's
        // product id.
        Sku sku = PurchaseManager.skus.get(purchase.getSku());
        sku.state = 2;
        if (result.isSuccess()) {
            Logger.i("XvideoStudioIABManager", "Consumption successful. Provisioning.");
            sku.count++;
            PurchaseManager.skus.put(purchase.getSku(), sku);
            if (owner.handler != null) {
                Message msg = new Message();
                msg.obj = sku;
                msg.what = 0;
                owner.handler.sendMessage(msg);
            }
        } else {
            owner.logError("Error while consuming: " + result);
            if (owner.handler != null) {
                Message msg = new Message();
                msg.obj = sku;
                msg.what = 1;
                owner.handler.sendMessage(msg);
            }
        }
        owner.queryDone = true;
        Logger.i("XvideoStudioIABManager", "End consumption flow.");
    }
}
