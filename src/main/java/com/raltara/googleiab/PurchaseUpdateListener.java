package com.raltara.googleiab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.raltara.andsdk.iab.PurchaseUpdateHandler;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResourceUtils;

import java.util.List;
import java.util.Map;

/**
 * Receives purchase updates from the billing client and routes each purchase by its state and the
 * manager's purchasing flag. A pending purchase during a flow ends that flow with a pending error.
 * A purchased item during a flow goes to purchaseCallback as a success map. One outside a flow
 * goes to the verifier held by purchaseHandler. A failed update ends the flow through
 * onPurchaseError, with a null message for a user cancel.
 */
public final class PurchaseUpdateListener implements PurchasesUpdatedListener{
    public final GooglePayManager manager;
    public PurchaseUpdateListener(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPurchasesUpdated(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.Nullable List<Purchase> list) {
        // An OK code with a null list falls to the error branch and reaches onPurchaseError with
        // the debug message.
        if(billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK && list!=null) {
            for(Purchase purchase:list) {
                // A pending purchase outside a flow does not match here and is skipped by the next
                // check.
                if(purchase.getPurchaseState()== Purchase.PurchaseState.PENDING&&manager.purchasing) {
                    CommonUtils.logFormat("Pending purchase");
                    // Cleared so that the later purchased update for the same order goes to the
                    // verifier.
                    manager.purchasing=false;
                    if(manager.purchaseCallback!=null) {
                        manager.purchaseCallback.onPurchaseResult(false,null,ResourceUtils.getString("error_iap_payment_pending"));
                    }
                    continue;
                }
                if(purchase.getPurchaseState()!=Purchase.PurchaseState.PURCHASED) {
                    CommonUtils.logFormat("Not purchased");
                    continue;
                }
                String obfuscatedAccountId=purchase.getAccountIdentifiers()!=null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
                CommonUtils.logFormat("Purchased: "+obfuscatedAccountId);
                // If purchasing is true but purchaseCallback is null, the purchase takes the
                // verifier branch instead.
                if(manager.purchasing&&manager.purchaseCallback!=null) {
                    manager.purchaseCallback.onPurchaseResult(true, CommonUtils.toMap(
                            "tradeId", obfuscatedAccountId==null?"":obfuscatedAccountId,
                            "transactionId",purchase.getOrderId()==null?"":purchase.getOrderId(),
                            "receipt",purchase.getPurchaseToken(),
                            "purchaseData",purchase.getOriginalJson()
                    ),null);
                    // Cleared after the first success, so any further purchased items in the same
                    // list go to the verifier.
                    manager.purchasing=false;
                }else {
                    // Purchases completed outside an active flow are sent straight to the verifier,
                    // whose result is only logged.
                    CommonUtils.logFormat("Not in purchasing state");
                    // purchaseHandler and its verifier must be set before a purchase arrives
                    // outside a flow.
                    PurchaseUpdateHandler purchaseHandler=manager.purchaseHandler;
                    Map pendingPurchase=CommonUtils.toMap(
                            "tradeId", obfuscatedAccountId==null?"":obfuscatedAccountId,
                            "transactionId",purchase.getOrderId()==null?"":purchase.getOrderId(),
                            "receipt",purchase.getPurchaseToken(),
                            "purchaseData",purchase.getOriginalJson(),
                            "productId",purchase.getProducts().get(0)
                    );
                    String productId=(String) pendingPurchase.get("productId");
                    String tradeId=(String) pendingPurchase.get("tradeId");
                    String receipt=(String) pendingPurchase.get("receipt");
                    String transactionId=(String) pendingPurchase.get("transactionId");
                    String originalData=(String) pendingPurchase.get("purchaseData");
                    String purchaseId=(String) pendingPurchase.get("purchaseId");
                    CommonUtils.logFormat("Receive pending purchase: %s",pendingPurchase);
                    purchaseHandler.verifier.verifyOrder(productId,tradeId,receipt,transactionId,purchaseId,originalData,
                            verified -> CommonUtils.logFormat("Pending purchase [%s] verified: %s",productId,verified));
                }

            }
        }else {
            // A cancel passes a null message, which onPurchaseError logs as "User canceled".
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {//cancel
                manager.onPurchaseError(null);
            }else {
                manager.onPurchaseError(billingResult.getDebugMessage());
            }
        }
    }
}
