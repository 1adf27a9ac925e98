/*
 * Validates the payment options response and passes it to a PaymentConfigCallback as a map. A
 * successful response must carry JSONObject data with a non-empty "type" field. The whole object,
 * not just the type, is then converted with JsonUtils.jsonToMap and reported. Missing data, a
 * missing type, a failed response and a transport error are reported as failures with a message.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.iab.PaymentConfigCallback;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Callback for payment options API calls.
 * Handles the specific response format for payment options.
 */
public final class PaymentOptionsCallback implements ResultCallback {
    public final PaymentConfigCallback listener;

    public PaymentOptionsCallback(PaymentConfigCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            JSONObject dataJson = (JSONObject) response.data;
            if (dataJson != null) {
                // Reject responses without a payment type
                if (dataJson.optString("type").isEmpty()) {
                    listener.onResult(false, null, "Invalid payment type returned");
                    return;
                }

                // Convert to map for easier access
                java.util.Map<String, Object> data = JsonUtils.jsonToMap(dataJson);
                listener.onResult(true, data, null);
            } else {
                listener.onResult(false, null, "No payment options data returned");
            }
        } else {
            String errorMessage = (response.error != null)
                    ? response.error.getMessage()
                    : "Unknown error";
            listener.onResult(false, null, errorMessage);
        }
    }

    @Override
    public final void onError(String error) {
        listener.onResult(false, null, error);
    }
}
