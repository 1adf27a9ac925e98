package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * Logs the CDN trace text fetched at start, or why there is none.
 */
public final class CdnTraceFetchCallback implements ResponseCallback {
    @Override
    public void onResult(boolean success, Object result, String message) {
        CommonUtils.logFormat("CDN trace: %s", success ? result : message);
    }
}
