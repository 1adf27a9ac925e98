/*
 * Relays the result of an email registration request. Any received response goes to
 * ApiRequests.handleLoginResponse with the caller's ResponseCallback, while a transport error is
 * logged and reported to that callback as a failure carrying the error text.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * Email Registration Callback
 */
public final class EmailRegistrationCallback implements ResultCallback {
    public final ResponseCallback callback;

    public EmailRegistrationCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        ApiRequests.handleLoginResponse(response, callback);
    }

    @Override
    public final void onError(String error) {
        CommonUtils.logFormat("ExampleSDK.API: %s", "Email registration failed: " + error);
        callback.onResult(false, null, error);
    }
}
