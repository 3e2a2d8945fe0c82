// Stand-in for the in-app billing helper, which talks to the app store's billing service (not
// rebuilt here). It answers unpaid: billing is unavailable (response 3, never 7 "already owned"),
// so setup fails and nothing is owned. Only a test's own call to setOwnedSkuForTest makes the
// store report a SKU as owned; nothing in the app calls it.
package com.bramerel.billing.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {
    private static String ownedSkuForTest = null;

    private boolean disposed = false;

    /**
     * For tests only. A SKU makes setup succeed and the inventory report that SKU as owned; null
     * (the default) leaves the store unpaid.
     */
    public static void setOwnedSkuForTest(String sku) {
        ownedSkuForTest = sku;
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
    }

    public void dispose() {
        disposed = true;
    }

    public void startSetup(SetupFinishedListener listener) {
        if (ownedSkuForTest == null) {
            listener.onSetupFinished(unavailable());
        } else {
            listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
        }
    }

    public void queryInventoryAsync(InventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (ownedSkuForTest == null) {
            listener.onQueryInventoryFinished(unavailable(), inventory);
        } else {
            inventory.addPurchase(new Purchase(ownedSkuForTest));
            listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), inventory);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
        if (ownedSkuForTest != null && ownedSkuForTest.equals(sku)) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success"), new Purchase(sku));
        } else {
            listener.onPurchaseFinished(unavailable(), null);
        }
    }

    public void consume(Purchase purchase, ConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, unavailable());
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
