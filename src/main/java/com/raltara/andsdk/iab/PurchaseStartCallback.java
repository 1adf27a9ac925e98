/*
 * Receives the trade id and uuid issued for a new order, saves the order under that trade id, then
 * starts the store purchase. Each failure before launch is reported through PurchaseResultHandler
 * with a localized message. A successful launch registers that same handler on GooglePayManager.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.module.callback.PayChannel;
import com.raltara.andsdk.utils.CredentialsCallback;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.googleiab.GooglePayManager;

public final class PurchaseStartCallback implements CredentialsCallback {
    public final PendingPurchaseCallback pendingCallback;
    public final PurchaseOrder order;

    public PurchaseStartCallback(PendingPurchaseCallback pendingCallback, PurchaseOrder order) {
        this.pendingCallback = pendingCallback;
        this.order = order;
    }

    @Override
    public final void onCredentials(String tradeId, String uuid) {
        // Null credentials become empty strings on the order. An empty trade id leaves nothing
        // cached, so verifyOrder will later rebuild the order instead of reading it.
        order.tradeId = tradeId != null ? tradeId : "";
        order.uuid = uuid != null ? uuid : "";
        IapManager.cacheOrder(tradeId, order);

        IapManager manager = pendingCallback.manager;
        Activity activity = pendingCallback.activity;
        JoySdkListener.OnPurchaseCompletedListener listener = pendingCallback.listener;
        PayChannel payChannel = manager.payChannel;
        String productId = order.productId;
        String orderTradeId = order.tradeId;
        String orderUuid = order.uuid;
        PurchaseResultHandler resultHandler = new PurchaseResultHandler(manager, order, listener);
        GooglePayManager googlePay = (GooglePayManager) payChannel;
        if (!googlePay.initialized) {
            resultHandler.onPurchaseResult(false, null, ResourceUtils.getString("error_iap_not_initialized"));
            return;
        }
        if (googlePay.billingClient.isReady() && googlePay.connected) {
            // This is GooglePayManager's own purchasing flag, separate from IapManager.purchasing,
            // so a store purchase already under way is rejected.
            if (googlePay.purchasing) {
                resultHandler.onPurchaseResult(false, null, ResourceUtils.getString("error_iap_purchasing"));
                return;
            }
            // A product whose details could not be fetched is rejected, with its id formatted into
            // the message.
            if (googlePay.unfetchedProductIds.contains(productId)) {
                resultHandler.onPurchaseResult(false, null, String.format(ResourceUtils.getString("error_iap_invalid_product"), productId));
                return;
            }
            // The flag and the result handler are set before startPurchase, so both are in place
            // by the time the store reports back.
            googlePay.purchasing = true;
            googlePay.purchaseCallback = resultHandler;
            CommonUtils.logFormat("GooglePayManager purchasing product: ".concat(productId));
            googlePay.startPurchase(activity, productId, orderTradeId, orderUuid);
            return;
        }
        resultHandler.onPurchaseResult(false, null, ResourceUtils.getString("error_iap_not_connected"));
    }
}
