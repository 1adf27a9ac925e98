package com.raltara.andsdk.track;

import com.raltara.andsdk.network.BehaviorEvent;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.List;

/**
 * Hands the behavior events from the server on to Adjust and the modules. A unique event goes out
 * once per install. A failed fetch is tried again, after a new delay, up to 3 times; then, or once the
 * events are handed on, trackAvailableBehavior may schedule a fetch again.
 */
public final class BehaviorEventsListener implements ResponseCallback {
    public final TrackManager trackManager;

    public BehaviorEventsListener(TrackManager trackManager) {
        this.trackManager = trackManager;
    }

    @Override
    public void onResult(boolean success, Object result, String message) {
        trackManager.availableBehaviorScheduled = false;
        if (!success) {
            CommonUtils.logFormat("Fetch behavior events failed: %s", message);
            if (trackManager.retryCount < 3) {
                trackManager.retryCount++;
                trackManager.trackAvailableBehavior(false);
            }
            return;
        }
        CacheManager cache = CacheManager.getInstance();
        for (BehaviorEvent event : (List<BehaviorEvent>) result) {
            String key = "behavior_" + event.eventName;
            if (event.unique) {
                if (cache.getBoolean(false, key)) {
                    continue;
                }
                cache.putBoolean(true, key);
            }
            TrackManager.trackEvent(event.eventName, null);
        }
    }
}
