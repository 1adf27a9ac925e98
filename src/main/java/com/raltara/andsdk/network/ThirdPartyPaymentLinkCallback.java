/*
 * Extracts a third-party payment URL from the server response and passes it as a string to the
 * ResponseCallback. Success needs a successful response with JSONObject data and a non-empty
 * "url". Null data, an empty url, a failed response and a transport error each report failure, and
 * every branch writes a log line first.
 */
package com.raltara.andsdk.network;

import android.text.TextUtils;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.CommonUtils;

import org.json.JSONObject;

/**
 * Callback for third-party payment link API calls.
 * Handles parsing the payment URL response from the server.
 */
public final class ThirdPartyPaymentLinkCallback implements ResultCallback {
    public final ResponseCallback callback;

    public ThirdPartyPaymentLinkCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            JSONObject dataJson = (JSONObject) response.data;
            if (dataJson == null) {
                CommonUtils.logFormat("Third party payment link response data is null");
                callback.onResult(false, null, "No response data received");
                return;
            }

            // Extract payment URL from response
            String paymentUrl = dataJson.optString("url");
            // TextUtils.isEmpty treats null and the empty string alike, and an absent url arrives
            // here as an empty string from optString.
            if (!TextUtils.isEmpty(paymentUrl)) {
                CommonUtils.logFormat("Third party payment link obtained successfully");
                callback.onResult(true, paymentUrl, null);
            } else {
                CommonUtils.logFormat("Third party payment URL is empty in response");
                callback.onResult(false, null, "No valid payment URL returned");
            }
        } else {
            // Without an error object, the fallback message "Failed to get payment link" is
            // reported instead.
            String errorMessage = (response.error != null)
                    ? response.error.getMessage()
                    : "Failed to get payment link";
            CommonUtils.logFormat("Third party payment link request failed: %s", errorMessage);
            callback.onResult(false, null, errorMessage);
        }
    }

    @Override
    public final void onError(String error) {
        CommonUtils.logFormat("Third party payment link network error: %s", error);
        // Transport errors gain a prefix, so "timeout" becomes "Network error: timeout".
        callback.onResult(false, null, "Network error: " + error);
    }
}
