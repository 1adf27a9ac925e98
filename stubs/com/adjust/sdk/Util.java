package com.adjust.sdk;

import java.util.Map;

/**
 * Stand-in for Adjust's Util (see Adjust): tells whether a push message's data is Adjust's own
 * uninstall-detection message.
 */
public final class Util {
    private Util() {
    }

    public static boolean isAdjustUninstallDetectionPayload(Map<String, String> payload) {
        return payload != null && "uninstall detection".equals(payload.get("adjust_purpose"));
    }
}
