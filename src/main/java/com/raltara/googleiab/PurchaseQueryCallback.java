/*
 * Turns the result of a query for owned purchases into maps for an UnfinishedPurchaseHandler. Only
 * purchases in the PURCHASED state are used; pre-registration rewards go one by one to
 * handleReceipt, and the rest are returned together in one list. A failed query reports false with
 * a null list and the billing debug message.
 */
package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.iab.UnfinishedPurchaseHandler;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PurchaseQueryCallback implements PurchasesResponseListener{
    public final UnfinishedPurchaseHandler callback;
    public PurchaseQueryCallback(UnfinishedPurchaseHandler callback) {
        this.callback=callback;
    }

    @Override
    public final void onQueryPurchasesResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull List<Purchase> list) {
        //Gen response
        if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK) {
            // Stays empty when nothing qualifies, and is still reported as success.
            ArrayList<Map> purchases=new ArrayList<>();
            for(Purchase purchase:list) {
                // Pending and unspecified purchases are skipped.
                if(purchase.getPurchaseState()!=Purchase.PurchaseState.PURCHASED) continue;
                // A product id equal to the configured pre-registration product marks a reward. It is
                // handed to handleReceipt on its own and kept out of the list. Only the first
                // product id of each purchase is checked.
                if(Objects.equals(purchase.getProducts().get(0), AppConfig.getInstance().preRegistrationProductId)) { //sdk pre-registration
                    CommonUtils.logFormat("Pre-registration purchase found");
                    // The reward map has no tradeId; each handleReceipt call happens before
                    // onUnfinishedPurchasesFetched.
                    callback.handleReceipt( CommonUtils.toMap(
                            "receipt",purchase.getPurchaseToken(),
                            "purchaseData",purchase.getOriginalJson(),
                            "transactionId",purchase.getOrderId()==null?"":purchase.getOrderId(),
                            "productId",purchase.getProducts().get(0)
                    ));
                    continue;
                }
                String obfuscatedAccountId=purchase.getAccountIdentifiers()!=null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
                purchases.add(CommonUtils.toMap(
                        "tradeId", obfuscatedAccountId == null ? "" : obfuscatedAccountId,
                        "receipt", purchase.getPurchaseToken(),
                        "purchaseData", purchase.getOriginalJson(),
                        "transactionId", purchase.getOrderId() == null ? "" : purchase.getOrderId(),
                        "productId",purchase.getProducts().get(0)
                ));
            }
            callback.onUnfinishedPurchasesFetched(true,purchases,null);
        }else {
            CommonUtils.logFormat("queryPurchasesAsync failed: %s",billingResult.getDebugMessage());
            callback.onUnfinishedPurchasesFetched(false,null,billingResult.getDebugMessage());
        }
    }
}
