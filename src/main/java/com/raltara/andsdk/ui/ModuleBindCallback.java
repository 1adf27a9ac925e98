/*
 * First stage of binding an account through a pluggable login module. The AccountManager and the
 * caller's callback are kept here so that ModuleBindResultCallback can read them back through its
 * acceptor field and pass true to thirdPartyLogin.
 */
package com.raltara.andsdk.ui;

import android.app.Activity;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.utils.LoginResultCallback;
import com.raltara.andsdk.utils.ResultCallback;

public final class ModuleBindCallback implements ResultCallback<LoginModule> {

    public final AccountManager accountManager;
    public final LoginResultCallback<Boolean, String> callback;

    public ModuleBindCallback(AccountManager accountManager, LoginResultCallback<Boolean, String> callback) {
        this.accountManager = accountManager;
        this.callback = callback;

    }

    /**
     * Starts the platform module's login. The result returns through ModuleBindResultCallback.
     */
    @Override
    public final void accept(LoginModule loginModule) {
        // The activity is read when the module arrives, not when this callback was built.
        Activity currentActivity = AppContext.getCurrentActivity();
        loginModule.login(currentActivity, new ModuleBindResultCallback(this));
    }
}
