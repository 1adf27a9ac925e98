package com.raltara.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.Map;

/**
 * Forwards Facebook login results to sdk.loginCallback. Every result is dropped when no callback
 * is set.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FacebookModule sdk;

    public FacebookLoginCallback(FacebookModule sdkRef) {
        sdk = sdkRef;
    }

    @Override
    public void onSuccess(LoginResult result) {
        if (sdk.loginCallback == null) {
            return;
        }

        String userId = result.getAccessToken().getUserId();
        String tokenStr = result.getAccessToken().getToken();
        // idToken is an empty string when there is no authentication token.
        String idStr = result.getAuthenticationToken() != null
                ? result.getAuthenticationToken().getToken()
                : "";
        String serviceType = "facebook";

        // Every key is non-null, so toMap keeps all four pairs.
        Map<String, String> data = CommonUtils.toMap(
                "accessToken", tokenStr,
                "thirdId", userId,
                "idToken", idStr,
                "thirdType", serviceType
        );
        sdk.loginCallback.onResult(true, data, null);
    }

    @Override
    public void onCancel() {
        if (sdk.loginCallback == null) {
            return;
        }

        // A cancel reports failure with a null message.
        sdk.loginCallback.onResult(false, null, null);
    }

    @Override
    public void onError(FacebookException e) {
        if (sdk.loginCallback == null) {
            return;
        }

        sdk.loginCallback.onResult(false, null, e.getLocalizedMessage());
    }
}
