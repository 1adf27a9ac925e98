/*
 * Receives the outcome of consuming a store purchase and first passes the boolean to an optional
 * ResultCallback. On success it drops the cached order for the trade id, removes the purchase
 * token from the store's finishedIds set and writes that set back to the cache. On failure it only
 * logs.
 */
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
    public final String tradeId;
    public final String purchaseToken;

    public ConsumeCallback(IapManager store, ResultCallback callback,  String tradeId, String purchaseToken)
    {
        this.store = store;
        this.callback = callback;
        this.tradeId = tradeId;
        this.purchaseToken = purchaseToken;
    }

    /**
     * 本次消耗结果的回调
     */
    public final void onConsumeFinished(final boolean success, final String reason)
    {
        if(this.callback != null)
        {
            // The caller hears the result before any cleanup below runs, whatever that cleanup
            // does.
            this.callback.accept(success);
        }
        if (success)
        {
            CommonUtils.logFormat("Purchase consumed successfully: %s", this.tradeId);
            if(this.tradeId != null)
            {
                // A null trade ID skips removal of the cached order.
                this.store.removeCachedOrder(tradeId);
            }
            // The set is rewritten under "store_finished_ids" only when the token was present, so
            // consuming a token never recorded there causes no cache write.
            if(this.store.finishedIds.contains(this.purchaseToken)) {
                this.store.finishedIds.remove(this.purchaseToken);
                CacheManager.getInstance().putObject(this.store.finishedIds, "store_finished_ids");
            }
        }
        else
        {
            CommonUtils.logFormat("Failed to consume purchase: %s", reason);
        }
    }
}
