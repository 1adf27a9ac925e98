/*
 * Stores each new Firebase push token on the shared TrackManager, sends it to the backend's
 * "firebasePushToken" endpoint when it differs from the cached value, and passes it to Adjust. The
 * upload runs only after TrackManager is initialized and while no other token upload is in flight,
 * which the static pushTokenUploading flag tracks. The request's result goes to a
 * PushTokenCallback that holds the same TrackManager.
 */
package com.raltara.fcm;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.ApiRequests;
import com.raltara.andsdk.track.PushTokenCallback;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.HashMap;

public final class PushTokenManager {

    public static volatile PushTokenManager instance;

    /**
     * Double-checked locking creates one lazily built instance; the volatile field makes the
     * constructed object visible to threads that skip the synchronized block.
     */
    public static PushTokenManager getInstance() {
        if (instance == null) {
            synchronized (PushTokenManager.class) {
                if (instance == null) {
                    instance = new PushTokenManager();
                }
            }
        }
        return instance;
    }

    public static void uploadPushToken(String pushToken) {
        CommonUtils.logFormat("FirebasePushToken:" + pushToken);
        TrackManager trackManager = TrackManager.getInstance();
        // The token is stored before any check, so TrackManager keeps the latest token even when
        // the upload is skipped because initialization has not finished.
        trackManager.pushToken = pushToken;
        Context context = AppContext.getContext();
        // Upload only when the token differs from the cached one and no upload is in progress
        if (trackManager.pushToken != null && !TrackManager.pushTokenUploading && trackManager.initialized) {
            String cachedToken = CacheManager.getInstance().getString("firebasePushToken", null);
            // A missing cache entry counts as a change, so the first token after install is
            // submitted; a token equal to the cached one is not sent again.
            if (cachedToken == null || !cachedToken.equals(trackManager.pushToken)) {
                // Set before submitting so that a second token arriving while this request is
                // running does not start a parallel upload.
                TrackManager.pushTokenUploading = true;
                HashMap params = new HashMap<>();
                params.put("firebasePushToken", trackManager.pushToken);
                ApiRequests.submit(context, "firebasePushToken", params, new PushTokenCallback(trackManager));
            }
        }
        // Runs whether or not an upload was started, so Adjust gets every token passed in.
        Adjust.setPushToken(pushToken, AppContext.getContext());
    }
}
