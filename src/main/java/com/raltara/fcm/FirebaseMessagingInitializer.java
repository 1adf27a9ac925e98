package com.raltara.fcm;

import com.raltara.andsdk.module.callback.InitCallback;

/**
 * 推送模块的初始化器，由 ModuleManager 按类名加载。Tokens reach PushTokenManager through
 * RaltaraFCMessagingService.onNewToken.
 */
public final class FirebaseMessagingInitializer implements InitCallback {

    @Override
    public Object getModule() {
        return PushTokenManager.getInstance();
    }
}
