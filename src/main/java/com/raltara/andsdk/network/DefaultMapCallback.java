package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Forwards a JSON object response to a ResponseCallback as a map.
 * An empty map is passed when the response carries no data.
 */
public final class DefaultMapCallback implements ResultCallback {
    public final ResponseCallback callback;

    public DefaultMapCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        // When success is false, the callback gets a null map whatever the data holds.
        if (response.success) {
            // Precondition: data is a JSONObject or null, since another type throws
            // ClassCastException here.
            java.util.Map<String, Object> data = response.data != null
                ? JsonUtils.jsonToMap((JSONObject) response.data)
                : new java.util.HashMap<>();
            callback.onResult(true, data, null);
        } else {
            // A failure with no error object still reaches the callback, with a fixed message.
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
