package com.raltara.andsdk.ui;

import com.raltara.andsdk.module.callback.AuthCallback;

import java.util.Map;

/**
 * Finishes the login started by ModuleLoginCallback and reuses its AccountManager and callback.
 * Success passes false.
 */
public final class ModuleLoginResultCallback implements AuthCallback {

    public final ModuleLoginCallback acceptor;

    public ModuleLoginResultCallback(ModuleLoginCallback acceptor) {
        this.acceptor = acceptor;
    }

    @Override
    public final void onResult(boolean success, Map map, String error) {
        if (success) {
            acceptor.accountManager.thirdPartyLogin(false, map, acceptor.callback);
        } else {
            acceptor.callback.onResult(false, error);
        }
    }
}
