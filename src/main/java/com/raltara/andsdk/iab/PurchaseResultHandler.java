/*
 * Takes the store's result for one purchase. On success it merges transaction fields into the
 * order and fills price and currency from the Google Play channel. It then caches the order by
 * trade id and sends it for server verification with a ConsumeVerifyCallback, which finishes the
 * flow. On failure it clears the store's purchasing flag, dismisses dialogs and reports the
 * message. The order object is shared with ConsumeVerifyCallback, which reads the fields set here.
 */
package com.raltara.andsdk.iab;

import android.text.TextUtils;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.googleiab.GooglePayManager;

import java.util.Map;

/**
 * 购买结果的处理器：更新订单信息，并发起服务端验证
 */
public final class PurchaseResultHandler
{
    public final IapManager store;
    public final PurchaseOrder purchaseInfo;
    public final JoySdkListener.OnPurchaseCompletedListener purchaseListener;

    public PurchaseResultHandler(
            final IapManager store,
            final PurchaseOrder purchaseInfo,
            final JoySdkListener.OnPurchaseCompletedListener listener)
    {
        this.store = store;
        this.purchaseInfo = purchaseInfo;
        this.purchaseListener = listener;
    }

    /**
     * 购买成功，查询订单状态
     *
     * @param transactionMap : 与 {@link PurchaseOrder} 对应
     */
    public final void onPurchaseResult(final boolean success, final Map transactionMap, final String message)
    {
        if (success)
        {
            CommonUtils.logFormat("Purchase successfully: %s", this.purchaseInfo.productId);

            // Each field is copied only when the map holds a non-empty string, so an absent or
            // empty value keeps what the order already had. For example, a map holding only
            // "receipt" updates just the receipt.
            if (transactionMap != null)
            {
                if (!TextUtils.isEmpty(((String) transactionMap.get("tradeId"))))
                {
                    this.purchaseInfo.tradeId = (String) transactionMap.getOrDefault("tradeId", "");
                }
                if (!TextUtils.isEmpty(((String) transactionMap.get("transactionId"))))
                {
                    this.purchaseInfo.transactionId = (String) transactionMap.getOrDefault("transactionId", "");
                }
                if (!TextUtils.isEmpty(((String) transactionMap.get("receipt"))))
                {
                    this.purchaseInfo.receipt = (String) transactionMap.getOrDefault("receipt", "");
                }
                if (!TextUtils.isEmpty(((String) transactionMap.get("purchaseData"))))
                {
                    this.purchaseInfo.purchaseData = (String) transactionMap.get("purchaseData");
                }
                if (!TextUtils.isEmpty(((String) transactionMap.get("purchaseId"))))
                {
                    this.purchaseInfo.purchaseId = (String) transactionMap.get("purchaseId");
                }
            }

            // The store's payChannel must be a GooglePayManager, or these casts throw
            // ClassCastException. A null price or currency is stored as "".
            final String price = ((GooglePayManager) this.store.payChannel).getPriceAmount(this.purchaseInfo.productId);
            this.purchaseInfo.originalAmount = price == null ? "" : price;
            final String currency = ((GooglePayManager) this.store.payChannel).getCurrencyCode(this.purchaseInfo.productId);
            this.purchaseInfo.originalCurrencyCode = currency != null ? currency : "";
            // The order is cached before verification, under the trade id that may have been
            // replaced above. ConsumeCallback removes this entry by the same id once consumption
            // succeeds.
            this.store.cacheOrder(this.purchaseInfo.tradeId, this.purchaseInfo);

            ((GooglePayManager) this.store.payChannel).verifyPurchase(AppContext.getContext(), this.purchaseInfo, "0", new ConsumeVerifyCallback(this));
        }
        else
        {
            // On failure nothing is cached or verified; the listener gets the channel's message as
            // the reason.
            this.store.purchasing = false;
            AccountManager.instance.dismissDialogsAsync();
            this.purchaseListener.onPurchaseCompleted(false, this.purchaseInfo.productId, message);
        }
    }
}
