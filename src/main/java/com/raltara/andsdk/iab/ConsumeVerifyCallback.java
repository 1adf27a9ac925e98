/*
 * Handles the server's verdict on an order prepared by PurchaseResultHandler. On success it tracks
 * the behavior, clears the store's purchasing flag, dismisses dialogs and reports success to the
 * listener, then asks the store to consume the receipt. onConsumed does purchase tracking once
 * consumption succeeds. On failure it clears the flag, dismisses dialogs and passes the reason to
 * the listener.
 */
package com.raltara.andsdk.iab;

import android.text.TextUtils;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.module.callback.PayCallback;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.Map;

/**
 * 验证订单的结果回调
 */
public final class ConsumeVerifyCallback implements PayCallback
{
    public final PurchaseResultHandler resultHandler;
    public ConsumeVerifyCallback(final PurchaseResultHandler mgr)
    {
        this.resultHandler = mgr;
    }

    @Override
    public void onVerified(final boolean success, final Map map, final String reason)
    {
        if (success)
        {
            TrackManager.getInstance().trackAvailableBehavior(true);
            CommonUtils.logFormat("Verify transaction successfully: %s", resultHandler.purchaseInfo.productId);
            resultHandler.store.purchasing = false;
            AccountManager.instance.dismissDialogsAsync();
            // Success is reported before consumption starts, so a later consume failure never
            // reaches the listener; it only means onConsumed tracks nothing.
            resultHandler.purchaseListener.onPurchaseCompleted(true, resultHandler.purchaseInfo.productId, null);
            final PurchaseOrder order = resultHandler.purchaseInfo;
            // The trade id goes along so that ConsumeCallback can remove the order
            // PurchaseResultHandler cached under that id.
            resultHandler.store.consumePurchase(
                    order.receipt,
                    order.tradeId,
                    consumed -> onConsumed(order, map, (Boolean) consumed));
        }
        else
        {
            resultHandler.store.purchasing = false;
            AccountManager.instance.dismissDialogsAsync();
            resultHandler.purchaseListener.onPurchaseCompleted(false, resultHandler.purchaseInfo.productId, reason);
        }
    }

    /**
     * 消耗成功后上报购买事件
     */
    public static void onConsumed(final PurchaseOrder order, final Map map, final Boolean consumed)
    {
        if (consumed)
        {
            CommonUtils.logFormat("Consume purchase successfully: %s", order.productId);
            TrackManager.getInstance().trackPurchase(order.originalAmount, order.originalCurrencyCode, order.productId, order.tradeId, order.receipt);
            String amountUsd;
            // The dollar amount comes from the verification map first, then from order.amountUsd,
            // which CreateOrderCallback filled when the order was created. If both are empty, no
            // custom event is sent.
            if (map != null)
            {
                amountUsd = (String) map.get("amountUsd");
            }
            else
            {
                amountUsd = "";
            }
            // 服务端未返回美元金额时，使用下单时记录的金额
            if (TextUtils.isEmpty(amountUsd))
            {
                amountUsd = order.amountUsd;
            }
            if (!TextUtils.isEmpty(amountUsd))
            {
                // The amount is appended to the event name, so amountUsd "4.99" yields the event
                // "purchase4.99".
                TrackManager.getInstance().trackCustomEvent(AppContext.getContext(), "purchase" + amountUsd, null);
            }
        }
    }
}
