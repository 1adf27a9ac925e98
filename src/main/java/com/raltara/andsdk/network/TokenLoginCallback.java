/*
 * Relays a token login result. A received response of either outcome goes with the
 * ResponseCallback to ApiRequests.handleLoginResponse, and a transport error is logged and
 * reported as a failure with its text.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * Token Login Callback
 */
public final class TokenLoginCallback implements ResultCallback {
    public final ResponseCallback callback;

    public TokenLoginCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        ApiRequests.handleLoginResponse(response, callback);
    }

    @Override
    public final void onError(String error) {
        CommonUtils.logFormat("ExampleSDK.API: %s", "Token login failed: " + error);
        callback.onResult(false, null, error);
    }
}
