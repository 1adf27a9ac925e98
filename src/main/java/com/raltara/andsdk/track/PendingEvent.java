package com.raltara.andsdk.track;

import java.util.HashMap;

/**
 * A custom event recorded before the SDK finished initializing, sent by flushPendingEvents.
 */
public final class PendingEvent {
    public final String name;
    public final HashMap<String, String> params;

    public PendingEvent(String name, HashMap<String, String> params) {
        this.name = name;
        this.params = params;
    }
}
