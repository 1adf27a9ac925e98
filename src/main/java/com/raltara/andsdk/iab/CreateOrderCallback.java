/*
 * Turns the server's create-order response into credentials or an error. On success with a map, it
 * records amountUsd on the order and passes the trade id and uuid to the success callback;
 * otherwise it hands the reason to the error callback.
 */
package com.raltara.andsdk.iab;

import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.CredentialsCallback;
import com.raltara.andsdk.utils.ResultCallback;

import java.util.Map;

/**
 * 在服务端创建订单的结果回调
 */
public final class CreateOrderCallback implements ResponseCallback
{
    public final PurchaseOrder order;
    public final CredentialsCallback onCreated;
    public final ResultCallback errorCallback;

    public CreateOrderCallback(
            final PurchaseOrder order,
            final CredentialsCallback successCallback,
            final ResultCallback errorCallback)
    {
        this.order = order;
        this.onCreated = successCallback;
        this.errorCallback = errorCallback;
    }

    /**
     * 服务响应回调
     */
    @Override
    public void onResult(final boolean success, final Object data, final String reason)
    {
        final Map result = (Map) data;
        // A success flag with a null body is treated as a failure and goes to errorCallback.
        if (success && result != null)
        {
            CommonUtils.logFormat("Create order successfully");
            // tradeNo and uuid may be null; verifyReceipt turns null into "".
            final String tradeNo = (String) result.get("tradeId");
            final String uuid = (String) result.get("uuid");
            final String amountUsd = (String) result.get("amountUsd");
            // The amount is stored on the shared order object so that
            // ConsumeVerifyCallback.onConsumed can fall back to it when verification returns no
            // amount. A missing value becomes "".
            this.order.amountUsd = amountUsd == null ? "" : amountUsd;
            this.onCreated.onCredentials(tradeNo, uuid);
        }
        else
        {
            CommonUtils.logFormat("Create order failed:%s", reason);
            this.errorCallback.accept(reason);
        }
    }
}
