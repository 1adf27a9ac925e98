package com.raltara.andsdk.track;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.HashMap;

/**
 * Adjust's state. initialized is set by SdkInitCallback once Adjust.initSdk has been called.
 */
public final class AdjustState {
    public static volatile boolean initialized = false;

    /**
     * Tracks the purchase as Adjust's "purchase" event with its revenue. Like TrackManager.trackEvent,
     * an event with no configured token still goes out, with an empty token.
     */
    public static void trackPurchase(String productId, double revenue, String currency, String tradeId, String purchaseToken) {
        if (!initialized) {
            CommonUtils.logFormat("Cant track adjust purchase [%s] without initializing", productId);
            return;
        }
        HashMap adjustEventTokens = AppConfig.getInstance().adjustEventTokens;
        String eventToken = adjustEventTokens != null && adjustEventTokens.containsKey("purchase")
                ? (String) adjustEventTokens.get("purchase") : "";
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(revenue, currency);
        event.setOrderId(tradeId);
        event.setProductId(productId);
        event.setPurchaseToken(purchaseToken);
        Adjust.trackEvent(event);
    }
}
