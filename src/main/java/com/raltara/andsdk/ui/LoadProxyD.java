package com.raltara.andsdk.ui;

import com.raltara.andsdk.module.callback.AuthCallback;

import java.util.Map;

/**
 * Finishes the login started by ActivityAcceptorE and reuses its AccountManager and callback.
 * Success passes false.
 */
public final class LoadProxyD implements AuthCallback {

    public final ActivityAcceptorE acceptor;

    public LoadProxyD(ActivityAcceptorE acceptor) {
        this.acceptor = acceptor;
    }

    @Override
    public final void onResult(boolean success, Map map, String error) {
        if (success) {
(            acceptor.accountManager).thirdPartyLogin(false, map, acceptor.callback);
        } else {
            acceptor.callback.onResult(false, error);
        }
    }
}
