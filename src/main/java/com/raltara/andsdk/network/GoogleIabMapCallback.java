package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;
import com.raltara.googleiab.PurchaseVerifyCallback;

import org.json.JSONObject;

/**
 * Forwards a JSON object response to the callback held by a PurchaseVerifyCallback as a map.
 * An empty map is passed when the response carries no data.
 */
public final class GoogleIabMapCallback implements ResultCallback {
    /**
     * Results go to helper.callback, which is read at each delivery. Reassigning it after
     * construction redirects later results.
     */
    public final PurchaseVerifyCallback helper;

    public GoogleIabMapCallback(PurchaseVerifyCallback helper) {
        this.helper = helper;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            // Data must be a JSONObject or null; another type makes the cast throw
            // ClassCastException.
            java.util.Map<String, Object> data = response.data != null
                ? JsonUtils.jsonToMap((JSONObject) response.data)
                : new java.util.HashMap<>();
            helper.callback.onVerified(true, data, null);
        } else {
            // A failure without an error object still reaches the callback, with a fixed message.
            String errorMessage = (response.error != null)
                    ? response.error.getMessage()
                    : "Unknown error";
            helper.callback.onVerified(false, null, errorMessage);
        }
    }

    @Override
    public final void onError(String error) {
        helper.callback.onVerified(false, null, error);
    }
}
