/*
 * Passes on an AuthCallback result for login. A success map of tokens and third-party ids goes to
 * AccountManager.thirdPartyLogin with false as its first argument, and that call answers the
 * caller's callback.
 */
package com.raltara.andsdk.ui;

import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.utils.LoginResultCallback;

import java.util.Map;

public final class FacebookLoginCallback implements AuthCallback {

    public final AccountManager accountManager;
    public final LoginResultCallback<Boolean, String> callback;

    public FacebookLoginCallback(AccountManager accountManager, LoginResultCallback<Boolean, String> callback) {
        this.accountManager = accountManager;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Map map, String error) {
        if (success) {
            accountManager.thirdPartyLogin(false, map, callback);
        } else {
            // On failure the error goes straight back as (false, error), with no request made.
            callback.onResult(false, error);
        }
    }
}
