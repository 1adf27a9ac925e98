/*
 * Google Play pay channel that starts one-time product purchases, caches product details and
 * answers price and product-info lookups from that cache. billingClient is not created here and
 * must be set before connectBilling or startPurchase. The PurchaseUpdateListener built in the
 * constructor reads purchasing, purchaseCallback and purchaseHandler to route results, while
 * ProductDetailsCallback refills the product cache. verifyPurchase posts an order to the server
 * and sends the reply through PurchaseVerifyCallback to a PayCallback.
 */
package com.raltara.googleiab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.iab.PayModuleInitializer;
import com.raltara.andsdk.iab.PurchaseOrder;
import com.raltara.andsdk.iab.PurchaseResultHandler;
import com.raltara.andsdk.iab.PurchaseUpdateHandler;
import com.raltara.andsdk.module.callback.PayCallback;
import com.raltara.andsdk.module.callback.PayChannel;
import com.raltara.andsdk.network.GoogleIabMapCallback;
import com.raltara.andsdk.network.HttpRequestManager;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A Play Billing PayChannel that holds the product cache and flow flags. The purchasing flag
 * decides whether PurchaseUpdateListener answers purchaseCallback or verifies on the server.
 */
public final class GooglePayManager implements PayChannel {
    public BillingClient billingClient;
    /**
     * Keyed by product id; replaced on each successful ProductDetailsCallback query and also added
     * to by startPurchase.
     */
    public final HashMap<String, ProductDetails> productDetailsById=new HashMap<>();
    /**
     * ProductDetailsCallback appends ids the store could not return.
     */
    public final ArrayList<String> unfetchedProductIds=new ArrayList<>();
    public final PurchaseUpdateListener purchasesListener;
    public PurchaseUpdateHandler purchaseHandler;
    public PayModuleInitializer moduleInitializer;
    public PurchaseResultHandler purchaseCallback;
    public boolean pendingFlag=false;
    /**
     * Read by PurchaseUpdateListener to decide between purchaseCallback and server verification;
     * onPurchaseError and the listener set it back to false.
     */
    public boolean purchasing=false;
    public boolean connecting=false;
    public boolean connected=false;
    public boolean initialized=false;
    public boolean reconnectRequested=false;

    public GooglePayManager() {
        // The listener keeps this manager to read and clear its flags when purchase updates
        // arrive.
        purchasesListener=new PurchaseUpdateListener(this);
    }

    /**
     * Returns "" when the product is not cached or has no one-time offer, such as a subscription.
     */
    public String getCurrencyCode(String productId) {
        ProductDetails details=productDetailsById.get(productId);
        if(details!=null) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails=details.getOneTimePurchaseOfferDetails();
            if(oneTimePurchaseOfferDetails!=null) {
                return oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            }
        }
        return "";
    }

    /**
     * Converts micros to units as text: 1990000 micros gives "1.99" and 1000000 gives "1.0".
     */
    public String getPriceAmount(String productId) {
        if(productDetailsById.containsKey(productId)) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails=productDetailsById.get(productId).getOneTimePurchaseOfferDetails();
            if(oneTimePurchaseOfferDetails!=null) {
                return oneTimePurchaseOfferDetails.getPriceAmountMicros()/1000000.0d+"";
            }
        }
        return "";
    }

    /**
     * Returns an empty map for an empty id, an uncached id, a null cache entry or a product
     * without a one-time offer.
     */
    public Map getProductInfo(String productId) {
        if(TextUtils.isEmpty(productId)) return Collections.emptyMap();
        if(productDetailsById.containsKey(productId)) {
            ProductDetails details=productDetailsById.get(productId);
            if(details==null) return Collections.emptyMap();
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails=details.getOneTimePurchaseOfferDetails();
            if(oneTimePurchaseOfferDetails!=null) {
                return CommonUtils.toMap(
                        "productId", productId,
                        "price", oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000.0d + "",
                        "currencyCode", oneTimePurchaseOfferDetails.getPriceCurrencyCode(),
                        "localizedPrice", oneTimePurchaseOfferDetails.getFormattedPrice(),
                        "localizedTitle", details.getTitle(),
                        "localizedDescription", details.getDescription()
                );
            }
        }
        return Collections.emptyMap();
    }

    /**
     * A null message stands for a user cancel; it is logged and passed to purchaseCallback
     * unchanged.
     */
    public void onPurchaseError(String message) {
        purchasing=false;
        if(message==null) CommonUtils.logFormat("User canceled");
        CommonUtils.logFormat("GooglePayManager error: %s",message);
        if(purchaseCallback!=null)
            purchaseCallback.onPurchaseResult(false,null,message);
    }

    public void connectBilling() {
        // Skips only when connecting, connected and a ready client all hold; otherwise a new
        // BillingConnectionListener starts a connection.
        if(connecting&&billingClient.isReady()&&connected) return;
        billingClient.startConnection(new BillingConnectionListener(this));
    }

    /**
     * The order map plus the reissue value is posted to /google-play/verify under the configured
     * server path; the reply reaches callback.onVerified through GoogleIabMapCallback and
     * PurchaseVerifyCallback.
     */
    public void verifyPurchase(Context context, PurchaseOrder purchaseOrder, String reissue, PayCallback callback) {
        PurchaseVerifyCallback verifyCallback=new PurchaseVerifyCallback(callback);
        HashMap params=purchaseOrder.toMap();
        params.put("reissue",reissue);
        ApiRequest request= ApiRequest.create("/google-play/verify", AppConfig.getInstance().serverPath,params,context);
        HttpRequestManager.getInstance().requestJsonObject(request,new GoogleIabMapCallback(verifyCallback));
    }

    /**
     * Queries the single INAPP product fresh instead of reading the cache, then launches the flow.
     * tradeId comes back in onPurchasesUpdated as the obfuscated account id.
     */
    public void startPurchase(Activity activity, String productId, String tradeId, String uuid) {
        QueryProductDetailsParams queryProductDetailsParams=
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Collections.singletonList(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build())
                        ).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, queryProductDetailsResult) -> {
            // A non-OK query result ends the purchase with the billing debug message as the error
            // text.
            if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK) {
                if(queryProductDetailsResult.getProductDetailsList().isEmpty()) {
                    onPurchaseError(ResourceUtils.getString("error_iap_query_products"));
                    return;
                }
                ProductDetails details=queryProductDetailsResult.getProductDetailsList().get(0);
                // Cached before the offer check, so a product without a one-time offer still ends
                // up in the cache.
                productDetailsById.put(productId,details);
                if(details.getOneTimePurchaseOfferDetails()==null) {
                    onPurchaseError(ResourceUtils.getString("error_iap_query_products"));
                    return;
                }
                BillingFlowParams billingFlowParams=BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId(tradeId)
                        .setObfuscatedProfileId(uuid)
                        .setProductDetailsParamsList(ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(details)
                                        .setOfferToken(details.getOneTimePurchaseOfferDetails().getOfferToken())
                                        .build()
                        )).build();
                // The flow's outcome is delivered to PurchaseUpdateListener, not to this lambda.
                billingClient.launchBillingFlow(activity, billingFlowParams);
            }else {
                CommonUtils.logFormat("error_iap_query_products: "+billingResult.getDebugMessage());
                onPurchaseError(billingResult.getDebugMessage());
            }
        });
    }
}
