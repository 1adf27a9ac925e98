/*
 * First stage of logging in through a pluggable login module. The AccountManager and the caller's
 * callback are kept here so that ModuleLoginResultCallback can read them back through its acceptor
 * field and pass false to thirdPartyLogin.
 */
package com.raltara.andsdk.ui;

import android.app.Activity;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.utils.LoginResultCallback;
import com.raltara.andsdk.utils.ResultCallback;

public final class ModuleLoginCallback implements ResultCallback<LoginModule> {

    public final AccountManager accountManager;
    public final LoginResultCallback<Boolean, String> callback;

    public ModuleLoginCallback(AccountManager accountManager, LoginResultCallback<Boolean, String> callback) {
        this.accountManager = accountManager;
        this.callback = callback;
    }

    /**
     * Starts the platform module's login. The result returns through ModuleLoginResultCallback.
     */
    @Override
    public final void accept(LoginModule loginModule) {

        // The activity is read when the module arrives, not when this callback was built.
        Activity currentActivity = AppContext.getCurrentActivity();
        loginModule.login(currentActivity, new ModuleLoginResultCallback(this));
    }
}
