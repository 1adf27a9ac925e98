// Stand-in for Play Billing's ProductDetailsResponseListener (the real library is not bundled).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
