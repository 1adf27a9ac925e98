/*
 * Handles each online-report response: it records an "online" event, then picks the delay before
 * the next beat and passes it to HeartBeatManager.scheduleHeartBeat.
 */
package com.raltara.andsdk.utils;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.track.TrackManager;

public final class HeartBeatResponseHandler implements ResponseCallback {
    public final HeartBeatManager heartBeatManager;

    public HeartBeatResponseHandler(HeartBeatManager heartBeatManager) {
        this.heartBeatManager = heartBeatManager;
    }

    @Override
    public final void onResult(boolean success, Object result, String message) {
        TrackManager.getInstance().trackEvent("online", null);
        long interval;
        if (success) {
            AppConfig config = AppConfig.getInstance();
            int minInterval = config.heartbeatMinSec;
            int maxInterval = config.heartbeatMaxSec;
            // With min 30 and max 90, nextInt(61) adds 0 to 60, giving 30 to 90 seconds. If min is
            // not below max, min is used as is.
            if (minInterval < maxInterval) {
                // random value within [min, max]
                minInterval += RandomHolder.random.nextInt(maxInterval - minInterval + 1);
            }
            interval = minInterval;
        } else {
            interval = 120L;
        }
        heartBeatManager.scheduleHeartBeat(interval);
    }
}
