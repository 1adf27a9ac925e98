/*
 * Continues a store purchase once the store's unfinished purchases are known. If a leftover
 * purchase of the same product exists, it is consumed and the new purchase is rejected as a
 * duplicate. Otherwise an order is built from the request, the logged-in role and the store price,
 * and sent to the server to get a trade id. A created order continues in PurchaseStartCallback.
 * Any failure goes through finishWithError, which clears the manager's purchasing flag and the
 * loading dialog before telling the listener.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;
import android.content.Context;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.HttpRequestManager;
import com.raltara.andsdk.network.IabMapCallback;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.ResultCallback;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.googleiab.GooglePayManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PendingPurchaseCallback implements ResultCallback {
    public final IapManager manager;
    public final String productId;
    public final JoySdkListener.OnPurchaseCompletedListener listener;
    public final String amount;
    public final String currencyCode;
    public final String extra;
    public final String payId;
    public final Activity activity;

    public PendingPurchaseCallback(IapManager manager, String productId, JoySdkListener.OnPurchaseCompletedListener listener, String amount, String currencyCode, String extra, String payId, Activity activity) {
        this.manager = manager;
        this.productId = productId;
        this.listener = listener;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.extra = extra;
        this.payId = payId;
        this.activity = activity;
    }

    /**
     * Each unfinished purchase is a map read for productId, receipt and tradeId. A null or empty
     * list goes straight to order creation.
     */
    public final void handleUnfinishedPurchases(List result) {
        List<Map<String, Object>> unfinishedPurchases = (List<Map<String, Object>>) result;
        if (unfinishedPurchases != null && !unfinishedPurchases.isEmpty()) {
            for (Map<String, Object> purchase : unfinishedPurchases) {
                // An unfinished purchase of the same product is consumed and the new purchase is rejected
                if (purchase.containsKey("productId") && Objects.equals(purchase.get("productId"), productId)) {
                    String receipt = (String) purchase.get("receipt");
                    String tradeId = (String) purchase.get("tradeId");
                    // The consume runs asynchronously and its result is only logged. The rejection
                    // below does not wait for it, and only the first matching purchase is handled.
                    manager.consumePurchase(receipt, tradeId, consumeResult -> {
                        if ((Boolean) consumeResult)
                            CommonUtils.logFormat("Consumed purchase already: %s", purchase.get("productId"));
                    });
                    finishWithError(productId, listener, ResourceUtils.getString("error_iap_duplicate_transaction"));
                    return;
                }
            }
        }

        PurchaseOrder order = new PurchaseOrder();
        order.productId = productId != null ? productId : "";
        order.amount = amount != null ? amount : "";
        order.currencyCode = currencyCode != null ? currencyCode : "";
        order.extra = extra != null ? extra : "";
        order.payId = payId != null ? payId : "";

        order.storeType = "1";
        order.storeKitType = "1";
        // Role and server come from the current login; startStorePurchase has already required a
        // non-empty roleId and serverId.
        order.serverName = LoginInfo.serverName != null ? LoginInfo.serverName : "";
        order.serverId = LoginInfo.serverId != null ? LoginInfo.serverId : "";
        order.roleId = LoginInfo.roleId != null ? LoginInfo.roleId : "";
        order.roleName = LoginInfo.roleName != null ? LoginInfo.roleName : "";
        String accountId = LoginInfo.getUserId();
        order.accountId = accountId != null ? accountId : "";
        // amount and currencyCode hold what the caller asked for, while the original fields hold
        // the store's listed price for the product.
        String originalAmount = ((GooglePayManager) manager.payChannel).getPriceAmount(productId);
        order.originalAmount = originalAmount != null ? originalAmount : "";
        String originalCurrencyCode = ((GooglePayManager) manager.payChannel).getCurrencyCode(productId);
        order.originalCurrencyCode = originalCurrencyCode != null ? originalCurrencyCode : "";

        // On success the server's trade id and uuid go to PurchaseStartCallback. An error message
        // from order creation ends the purchase through finishWithError.
        PurchaseStartCallback orderCallback = new PurchaseStartCallback(this, order);
        ResultCallback errorListener = errorMsg -> finishWithError(productId, listener, (String) errorMsg);

        Context context = AppContext.getContext();
        CreateOrderCallback callback = new CreateOrderCallback(order, orderCallback, errorListener);
        HashMap params = new HashMap<>(order.toMap());
        ApiRequest request = ApiRequest.create("/yooland/id", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, new IabMapCallback(callback));
    }

    @Override
    public final void accept(Object result) {
        // The result must be a List or null; any other type fails the cast.
        handleUnfinishedPurchases((List) result);
    }

    /**
     * Must run on every failure after startStorePurchase set manager.purchasing; otherwise later
     * purchases would return early without any feedback.
     */
    public final void finishWithError(String productId, JoySdkListener.OnPurchaseCompletedListener listener, String errorMsg) {
        manager.purchasing = false;
        AccountManager.instance.dismissDialogsAsync();
        listener.onPurchaseCompleted(false, productId, errorMsg);
    }
}
