package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResponseCallback;

/**
 * For reports whose answer nobody needs (the server, role, enter, open and CDN download events).
 */
public final class IgnoreResultCallback implements ResponseCallback {
    @Override
    public void onResult(boolean success, Object result, String message) {
    }
}
