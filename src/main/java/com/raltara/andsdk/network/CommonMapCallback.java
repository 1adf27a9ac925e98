package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Forwards a JSON object response to a ResponseCallback as a map.
 * An empty map is passed when the response carries no data.
 */
public final class CommonMapCallback implements ResultCallback {
    public final ResponseCallback callback;

    public CommonMapCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        // A false success flag sends the callback a null map, even if data is present.
        if (response.success) {
            // Data must be a JSONObject or null; another type makes this cast throw
            // ClassCastException.
            java.util.Map<String, Object> data = response.data != null
                ? JsonUtils.jsonToMap((JSONObject) response.data)
                : new java.util.HashMap<>();
            callback.onResult(true, data, null);
        } else {
            // A failure without an error object is still reported, with a fixed message.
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
