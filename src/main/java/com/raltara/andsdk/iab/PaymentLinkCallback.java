/*
 * Handles the server's reply to a web payment link request. A non-empty URL is opened in an
 * external or in-app browser, as useExternalBrowser says, and reported as success. An empty URL or
 * a failed request is reported to the listener as a failure.
 */
package com.raltara.andsdk.iab;

import android.text.TextUtils;

import com.raltara.andsdk.PurchaseListenerRelay;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.ui.AccountManager;

/**
 *
 * WEB 支付的结果回调的处理
 */
public final class PaymentLinkCallback implements ResponseCallback
{
    /**
     * Because this is a PurchaseListenerRelay, results reach the app on the main thread, and a
     * failure with a non-empty message also shows a dialog.
     */
    public final PurchaseListenerRelay purchaseListener;
    public final String productId;
    public final boolean useExternalBrowser;

    public PaymentLinkCallback(
            final PurchaseListenerRelay purchaseListener,
            final String productId,
            final boolean useExternalBrowser
    ) {
        this.purchaseListener = purchaseListener;
        this.productId = productId;
        this.useExternalBrowser = useExternalBrowser;
    }

    /**
     * 本次调用支付链接的响应的回调
     */
    @Override
    public void onResult(final boolean success, final Object data, final String message)
    {
        final String payUrl = (String) data;

        if (success)
        {
            if (TextUtils.isEmpty(payUrl))
            {
                purchaseListener.onPurchaseCompleted(false, this.productId, "获取支付链接失败");
            }
            else
            {
                AccountManager.openUrl(this.useExternalBrowser, payUrl);
                // Success here means the payment page was opened, not that the payment completed.
                purchaseListener.onPurchaseCompleted(true, this.productId, "跳转到支付页面");
            }
        }
        else
        {
            purchaseListener.onPurchaseCompleted(false, this.productId, message);
        }
    }
}
