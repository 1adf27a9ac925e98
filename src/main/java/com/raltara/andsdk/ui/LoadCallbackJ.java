package com.raltara.andsdk.ui;

import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.utils.CredentialsCallback;

import java.util.Map;

/**
 * On success, hands the third-party auth result to AccountManager with flag false. On failure,
 * only the error reaches the caller's callback.
 */
public final class LoadCallbackJ implements AuthCallback {

    public final AccountManager accountManager;
    public final CredentialsCallback callback;

    public LoadCallbackJ(AccountManager accountManager, CredentialsCallback callback) {
        this.accountManager = accountManager;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Map map, String error) {
        if (success) {
            (accountManager).thirdPartyLogin(false, map, callback);
        } else {
            callback.onResult(false, error);
        }
    }
}
