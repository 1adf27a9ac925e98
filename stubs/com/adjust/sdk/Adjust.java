package com.adjust.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Adjust SDK (com.adjust.sdk), which is not available here: only the members the
 * program calls. It sends nothing anywhere: the config, the events, the global callback parameters
 * and the push token it is handed are kept in memory for a test to read. initSdk gives this install
 * an adid of its own, read back through getAdid; the Google ad id comes from Play services.
 */
public final class Adjust {
    public static volatile AdjustConfig config;
    public static volatile String adid;
    public static volatile String pushToken;
    public static final Map<String, String> globalCallbackParameters = new ConcurrentHashMap<>();
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();

    private Adjust() {
    }

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
    }

    /** Answers null before initSdk. */
    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(adid);
    }

    /** Answers on a background thread (Play services may not be asked on the main thread); null when there is no id. */
    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        new Thread(() -> {
            String id = null;
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                // no Play services on this device
            }
            listener.onGoogleAdIdRead(id);
        }).start();
    }

    public static void getSdkVersion(OnSdkVersionReadListener listener) {
        listener.onSdkVersionRead("standin5.0");
    }
}
