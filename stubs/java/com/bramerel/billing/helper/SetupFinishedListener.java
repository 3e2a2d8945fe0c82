// Stand-in for the in-app billing helper's callback, called when the call it was handed to ends.
package com.bramerel.billing.helper;

public interface SetupFinishedListener {

    void onSetupFinished(BillingResult result);
}
