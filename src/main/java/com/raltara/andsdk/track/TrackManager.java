package com.raltara.andsdk.track;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.ModuleEventCallback;
import com.raltara.andsdk.network.ApiRequests;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.MainThreadHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static entry points that send events and purchases to Adjust and to every registered module. The
 * singleton holds the push token, the initialized flag and the state for the delayed behavior task.
 */
public final class TrackManager {
    public static volatile TrackManager instance;
    /**
     * Double-checked locking. The field is volatile so another thread never sees a partly built
     * instance.
     */
    public static TrackManager getInstance() {
        if (instance == null) {
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new TrackManager();
                }
            }
        }
        return instance;
    }
    public String pushToken;

    public static boolean preActivated = false;

    /**
     * Adjust is tried before the modules, so Adjust still gets the event when ModuleManager is not
     * yet initialized.
     */
    public static void trackEvent(String eventName, Map<String, String> eventParam) {
        Log.d("JoySDK_TrackManager", "track eventName: " + eventName);
        AppConfig config = AppConfig.getInstance();
        HashMap adjustEventTokens = config.adjustEventTokens;
        String eventToken;
        // An event name with no configured token still goes to Adjust, with an empty token.
        if (adjustEventTokens != null && adjustEventTokens.containsKey(eventName)) {
            eventToken = (String) config.adjustEventTokens.get(eventName);
        } else {
            eventToken = "";
        }
        if (AdjustState.initialized) {
            AdjustEvent event = new AdjustEvent(eventToken);
            // Null or empty params add no callback parameters.
            if (eventParam != null && !eventParam.isEmpty()) {
                for (Map.Entry<String, String> entry : eventParam.entrySet()) {
                    event.addCallbackParameter(entry.getKey(), entry.getValue());
                }
            }
            Adjust.trackEvent(event);
        } else {
            CommonUtils.logFormat("Cant track adjust event [%s] without initializing", eventToken);
        }
        ModuleManager moduleManager = ModuleManager.instance;
        if (!moduleManager.initialized) {
            CommonUtils.logFormat("ModuleManager not initialized, can't track event: " + eventName);
            return;
        }
        ArrayList modules = moduleManager.eventModules;
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            ((ModuleEventCallback) modules.get(i)).trackEvent(eventName, eventParam);
        }
    }
    public static boolean installTracked = false;
    /**
     * The price arrives as text. An unparseable value such as "4,99" is logged and tracked in
     * Adjust as revenue 0, but the modules still get the raw string.
     */
    public static void trackPurchase(String price, String currency, String productId, String tradeId, String purchaseToken) {
        double adjustRevenue = 0;
        try {
            adjustRevenue = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            Log.e("JoySDK_TrackManager", "trackPurchaseEvent---not a valid number: " + price);
        }

        AdjustState.trackPurchase(productId, adjustRevenue, currency, tradeId, purchaseToken);
        ModuleManager moduleManager = ModuleManager.instance;
        if (!moduleManager.initialized) {
            CommonUtils.logFormat("ModuleManager not initialized, can't track purchase");
        } else {
            ArrayList modules = moduleManager.eventModules;
            int size = modules.size();
            for (int i = 0; i < size; i++) {
                ((ModuleEventCallback) modules.get(i)).trackPurchase(productId, price, currency);
            }
        }
    }
    public static boolean openTracked = false;
    public static long lastCdnReportTime = 0L;
    public boolean initialized = false;
    public boolean availableBehaviorScheduled = false;
    public int retryCount = 0;
    /**
     * Only the first call posts the task. Later calls are dropped while availableBehaviorScheduled
     * stays true, and dropped calls do not reset retryCount even with forceRetry.
     */
    public final void trackAvailableBehavior(boolean forceRetry) {
        if (availableBehaviorScheduled) {
            CommonUtils.logFormat("Discard any other trackAvailableBehaviorEvent calls, since it has been invoked already");
            return;
        }
        if (forceRetry) {
            retryCount = 0;
        }
        // The flag is set before posting, so a call during the delay is discarded. The cast gives
        // 0 to 10, so 0.95 * 11 = 10.45 becomes 10, a 30000 ms delay.
        availableBehaviorScheduled = true;
        // random delay of 20 to 30 seconds
        long delay = ((int) (Math.random() * 11.0) + 20) * 1000L;
        Runnable trackTask = new BehaviorEventsTask(this);
        MainThreadHandler.handler.postDelayed(trackTask, delay);
    }

    public static boolean pushTokenUploading = false;
    /**
     * The event is sent only when customEventReportingEnabled is true and the name is in
     * allowCustomEvents. A null or empty list rejects every name.
     */
    public static void trackCustomEvent(Context context, String eventName, Map<String, String> eventParam) {
        AppConfig config = AppConfig.getInstance();
        Log.d("ConfigureManager", "allowCustomEvents: " + config.allowCustomEvents);
        ArrayList allowCustomEvents = config.allowCustomEvents;
        boolean isValidEvent;
        if (allowCustomEvents != null && !allowCustomEvents.isEmpty()) {
            isValidEvent = config.allowCustomEvents.contains(eventName);
        } else {
            isValidEvent = false;
        }
        boolean isAllowedEvent = AppConfig.getInstance().customEventReportingEnabled;
        CommonUtils.logFormat("eventName: %s, isValidEvent: %s, isAllowedEvent: %s", eventName, isValidEvent, isAllowedEvent);
        // The customEventReportingEnabled check comes first, so a disabled config returns without
        // logging "not a valid event".
        if (!isAllowedEvent) {
            return;
        }
        if (!isValidEvent) {
            CommonUtils.logFormat("eventName: %s is not a valid event", eventName);
            return;
        }

        // show a toast in debug mode
        if (CommonUtils.isDebugMode()) {
            AccountManager.showToast("已上报事件: " + eventName);
        }
        // track via Adjust and the modules
        TrackManager.trackEvent(eventName, eventParam);
        // report to the server
        ApiRequests.reportEvent(context, eventName, eventParam, new TrackEventCallback(eventName));
    }

    /**
     * Runs at most once per process, and never when the cached "isPreActivated" flag is true. A
     * null or empty receipt returns before the flag is set, so a later call with one can still
     * send.
     */
    public static void trackPreActivation(Context context, String receipt) {
        if (CacheManager.getInstance().getBoolean(false, "isPreActivated") || TrackManager.preActivated
        || receipt == null || receipt.isEmpty()) {
            return;
        }
        // Set before reporting, so a repeated call while the request is pending is ignored.
        TrackManager.preActivated = true;

        // "pre" goes to Adjust and the modules with no params, then to the server with the
        // receipt.
        TrackManager.trackEvent("pre", new HashMap<>());
        PreActivateCallback callback = new PreActivateCallback();
        Map<String, String> params = new HashMap<>();
        params.put("receipt", receipt);
        ApiRequests.reportEvent(context, "pre", params, callback);
    }
}
