package com.raltara.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.raltara.andsdk.module.callback.InitCallback;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * 推送模块的初始化器，由 ModuleManager 按类名加载。Once the SDK is initialized, the current push token
 * goes to PushTokenManager, so a token issued before initialization is uploaded too.
 */
public final class FirebaseMessagingInitializer implements InitCallback {

    @Override
    public Object getModule() {
        return PushTokenManager.getInstance();
    }

    @Override
    public void OnSdkInitialized(Context context) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(PushTokenManager::uploadPushToken);
        } catch (IllegalStateException e) {
            // Firebase is not set up in this app
            CommonUtils.logFormat("FirebaseMessaging unavailable: %s", e.getMessage());
        }
    }
}
