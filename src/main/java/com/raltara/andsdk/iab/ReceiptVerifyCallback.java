/*
 * Consumes a verified pre-registration receipt through the handler's store, or logs why
 * verification failed.
 */
package com.raltara.andsdk.iab;

import com.raltara.andsdk.module.callback.PayCallback;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.Map;

/**
 * 预注册奖励回执的验证结果回调：验证成功后消耗该回执
 */
public final class ReceiptVerifyCallback implements PayCallback
{
    public final UnfinishedPurchaseHandler handler;
    public final String receipt;

    public ReceiptVerifyCallback(final UnfinishedPurchaseHandler handler, final String receipt)
    {
        this.handler = handler;
        this.receipt = receipt;
    }

    @Override
    public void onVerified(final boolean success, final Map data, final String reason)
    {
        if (success)
        {
            // Only a verified receipt is consumed; the second argument is passed as null, and the
            // consume outcome is only logged, not reported further.
            handler.store.consumePurchase(receipt, null,
                    consumed -> CommonUtils.logFormat("Pre-registration receipt consumed: %s", consumed));
        }
        else
        {
            // A receipt that fails verification stays unconsumed.
            CommonUtils.logFormat("Pre-registration receipt verify failed: %s", reason);
        }
    }
}
