/*
 * Processes the inventory query started by SetupListener. On failure it reports the error and sets
 * queryDone. On success it walks every Sku in PurchaseManager's shared map, records whether the
 * inventory holds a purchase of it, resets its state to 0 and then acts by the Sku's type.
 */
package com.bramerel.billing;

import android.os.Message;

import com.bramerel.billing.helper.BillingResult;
import com.bramerel.billing.helper.Inventory;
import com.bramerel.billing.helper.InventoryFinishedListener;
import com.obrotix.videoshow.videoslide.tool.Logger;

class InventoryQueryListener implements InventoryFinishedListener {
    final PurchaseManager owner;

    InventoryQueryListener(PurchaseManager owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
        Logger.i("XvideoStudioIABManager", "Query inventory finished.");
        if (result.isFailure()) {
            owner.logError("Failed to query inventory: " + result);
            owner.queryDone = true;
            return;
        }
        Logger.i("XvideoStudioIABManager", "Query inventory was successful.");
        for (String skuId : PurchaseManager.skus.keySet()) {
            Sku sku = PurchaseManager.skus.get(skuId);
            sku.purchased = inv.hasPurchase(sku.sku);
            sku.state = 0;
            // Type 2 only ends the flow. Type 1 is saved to preferences and announced with what 0
            // when owned. An owned type 0 is handed to the consume flow, whose ConsumeListener
            // sets queryDone later, so this case leaves queryDone unset.
            switch (sku.type) {
                case 2:
                    owner.queryDone = true;
                    break;
                case 1:
                    if (sku.purchased) {
                        owner.saveSku(sku.sku);
                        if (owner.handler != null) {
                            Message msg = new Message();
                            msg.obj = sku;
                            msg.what = 0;
                            owner.handler.sendMessage(msg);
                        }
                    }
                    // queryDone is set whether or not the item was owned.
                    owner.queryDone = true;
                    break;
                case 0:
                    // Consume an outstanding purchase of a consumable item.
                    if (sku.purchased && owner.helper != null) {
                        owner.helper.consume(inv.getPurchase(sku.sku), owner.consumeListener);
                    }
                    break;
                default:
                    owner.queryDone = true;
                    break;
            }
        }
        Logger.i("XvideoStudioIABManager", "Initial inventory query finished; enabling main UI.");
    }
}
