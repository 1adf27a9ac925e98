/*
 * Coordinates in-app purchases over the registered pay channel, which every method here casts to
 * GooglePayManager. init wires the billing client and loads the persisted list of purchase tokens
 * already sent for consumption. purchase routes each request by purchaseMode to a payment link, a
 * method-choice dialog or the store flow. The store flow checks login, sets the purchasing flag,
 * queries unfinished purchases and hands over to PendingPurchaseCallback. verifyOrder later
 * rebuilds the order from the trade-id cache written by cacheOrder, has the server verify it and
 * consumes the purchase through consumePurchase.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.JsonSyntaxException;
import com.raltara.andsdk.PurchaseListenerRelay;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.ModuleHub;
import com.raltara.andsdk.module.callback.PayChannel;
import com.raltara.andsdk.network.ApiRequests;
import com.raltara.andsdk.network.ProductItem;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.ResultCallback;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.googleiab.ConsumeResponseHandler;
import com.raltara.googleiab.GooglePayManager;
import com.raltara.googleiab.PurchaseQueryCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class IapManager {
    /**
     * Shared instance; callers that reach the manager through it share one purchasing flag and one
     * token list.
     */
    public static final IapManager instance = new IapManager();

    public PayChannel payChannel;
    /**
     * Selects the branch in purchase: "2", "3" and "4" pick the non-store paths, and any other
     * value, including the default "1", starts a store purchase.
     */
    public String purchaseMode;
    public List<ProductItem> products;
    /**
     * Purchase tokens already handed to consumePurchase, persisted under store_finished_ids. The
     * list is null until init runs, so consumePurchase must not be called before init.
     */
    public List<String> finishedIds;
    public boolean payOutsideApp;
    public final PurchaseUpdateHandler purchaseUpdateListener;
    /**
     * Blocks overlapping store purchases: startStorePurchase sets it, and
     * PendingPurchaseCallback.finishWithError clears it on failure.
     */
    public boolean purchasing;

    public IapManager() {
        purchaseMode = "1";
        products = new ArrayList<>();
        payOutsideApp = true;
        purchasing = false;
        purchaseUpdateListener = new PurchaseUpdateHandler(this);
    }

    public final void init(Context context) {
        // Throws NullPointerException when no pay module is registered. The channel is then cast
        // to GooglePayManager, so any other PayChannel implementation fails here with
        // ClassCastException.
        PayChannel channel = payChannel = Objects.requireNonNull(ModuleHub.payModule.get(), "支付模块未注册，请检查SDK功能配置是否正确");
        PayModuleInitializer initializer = new PayModuleInitializer(this);
        PurchaseUpdateHandler updateListener = this.purchaseUpdateListener;
        GooglePayManager googlePay = (GooglePayManager) channel;
        // The initialized flag makes a repeated init leave the existing billing client and its
        // listeners in place. The new client accepts pending one-time purchases and reconnects
        // itself after losing the billing service.
        if (!googlePay.initialized) {
            googlePay.billingClient = BillingClient.newBuilder(context).setListener(googlePay.purchasesListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection().build();
            googlePay.moduleInitializer = initializer;
            googlePay.purchaseHandler = updateListener;
            CommonUtils.logFormat("GooglePayManager initialized");
            googlePay.initialized = true;
            googlePay.connectBilling();
        }
        // Purchase tokens that were already sent for consumption
        CacheManager cacheManager = CacheManager.getInstance();
        // Reads the cached JSON list; a missing key or malformed JSON leaves the empty list
        // created just above.
        Type type = new FinishedIdsTypeToken().getType();
        Object ids = new ArrayList<>();
        String json = cacheManager.getString("store_finished_ids", null);
        if (json != null) {
            try {
                ids = cacheManager.gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                Log.e("CacheManager", "Error parsing JSON for key: ".concat("store_finished_ids"), e);
            }
        }
        finishedIds = (List<String>) ids;
    }

    /**
     * Fetches the in-app purchases the store still holds and delivers them to
     * UnfinishedPurchaseHandler, which forwards them to callback. registrationReward is only
     * passed on to that handler.
     */
    public final void queryUnfinishedPurchases(boolean registrationReward, ResultCallback callback) {
        PayChannel channel = this.payChannel;
        UnfinishedPurchaseHandler handler = new UnfinishedPurchaseHandler(this, callback, registrationReward);
        GooglePayManager googlePay = (GooglePayManager) channel;
        if (!googlePay.initialized) {
            CommonUtils.logFormat("GooglePayManager not initialized");
            handler.onUnfinishedPurchasesFetched(false, null, ResourceUtils.getString("error_iap_not_initialized"));
            return;
        }
        // The client's own readiness and the manager's connected flag must both hold before the
        // query runs. Only the in-app product type is queried.
        if (googlePay.billingClient.isReady() && googlePay.connected) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            googlePay.billingClient.queryPurchasesAsync(params, new PurchaseQueryCallback(handler));
            return;
        }
        // When billing is not ready, a reconnect is triggered only while reconnectRequested is
        // false. The current request still fails with the not-connected error rather than waiting
        // for the connection.
        if (!googlePay.reconnectRequested) {
            googlePay.connectBilling();
            googlePay.reconnectRequested = true;
        }
        handler.onUnfinishedPurchasesFetched(false, null, ResourceUtils.getString("error_iap_not_connected"));
    }

    public final void purchase(Activity activity, String payId, String productId, String amount, String currencyCode, String extra, PurchaseListenerRelay listener) {
        // The store's listed price and currency for the product, sent as the original values next
        // to the caller's amount and currency.
        String originalAmount = ((GooglePayManager) payChannel).getPriceAmount(productId);
        String originalCurrencyCode = ((GooglePayManager) payChannel).getCurrencyCode(productId);

        if (Objects.equals(purchaseMode, "2")) {
            CommonUtils.logFormat("Only third party payment enabled");
            sendThirdPartyOrder(productId, payId, amount, currencyCode, originalAmount, originalCurrencyCode, extra, false, listener);
        } else if (Objects.equals(purchaseMode, "3")) {
            PaymentMethodDialog.show(activity, new PaymentMethodChoiceCallback(this, activity, listener, productId, payId, amount, currencyCode, extra, originalAmount, originalCurrencyCode));
        } else if (Objects.equals(purchaseMode, "4")) {
            // Sends the same fields as sendThirdPartyOrder, with null optional values sent as
            // empty strings. The reply goes to PaymentLinkHandler instead of the fallback-aware
            // PaymentLinkCallback.
            ApiRequests.requestPaymentLink(AppContext.getContext(), CommonUtils.toMap(new String[]{"productId", productId, "amount", amount != null ? amount : "", "currencyCode", currencyCode != null ? currencyCode : "", "payId", payId != null ? payId : "", "originalAmount", originalAmount, "originalCurrencyCode", originalCurrencyCode, "extra", extra != null ? extra : ""}), new PaymentLinkHandler(listener, productId));
        } else {
            CommonUtils.logFormat("Only store payment enabled");
            startStorePurchase(activity, productId, payId, amount, currencyCode, extra, listener);
        }
    }

    /**
     * Checks run in order: billing initialized, ready and connected, then a non-empty role id and
     * server id from LoginInfo. Each failure is reported to listener with a localized message.
     */
    public final void startStorePurchase(Activity activity, String productId, String payId, String amount, String currencyCode, String extra, JoySdkListener.OnPurchaseCompletedListener listener) {
        GooglePayManager googlePay = (GooglePayManager) this.payChannel;
        if (googlePay.initialized && googlePay.billingClient.isReady() && googlePay.connected) {
            if (LoginInfo.roleId == null || LoginInfo.roleId.isEmpty() || LoginInfo.serverId == null || LoginInfo.serverId.isEmpty()) {
                listener.onPurchaseCompleted(false, productId, ResourceUtils.getString("error_user_not_login"));
                return;
            }

            // A call made while another store purchase is in progress returns without notifying
            // listener.
            if (purchasing) return;
            purchasing = true;
            AccountManager.instance.showLoadingDialogAsync();
            // Unfinished store purchases are queried before any new order is created.
            // PendingPurchaseCallback consumes a leftover purchase of the same product, or
            // continues to order creation.
            queryUnfinishedPurchases(true, new PendingPurchaseCallback(this, productId, listener, amount, currencyCode, extra, payId, activity));
        } else {
            listener.onPurchaseCompleted(false, productId, ResourceUtils.getString("error_iap_not_initialized"));
        }
    }

    /**
     * Requests a payment link for the product and forwards fallback to PaymentLinkCallback;
     * purchase passes false.
     */
    public static void sendThirdPartyOrder(String productId, String payId, String amount, String currencyCode, String originalAmount, String originalCurrencyCode, String extra, boolean fallback, PurchaseListenerRelay listener) {
        ApiRequests.requestPaymentLink(AppContext.getContext(), CommonUtils.toMap(new String[]{"productId", productId, "amount", amount != null ? amount : "", "currencyCode", currencyCode != null ? currencyCode : "", "originalAmount", originalAmount, "originalCurrencyCode", originalCurrencyCode, "payId", payId != null ? payId : "", "extra", extra != null ? extra : ""}), new PaymentLinkCallback(listener, productId, fallback));
    }

    /**
     * A null tradeId fails at once. An empty one skips the cache and builds a fresh order, and any
     * other value first looks for the order saved by cacheOrder under that key.
     */
    public final void verifyOrder(String productId, String tradeId, String purchaseToken, String transactionId, String purchaseId, String purchaseData, ResultCallback callback) {
        if (tradeId == null) {
            callback.accept(false);
        } else {
            PurchaseOrder order = null;
            if (!tradeId.isEmpty()) {
                CacheManager cacheManager = CacheManager.getInstance();
                Type type = new OrderMapTypeToken().getType();
                String json = cacheManager.getString(tradeId, null);
                Object cached;
                if (json != null) {
                    try {
                        // Malformed JSON is logged and treated like a missing entry, so a fresh
                        // order is built below.
                        cached = cacheManager.gson.fromJson(json, type);
                    } catch (JsonSyntaxException e) {
                        Log.e("CacheManager", "Error parsing JSON for key: ".concat(tradeId), e);
                        cached = null;
                    }
                } else {
                    cached = null;
                }

                if (cached != null) {
                    Map<String, Object> cachedMap = (Map<String, Object>) cached;
                    // Every cached field is copied back, and absent entries become empty strings.
                    // String.valueOf turns non-string JSON values, such as numbers, into text.
                    order = new PurchaseOrder();
                    order.tradeId = cachedMap.get("tradeId") != null ? String.valueOf(cachedMap.get("tradeId")) : "";
                    order.productId = cachedMap.get("productId") != null ? String.valueOf(cachedMap.get("productId")) : "";
                    order.receipt = cachedMap.get("receipt") != null ? String.valueOf(cachedMap.get("receipt")) : "";
                    order.transactionId = cachedMap.get("transactionId") != null ? String.valueOf(cachedMap.get("transactionId")) : "";
                    order.extra = cachedMap.get("extra") != null ? String.valueOf(cachedMap.get("extra")) : "";
                    order.amount = cachedMap.get("amount") != null ? String.valueOf(cachedMap.get("amount")) : "";
                    order.currencyCode = cachedMap.get("currencyCode") != null ? String.valueOf(cachedMap.get("currencyCode")) : "";
                    order.originalAmount = cachedMap.get("originalAmount") != null ? String.valueOf(cachedMap.get("originalAmount")) : "";
                    order.originalCurrencyCode = cachedMap.get("originalCurrencyCode") != null ? String.valueOf(cachedMap.get("originalCurrencyCode")) : "";
                    order.accountId = cachedMap.get("accountId") != null ? String.valueOf(cachedMap.get("accountId")) : "";
                    order.serverId = cachedMap.get("serverId") != null ? String.valueOf(cachedMap.get("serverId")) : "";
                    order.serverName = cachedMap.get("serverName") != null ? String.valueOf(cachedMap.get("serverName")) : "";
                    order.roleId = cachedMap.get("roleId") != null ? String.valueOf(cachedMap.get("roleId")) : "";
                    order.roleName = cachedMap.get("roleName") != null ? String.valueOf(cachedMap.get("roleName")) : "";
                    order.tradeVersion = cachedMap.get("tradeVersion") != null ? String.valueOf(cachedMap.get("tradeVersion")) : "";
                    order.uuid = cachedMap.get("uuid") != null ? String.valueOf(cachedMap.get("uuid")) : "";
                    order.storeKitType = cachedMap.get("storeKitType") != null ? String.valueOf(cachedMap.get("storeKitType")) : "";
                    order.payId = cachedMap.get("payId") != null ? String.valueOf(cachedMap.get("payId")) : "";
                    order.originalId = cachedMap.get("originalId") != null ? String.valueOf(cachedMap.get("originalId")) : "";
                    order.storeType = cachedMap.get("storeType") != null ? String.valueOf(cachedMap.get("storeType")) : "";
                    order.purchaseData = cachedMap.get("purchaseData") != null ? String.valueOf(cachedMap.get("purchaseData")) : "";
                    order.purchaseId = cachedMap.get("purchaseId") != null ? String.valueOf(cachedMap.get("purchaseId")) : "";
                    order.amountUsd = cachedMap.get("amountUsd") != null ? String.valueOf(cachedMap.get("amountUsd")) : "";
                }
            }

            if (order != null) {
                // The transaction id, receipt and purchase data always come from the current
                // purchase. purchaseId is replaced only when a non-empty one is given; otherwise
                // the cached id is kept.
                order.transactionId = transactionId != null ? transactionId : "";
                order.receipt = purchaseToken != null ? purchaseToken : "";
                order.purchaseData = purchaseData;
                if (!TextUtils.isEmpty(purchaseId)) {
                    order.purchaseId = purchaseId;
                }
            } else {
                // No cached order for this trade, rebuild it from the purchase
                order = new PurchaseOrder();
                order.productId = productId != null ? productId : "";
                order.transactionId = transactionId != null ? transactionId : "";
                order.receipt = purchaseToken != null ? purchaseToken : "";
                order.tradeId = tradeId;
                order.purchaseData = purchaseData;
                if (!TextUtils.isEmpty(purchaseId)) {
                    order.purchaseId = purchaseId;
                }

                // Amount and currency come from the store's product details, because this path has
                // no requested amount; a null lookup becomes an empty string.
                order.storeType = "1";
                String price = ((GooglePayManager) payChannel).getPriceAmount(productId);
                order.amount = price != null ? price : "";
                String currency = ((GooglePayManager) payChannel).getCurrencyCode(productId);
                order.currencyCode = currency != null ? currency : "";
            }

            // The original price fields are refreshed from the store on both paths, overriding
            // cached values. verifyPurchase then reports to ConsumePurchaseCallback, which
            // consumes only after a successful verification.
            String originalAmount = ((GooglePayManager) payChannel).getPriceAmount(productId);
            order.originalAmount = originalAmount != null ? originalAmount : "";
            String originalCurrencyCode = ((GooglePayManager) payChannel).getCurrencyCode(productId);
            order.originalCurrencyCode = originalCurrencyCode != null ? originalCurrencyCode : "";

            ((GooglePayManager) payChannel).verifyPurchase(AppContext.getContext(), order, "1", new ConsumePurchaseCallback(this, purchaseToken, order, productId, tradeId, callback));
        }
    }

    /**
     * A null or empty token means there is nothing to consume. Any other token is consumed through
     * the billing client, and the outcome is reported via ConsumeCallback.
     */
    public final void consumePurchase(String purchaseToken, String tradeId, ResultCallback callback) {
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            // The token is recorded and persisted before consumption is attempted, so it stays in
            // finishedIds even if the consume fails. A repeated token is not added twice.
            if (!finishedIds.contains(purchaseToken)) {
                finishedIds.add(purchaseToken);
                CacheManager.getInstance().putObject(finishedIds, "store_finished_ids");
            }

            ConsumeCallback consumeCallback = new ConsumeCallback(this, callback, tradeId, purchaseToken);
            GooglePayManager googlePay = (GooglePayManager) payChannel;
            // A client that is not initialized, or not connected, fails immediately; unlike
            // queryUnfinishedPurchases, no reconnect is requested here.
            if (!googlePay.initialized) {
                CommonUtils.logFormat("GooglePayManager not initialized");
                consumeCallback.onConsumeFinished(false, ResourceUtils.getString("error_iap_not_initialized"));
                return;
            }
            if (googlePay.billingClient.isReady() && googlePay.connected) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                googlePay.billingClient.consumeAsync(params, new ConsumeResponseHandler(consumeCallback));
                return;
            }
            consumeCallback.onConsumeFinished(false, ResourceUtils.getString("error_iap_not_connected"));
        } else {
            // With no token, the cached order for a non-empty tradeId is dropped and success is
            // reported. A null callback skips both steps.
            if (callback != null) {
                if (tradeId != null && !tradeId.isEmpty()) {
                    CacheManager.getInstance().remove(tradeId);
                }

                callback.accept(true);
            }
        }
    }

    /**
     * An empty trade id is ignored, matching cacheOrder, which never stores under it.
     */
    public static void removeCachedOrder(String tradeId) {
        if (!tradeId.isEmpty())
            CacheManager.getInstance().remove(tradeId);
    }

    /**
     * Saves the order's map under its trade id, the entry verifyOrder reads back; empty trade ids
     * are not cached.
     */
    public static void cacheOrder(String tradeId, PurchaseOrder order) {
        if (!tradeId.isEmpty())
            CacheManager.getInstance().putObject(order.toMap(), tradeId);
    }
}
