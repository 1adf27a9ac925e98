/*
 * There is one instance per unfinished order in a batch; all instances share the purchases list
 * and a countdown, and the one that brings the count to zero delivers the list.
 */
package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResultCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 未完成订单验证（并消耗）的结果回调，与同批的其他订单共用列表和计数
 */
public final class UnfinishedVerifyCallback implements ResultCallback
{
    public final UnfinishedPurchaseHandler handler;
    public final String productId;
    public final ArrayList purchases;
    public final Map purchaseDataMap;
    public final AtomicInteger remainingCount;

    public UnfinishedVerifyCallback(
            final UnfinishedPurchaseHandler handler,
            final String productId,
            final ArrayList purchases,
            final Map purchaseDataMap,
            final AtomicInteger remainingCount)
    {
        this.handler = handler;
        this.productId = productId;
        this.purchases = purchases;
        this.purchaseDataMap = purchaseDataMap;
        this.remainingCount = remainingCount;
    }

    /**
     * 未能完成的订单放回列表；最后一个完成时交出列表
     */
    @Override
    public void accept(final Object finished)
    {
        // finished must be a non-null Boolean; unboxing null throws.
        if ((Boolean) finished)
        {
            CommonUtils.logFormat("Unfinished purchase finished: %s", productId);
        }
        else
        {
            // A failed order's data map is added back, so the delivered list holds only orders
            // that are still unfinished.
            purchases.add(purchaseDataMap);
        }
        // Example: with three orders, a count of 3 and one failure, the third callback drops the
        // count to 0 and delivers a one-item list; with no resultCallback, nothing is delivered.
        if (remainingCount.decrementAndGet() == 0 && handler.resultCallback != null)
        {
            handler.resultCallback.accept(purchases);
        }
    }
}
