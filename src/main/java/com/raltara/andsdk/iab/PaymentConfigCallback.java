/*
 * Applies the server's payment configuration to the store: purchaseMode comes from "type" and
 * payOutsideApp from "method". A failed or empty response sets mode "1" and outside-app payment.
 */
package com.raltara.andsdk.iab;

import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.utils.CommonUtils;

import java.util.Map;
import java.util.Objects;

/**
 * 服务端支付配置的加载回调
 */
public final class PaymentConfigCallback implements ResponseCallback
{
    public final IapManager store;

    public PaymentConfigCallback(IapManager store)
    {
        this.store = store;
    }

    /**
     * 支付配置请求的响应回调
     */
    @Override
    public void onResult(boolean success, Object data, String message)
    {
        final Map result = (Map) data;
        if (success && result != null)
        {
            // A missing "type" leaves purchaseMode null, whereas the failure branch sets "1".
            store.purchaseMode = (String) result.get("type");
            // method 不为 "1" 时表示在 APP 外部支付
            store.payOutsideApp = !Objects.equals(result.get("method"), "1");
            CommonUtils.logFormat(
                    "Payment configuration loaded - type: %s, outsideApp: %s",
                    store.purchaseMode,
                    store.payOutsideApp);
        }
        else
        {
            CommonUtils.logFormat("Failed to load payment configuration: %s", message);
            // 默认配置
            store.purchaseMode = "1";
            store.payOutsideApp = true;
        }
    }
}
