/*
 * Adapts Facebook SDK login outcomes to the module's AuthCallback. A successful login becomes a
 * map with the access token, user id, optional authentication token and the type "facebook". A
 * cancelled login reports failure with no message, and an error reports failure with the
 * exception's localized message. module.loginCallback is read again on each event, so it can be
 * swapped between logins.
 */
package com.raltara.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.Map;

/**
 * Forwards Facebook login results to module.loginCallback. Every result is dropped when no callback
 * is set.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FacebookModule module;

    public FacebookLoginCallback(FacebookModule module) {
        this.module = module;
    }

    @Override
    public void onSuccess(LoginResult result) {
        if (module.loginCallback == null) {
            return;
        }

        String userId = result.getAccessToken().getUserId();
        String tokenStr = result.getAccessToken().getToken();
        // idToken is an empty string when the result carries no authentication token.
        String idStr = result.getAuthenticationToken() != null
                ? result.getAuthenticationToken().getToken()
                : "";
        String serviceType = "facebook";

        // toMap returns a raw Map. All four keys are non-null, so every pair is kept, including
        // the empty idToken.
        Map<String, String> data = CommonUtils.toMap(
                "accessToken", tokenStr,
                "thirdId", userId,
                "idToken", idStr,
                "thirdType", serviceType
        );
        module.loginCallback.onResult(true, data, null);
    }

    @Override
    public void onCancel() {
        if (module.loginCallback == null) {
            return;
        }

        // A cancel passes a null message, which is what distinguishes it from onError.
        module.loginCallback.onResult(false, null, null);
    }

    @Override
    public void onError(FacebookException e) {
        if (module.loginCallback == null) {
            return;
        }

        module.loginCallback.onResult(false, null, e.getLocalizedMessage());
    }
}
