/*
 * Reports a create-order response to a CreateOrderCallback as a map. On success, JSONObject data
 * is converted with JsonUtils.jsonToMap, or an empty HashMap is passed when data is null. A failed
 * response passes its error message, or "Unknown error" when no error object exists, and a
 * transport error passes its own text.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.iab.CreateOrderCallback;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Forwards a JSON object response to a CreateOrderCallback as a map.
 * An empty map is passed when the response carries no data.
 */
public final class IabMapCallback implements ResultCallback {
    public final CreateOrderCallback listener;

    public IabMapCallback(CreateOrderCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        if (response.success) {
            java.util.Map<String, Object> data = response.data != null
                ? JsonUtils.jsonToMap((JSONObject) response.data)
                : new java.util.HashMap<>();
            listener.onResult(true, data, null);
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
