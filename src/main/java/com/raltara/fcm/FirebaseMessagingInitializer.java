package com.raltara.fcm;

import android.content.Context;

import com.raltara.andsdk.module.callback.InitCallback;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.MainThreadHandler;

/**
 * The push module's initializer, loaded by ModuleManager by class name. Tokens reach PushTokenManager
 * through RaltaraFCMessagingService.onNewToken.
 */
public final class FirebaseMessagingInitializer implements InitCallback {

    @Override
    public Object getModule() {
        return PushTokenManager.getInstance();
    }

    /**
     * A token that came before init waits in TrackManager. The modules hear of init before
     * TrackManager.initialized is set, so its upload is posted to run after that.
     */
    @Override
    public void OnSdkInitialized(Context context) {
        MainThreadHandler.post(() -> {
            String waiting = TrackManager.getInstance().pushToken;
            if (waiting != null) {
                PushTokenManager.uploadPushToken(waiting);
            }
        });
    }
}
