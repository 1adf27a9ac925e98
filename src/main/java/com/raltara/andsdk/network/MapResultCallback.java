/*
 * Passes a JSON object response to a ResponseCallback as a map. Success with data gives the
 * converted map, and success without data gives an empty HashMap rather than null. A failed
 * response or a transport error gives a false result with the error text, or "Unknown error" when
 * the response has no error object.
 */
package com.raltara.andsdk.network;

import java.util.HashMap;
import java.util.Map;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Forwards a JSON object response to a ResponseCallback as a map.
 * An empty map is passed when the response carries no data.
 */
public final class MapResultCallback implements ResultCallback {
    public final ResponseCallback callback;

    public MapResultCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            Map<String, Object> data = response.data != null
                ? JsonUtils.jsonToMap((JSONObject) response.data)
                : new HashMap<>();
            callback.onResult(true, data, null);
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
