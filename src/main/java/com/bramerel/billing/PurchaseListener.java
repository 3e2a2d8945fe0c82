/*
 * Receives the result of one purchase flow launched by PurchaseManager.launchPurchaseFlow and
 * holds the Sku that was asked for. It sets queryDone at once. On failure it reports the error;
 * only for an already-owned item does it also save the Sku and post what 1. On success it marks
 * the bought Sku state 1, then either saves it and posts what 0 (type 1) or passes it on to
 * consumption (type 0).
 */
package com.bramerel.billing;

import android.os.Message;

import com.bramerel.billing.helper.BillingResult;
import com.bramerel.billing.helper.Purchase;
import com.bramerel.billing.helper.PurchaseFinishedListener;
import com.obrotix.videoshow.videoslide.tool.Logger;

class PurchaseListener implements PurchaseFinishedListener {
    final PurchaseManager owner;
    /**
     * The Sku requested at launch is used only on the failure path, because the success path looks
     * the Sku up again by the returned purchase's id.
     */
    Sku sku = null;

    public PurchaseListener(PurchaseManager owner, Sku sku) {
        this.owner = owner;
        this.sku = sku;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Logger.i("XvideoStudioIABManager", "Purchase finished: " + result + ", purchase: " + purchase);
        owner.queryDone = true;
        if (result.isFailure()) {
            owner.logError("Error purchasing: " + result);
            if (result.getResponse() == 7) {
                // The item is already owned: store it as purchased.
                owner.setBusy(false);
                sku.purchased = true;
                sku.state = 1;
                owner.saveSku(sku.sku);
                if (owner.handler != null) {
                    Message msg = new Message();
                    msg.obj = sku;
                    msg.what = 1;
                    owner.handler.sendMessage(msg);
                }
            }
            return;
        }
        Logger.i("XvideoStudioIABManager", "Purchase successful.");
        Sku skuItem = PurchaseManager.skus.get(purchase.getSku());
        skuItem.state = 1;
        switch (skuItem.type) {
            case 1:
                owner.saveSku(skuItem.sku);
                skuItem.purchased = true;
                PurchaseManager.skus.put(purchase.getSku(), skuItem);
                if (owner.handler != null) {
                    Message msg = new Message();
                    msg.obj = skuItem;
                    msg.what = 0;
                    owner.handler.sendMessage(msg);
                }
                owner.setBusy(false);
                break;
            case 0:
                // Purchase is bought, now consume it
                if (owner.helper != null) {
                    // For a consumable, the handler message comes later from ConsumeListener,
                    // which also moves the state to 2.
                    owner.helper.consume(purchase, owner.consumeListener);
                }
                break;
            default:
                break;
        }
    }
}
