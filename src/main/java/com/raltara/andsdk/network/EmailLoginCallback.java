/*
 * Handles the email login result. Most responses go to ApiRequests.handleLoginResponse, but a
 * failed response with error code 40013 first stores the email in the static
 * LoginInfo.registerEmail and then reports the server message as a failure. Transport errors are
 * logged and reported as failures.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.LoginInfo;

/**
 * Email Login Callback
 */
public final class EmailLoginCallback implements ResultCallback {
    /**
     * The address that was submitted, kept so it can be saved when the 40013 case occurs.
     */
    public final String email;
    public final ResponseCallback callback;

    public EmailLoginCallback(String email, ResponseCallback callback) {
        this.email = email;
        this.callback = callback;
    }

    @Override
    public final void onError(String error) {
        CommonUtils.logFormat("ExampleSDK.API: %s", "Email login failed: " + error);
        callback.onResult(false, null, error);
    }

    @Override
    public final void onSuccess(NetworkResponse response) {
        // Error 40013: remember the email and report the error
        if (!response.success && response.error != null && response.error.code == 40013) {
            // The email overwrites any existing LoginInfo.registerEmail.
            LoginInfo.registerEmail = email;
            callback.onResult(false, null, response.error.getMessage());
        } else {
            ApiRequests.handleLoginResponse(response, callback);
        }
    }
}
