// Stand-in for Play Billing's ConsumeResponseListener (the real library is not bundled).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
