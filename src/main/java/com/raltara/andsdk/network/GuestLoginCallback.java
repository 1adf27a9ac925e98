/*
 * Relays a guest login result. A received response, successful or failed, is handed with the
 * caller's ResponseCallback to ApiRequests.handleLoginResponse, and a transport error is logged
 * and reported as a failure with its text.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * Guest Login Callback
 */
public final class GuestLoginCallback implements ResultCallback {
    public final ResponseCallback callback;

    public GuestLoginCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        ApiRequests.handleLoginResponse(response, callback);
    }

    @Override
    public final void onError(String error) {
        CommonUtils.logFormat("ExampleSDK.API: %s", "Guest login failed: " + error);
        callback.onResult(false, null, error);
    }
}
