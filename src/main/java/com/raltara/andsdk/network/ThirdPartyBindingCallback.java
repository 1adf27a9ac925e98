/*
 * Relays the result of binding a third-party account. Any received response is passed with the
 * ResponseCallback to ApiRequests.handleLoginResponse, while a transport error is logged and
 * reported to the callback as a failure carrying the error text.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * Third-Party Binding Callback
 */
public final class ThirdPartyBindingCallback implements ResultCallback {
    public final ResponseCallback callback;

    public ThirdPartyBindingCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        ApiRequests.handleLoginResponse(response, callback);
    }

    @Override
    public final void onError(String error) {
        CommonUtils.logFormat("ExampleSDK.API: %s", "Third-party binding failed: " + error);
        callback.onResult(false, null, error);
    }
}
