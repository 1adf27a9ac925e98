package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Callback for responses that must carry a confirmation URL.
 * Passes the whole response as a map when the "url" field is present.
 */
public final class ConfirmationUrlCallback implements ResultCallback {
    public final ResponseCallback callback;

    public ConfirmationUrlCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            // Data must be a JSONObject or null; another type makes this cast throw
            // ClassCastException.
            JSONObject data = (JSONObject) response.data;
            if (data != null) {
                // Require a confirmation URL
                String confirmationUrl = data.optString("url");
                // optString gives an empty string for a missing key, so a missing "url" and an
                // empty one both fail.
                if (confirmationUrl.isEmpty()) {
                    callback.onResult(false, null, "No confirmation URL returned");
                    return;
                }

                // The map keeps "url" alongside every other field, so callers read the URL from
                // it.
                java.util.Map<String, Object> resultMap = JsonUtils.jsonToMap(data);

                // Return the full response as a map
                callback.onResult(true, resultMap, null);
            } else {
                // A success flag with null data is reported as a failure.
                callback.onResult(false, null, "No data returned");
            }
        } else {
            String errorMessage = (response.error != null)
                    ? response.error.getMessage()
                    : "Unknown error";
            callback.onResult(false, null, errorMessage);
        }
    }

    @Override
    public final void onError(String error) {
        callback.onResult(false, null, error);
    }
}
