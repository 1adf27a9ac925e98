/*
 * Adapts a raw trace text to a CdnTraceFetchCallback. onTrace reports success with the text itself
 * when it has any non-whitespace character; otherwise it reports a failure with a fixed message.
 */
package com.raltara.andsdk.network;

import com.raltara.andsdk.track.CdnTraceFetchCallback;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * Cloudflare trace fetch callback.
 * Reports the trace text, or an error when it is empty.
 */
public final class CloudflareTraceCallback implements BaseCallback {
    public final CdnTraceFetchCallback listener;

    public CloudflareTraceCallback(CdnTraceFetchCallback listener) {
        this.listener = listener;
    }

    public final void onTrace(String traceData) {
        // Because of the trim, a body made only of spaces or newlines counts as empty, the same as
        // null.
        if (traceData != null && !traceData.trim().isEmpty()) {
            CommonUtils.logFormat("ExampleSDK.API: %s", "Cloudflare trace retrieved successfully");
            listener.onResult(true, traceData, null);
        } else {
            CommonUtils.logFormat("ExampleSDK.API: %s", "Cloudflare trace response is empty");
            listener.onResult(false, null, "Empty trace data received");
        }
    }
}
