/*
 * Finishes the asynchronous setup begun by initHelper. On failure it drops the helper, clears
 * setupInProgress and sets queryDone, showing an alert only when what is 5. On success it marks
 * setup done and starts the inventory query once, handing the results to InventoryQueryListener.
 */
package com.bramerel.billing;

import com.bramerel.billing.helper.BillingResult;
import com.bramerel.billing.helper.SetupFinishedListener;
import com.obrotix.videoshow.videoslide.tool.Logger;

class SetupListener implements SetupFinishedListener {
    final PurchaseManager owner;
    private final int what;

    SetupListener(PurchaseManager owner, int what) {
        this.owner = owner;
        this.what = what;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Logger.i("XvideoStudioIABManager", "Setup finished.");
        if (!result.isSuccess()) {
            if (what == 5) {
                owner.logError("Problem setting up in-app billing: " + result);
            }
            // With the helper gone, the next initHelper call runs setup again from scratch.
            owner.helper = null;
            owner.queryDone = true;
            owner.setupInProgress = false;
            return;
        }
        Logger.i("XvideoStudioIABManager", "Setup successful. Querying inventory.");
        owner.setupDone = true;
        owner.setupInProgress = false;
        if (owner.helper != null) {
            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            try {
                owner.helper.checkNotDisposed();
                if (!owner.inventoryQueried) {
                    owner.helper.queryInventoryAsync(owner.inventoryListener);
                    // The flag is set only after the call returns, so if checkNotDisposed throws,
                    // it stays false and a later setup can query again.
                    owner.inventoryQueried = true;
                }
            } catch (IllegalStateException e) {
                Logger.i("XvideoStudioIABManager", "Creating IAB helper error,exception message:" + e.getMessage());
                if (owner.helper != null)
                    owner.helper.checkNotDisposed();
            }
        }
    }
}
