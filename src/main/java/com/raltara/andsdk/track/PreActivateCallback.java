package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.CacheManager;

/**
 * Once the server has the "pre" event, the cached "isPreActivated" flag keeps it from being sent
 * again.
 */
public final class PreActivateCallback implements ResponseCallback {
    @Override
    public void onResult(boolean success, Object result, String message) {
        if (success) {
            CacheManager.getInstance().putBoolean(true, "isPreActivated");
        }
    }
}
