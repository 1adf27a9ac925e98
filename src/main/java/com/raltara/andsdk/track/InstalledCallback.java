package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.CacheManager;

/**
 * Once the server has the install event, the cached "isInstalled" flag keeps later starts from
 * sending it again. A failed report is sent again on the next start.
 */
public final class InstalledCallback implements ResponseCallback {
    @Override
    public void onResult(boolean success, Object result, String message) {
        if (success) {
            CacheManager.getInstance().putBoolean(true, "isInstalled");
        }
    }
}
