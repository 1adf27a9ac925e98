/*
 * Extracts a customer service URL from the server response and hands it as a plain string to a
 * CustomerServiceLauncher. Success requires a successful response whose JSONObject data has a
 * non-empty "url". Null data, a missing or empty url, a failed response and a transport error each
 * produce a false result with a message, and each outcome is logged first.
 */
package com.raltara.andsdk.network;

import android.text.TextUtils;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.ui.CustomerServiceLauncher;
import com.raltara.andsdk.utils.CommonUtils;

import org.json.JSONObject;

/**
 * Callback for customer service URL API calls.
 * Handles parsing the customer service URL response from the server.
 */
public final class CustomerServiceUrlRequestCallback implements ResultCallback {
    public final CustomerServiceLauncher listener;

    public CustomerServiceUrlRequestCallback(CustomerServiceLauncher listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            JSONObject dataJson = (JSONObject) response.data;
            if (dataJson == null) {
                CommonUtils.logFormat("Customer Service URL response data is null");
                listener.onResult(false, null, "No response data received");
                return;
            }

            // Extract customer service URL from response
            String serviceUrl = dataJson.optString("url");
            // TextUtils.isEmpty covers both null and the empty string, and optString yields an
            // empty string when the key is absent, so a response without url lands in the else
            // branch.
            if (!TextUtils.isEmpty(serviceUrl)) {
                CommonUtils.logFormat("Customer Service URL obtained successfully");
                listener.onResult(true, serviceUrl, null);
            } else {
                CommonUtils.logFormat("Customer Service URL is empty in response");
                listener.onResult(false, null, "No valid Customer Service URL returned");
            }
        } else {
            String errorMessage = (response.error != null)
                    ? response.error.getMessage()
                    : "Failed to get payment link";
            CommonUtils.logFormat("Customer Service URL request failed: %s", errorMessage);
            listener.onResult(false, null, errorMessage);
        }
    }

    @Override
    public final void onError(String error) {
        CommonUtils.logFormat("Third party payment link network error: %s", error);
        // The transport error is prefixed, so "timeout" reaches the listener as "Network error:
        // timeout".
        listener.onResult(false, null, "Network error: " + error);
    }
}
