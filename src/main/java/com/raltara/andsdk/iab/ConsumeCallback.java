package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.ResultCallback;

/**
 * 消耗购买的结果回调
 */
public final class ConsumeCallback
{
    public final IapManager store;
    public final ResultCallback callback;
    public final String transactionId;
    public final String productId;

    public ConsumeCallback(IapManager store, ResultCallback callback,  String transId, String productId)
    {
        this.store = store;
        this.callback = callback;
        this.transactionId = transId;
        this.productId = productId;
    }

    /**
     * 本次消耗结果的回调
     */
    public final void onConsumeFinished(final boolean success, final String reason)
    {
        if(this.callback != null)
        {
            // The caller's callback fires first with the raw result, before any cache cleanup.
            this.callback.accept(success);
        }
        if (success)
        {
            CommonUtils.logFormat("Purchase consumed successfully: %s", this.transactionId);
            if(this.transactionId != null)
            {
                // A null transaction ID skips removal of the cached order.
                this.store.removeCachedOrder(transactionId);
            }
            if(this.store.finishedIds.contains(this.productId)) {
                this.store.finishedIds.remove(this.productId);
                // The updated set is written back under "store_finished_ids" so the cached copy
                // matches memory.
                CacheManager.getInstance().putObject(this.store.finishedIds, "store_finished_ids");
            }
        }
        else
        {
            CommonUtils.logFormat("Failed to consume purchase: %s", reason);
        }
    }
}
