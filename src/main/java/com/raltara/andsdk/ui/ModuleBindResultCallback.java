package com.raltara.andsdk.ui;

import com.raltara.andsdk.module.callback.AuthCallback;

import java.util.Map;

/**
 * Finishes the login started by ModuleBindCallback and reuses its AccountManager and callback.
 * Success passes true.
 */
public final class ModuleBindResultCallback implements AuthCallback {

    public final ModuleBindCallback acceptor;

    public ModuleBindResultCallback(ModuleBindCallback acceptor) {
        this.acceptor = acceptor;
    }

    @Override
    public final void onResult(boolean success, Map map, String error) {
        if (success) {
            acceptor.accountManager.thirdPartyLogin(true, map, acceptor.callback);
        } else {
            acceptor.callback.onResult(false, error);
        }
    }
}
