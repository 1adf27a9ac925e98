/*
 * Receives the server's verdict on a store purchase. When the purchase is accepted, it consumes it
 * through IapManager and reports the outcome to the caller's ResultCallback. A rejected
 * verification reports false at once without consuming. A successful consume records the purchase
 * in tracking, may fire a custom event named after the USD amount, and then reports true.
 */
package com.raltara.andsdk.iab;

import android.text.TextUtils;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.callback.PayCallback;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.ResultCallback;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.Map;

public final class ConsumePurchaseCallback implements PayCallback {
    public final IapManager manager;
    public final String purchaseToken;
    public final PurchaseOrder order;
    public final String productId;
    public final String tradeId;
    public final ResultCallback callback;

    public ConsumePurchaseCallback(IapManager manager, String purchaseToken, PurchaseOrder order, String productId, String tradeId, ResultCallback callback) {
        this.manager = manager;
        this.purchaseToken = purchaseToken;
        this.order = order;
        this.productId = productId;
        this.tradeId = tradeId;
        this.callback = callback;
    }

    @Override
    public final void onVerified(boolean success, Map data, String errorMsg) {
        if (success) {
            TrackManager.getInstance().trackAvailableBehavior(true);
            // Consumption is keyed by the purchase token and receives the trade id stored on the
            // order. The tradeId field is used only for purchase tracking after the consume.
            manager.consumePurchase(purchaseToken, order.tradeId, result -> handleConsumeResult(purchaseToken, order, productId, tradeId, data, callback, (Boolean) result));
        } else {
            callback.accept(false);
        }
    }

    /**
     * Finishes the flow once consumePurchase reports back. The result is unboxed, so it must be a
     * non-null Boolean; false ends the flow with only a log line and no tracking.
     */
    public static void handleConsumeResult(String purchaseToken, PurchaseOrder order, String productId, String tradeId, Map data, ResultCallback callback, Boolean result) {
        if (!result) {
            CommonUtils.logFormat("Consume purchase failed: %s", purchaseToken);
            callback.accept(false);
        } else {
            CommonUtils.logFormat("Consume purchase successfully: %s", purchaseToken);
            TrackManager.getInstance().trackPurchase(order.originalAmount, order.originalCurrencyCode, productId, tradeId, purchaseToken);

            // Prefer the USD amount returned by the server, fall back to the one stored on the order
            String amountUsdSrc = "";
            if (data != null) {
                amountUsdSrc = (String) data.get("amountUsd");
            }
            if (TextUtils.isEmpty(amountUsdSrc)) amountUsdSrc = order.amountUsd;
            if (!TextUtils.isEmpty(amountUsdSrc))
                TrackManager.getInstance().trackCustomEvent(AppContext.getContext(), "purchase" + amountUsdSrc, null);

            callback.accept(true);
        }
    }
}
