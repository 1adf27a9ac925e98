package com.raltara.andsdk.ui;

import android.app.Activity;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.callback.ActivityResultCallback;
import com.raltara.andsdk.utils.CredentialsCallback;
import com.raltara.andsdk.utils.ResultCallback;
import com.raltara.facebook.FacebookSdk;

public final class ActivityAcceptorC implements ResultCallback {

    public final AccountManager accountManager;
    public final CredentialsCallback callback;

    public ActivityAcceptorC(AccountManager accountManager, CredentialsCallback callback) {
        this.accountManager = accountManager;
        this.callback = callback;

    }

    /**
     * The module arrives as Object and must be both an ActivityResultCallback and a FacebookSdk,
     * or a ClassCastException is thrown. The result returns through LoadProxyB.
     */
    @Override
    public final void accept(Object obj) {
        ActivityResultCallback callbackModule = (ActivityResultCallback) obj;
        Activity currentActivity = AppContext.getCurrentActivity();
        LoadProxyB proxy = new LoadProxyB(this);
        ((FacebookSdk) callbackModule).login(currentActivity, proxy);
    }
}
