package com.raltara.andsdk.track;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.ApiRequests;

/**
 * Posted by trackAvailableBehavior: asks the server which behavior events this user has reached.
 */
public final class BehaviorEventsTask implements Runnable {
    public final TrackManager trackManager;

    public BehaviorEventsTask(TrackManager trackManager) {
        this.trackManager = trackManager;
    }

    @Override
    public void run() {
        ApiRequests.fetchBehaviorEvents(AppContext.getContext(), new BehaviorEventsListener(trackManager));
    }
}
