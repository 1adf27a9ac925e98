/*
 * Modules receive named events with their parameters, and purchases as product, price and currency
 * strings.
 */
package com.raltara.andsdk.module.callback;

import java.util.Map;

/**
 * 接收埋点事件的模块
 */
public interface ModuleEventCallback {
    void trackEvent(String eventName, Map params);

    void trackPurchase(String productId, String price, String currency);
}
