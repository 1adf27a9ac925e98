/*
 * Adapts a network ResponseCallback to a PayCallback for verifyPurchase, passing success and
 * message unchanged.
 */
package com.raltara.googleiab;

import com.raltara.andsdk.module.callback.PayCallback;
import com.raltara.andsdk.network.ResponseCallback;

import java.util.Map;

public final class PurchaseVerifyCallback implements ResponseCallback {
    public final PayCallback callback;
    public PurchaseVerifyCallback(PayCallback purchaseVerifyCallback) {
        this.callback = purchaseVerifyCallback;
    }
    @Override
    public final void onResult(boolean success, Object data, String message) {
        // The data is cast to Map; null passes through unchanged.
        callback.onVerified(success,(Map)data,message);
    }
}
