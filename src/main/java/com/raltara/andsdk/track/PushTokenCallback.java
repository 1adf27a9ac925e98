package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * Ends a push token upload. The token sent is cached once the server has it, so the same token is
 * not uploaded again; a token that arrived during the upload differs from it and goes up next time.
 */
public final class PushTokenCallback implements ResponseCallback {
    public final String pushToken;

    public PushTokenCallback(TrackManager trackManager) {
        this.pushToken = trackManager.pushToken;
    }

    @Override
    public void onResult(boolean success, Object result, String message) {
        TrackManager.pushTokenUploading = false;
        if (success) {
            CacheManager.getInstance().putString("firebasePushToken", pushToken);
        } else {
            CommonUtils.logFormat("Upload push token failed: %s", message);
        }
    }
}
