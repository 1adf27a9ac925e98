/*
 * Extracts the popup URL from the server response and passes it as a string to a
 * PopupResultCallback. Success needs a successful response with JSONObject data whose "url" is
 * non-empty; every other outcome reports failure with a message. A transport error is logged and
 * prefixed with "Network error: " before reaching the listener.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.iab.PopupResultCallback;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 拉起弹窗
 * Callback for the popup URL API; reports the URL from the response.
 */
public final class PopupUrlCallback implements ResultCallback {
    public final PopupResultCallback listener;

    public PopupUrlCallback(PopupResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            JSONObject dataJson = (JSONObject) response.data;
            if (dataJson != null) {
                // optString returns an empty string when url is absent, so the isEmpty check below
                // covers both a missing and an empty value.
                String url = dataJson.optString("url");
                if (url.isEmpty()) {
                    listener.onResult(false, null, "Invalid Popup URL returned");
                    return;
                } else {
                    listener.onResult(true, url, null);
                }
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
        CommonUtils.logFormat("Popup URLnetwork error: %s", error);
        listener.onResult(false, null, "Network error: " + error);
    }
}
