package com.raltara.facebook;

import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.raltara.andsdk.module.callback.InitCallback;

/**
 * The Facebook module's initializer, loaded by ModuleManager by class name. Once the SDK is
 * initialized the module gets its events logger and its callback manager, with the login callback
 * joined to it.
 */
public final class FacebookInitializer implements InitCallback {
    public final FacebookModule module = new FacebookModule();

    @Override
    public Object getModule() {
        return module;
    }

    @Override
    public void OnSdkInitialized(Context context) {
        module.eventsLogger = AppEventsLogger.newLogger(context);
        module.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(module.callbackManager, new FacebookLoginCallback(module));
    }
}
