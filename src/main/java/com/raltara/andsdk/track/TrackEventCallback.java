/*
 * Each instance carries the name of one reported event, so the logged line shows which event an
 * answer belongs to. A failure logs the server message in place of "ok".
 */
package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * Logs the server's answer to a custom event report.
 */
public final class TrackEventCallback implements ResponseCallback {
    public final String eventName;

    public TrackEventCallback(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void onResult(boolean success, Object result, String message) {
        CommonUtils.logFormat("Report event [%s]: %s", eventName, success ? "ok" : message);
    }
}
