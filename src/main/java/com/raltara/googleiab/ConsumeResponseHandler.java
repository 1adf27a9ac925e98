/*
 * Serves as the Play BillingClient's consume listener for one ConsumeCallback, turning each
 * BillingResult into a success flag plus its debug message.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.raltara.andsdk.iab.ConsumeCallback;

/**
 * Hands a Play consume reply to the store's ConsumeCallback: OK means consumed.
 */
public final class ConsumeResponseHandler implements ConsumeResponseListener {
    public final ConsumeCallback callback;
    public ConsumeResponseHandler(ConsumeCallback callback) {
        this.callback=callback;
    }

    @Override
    public final void onConsumeResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull String purchaseToken) {
        // The purchase token is not passed on, so the callback must already know which purchase it
        // asked to consume. Any code other than OK, such as ITEM_NOT_OWNED, is reported as false.
        callback.onConsumeFinished(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK,billingResult.getDebugMessage());
    }
}
