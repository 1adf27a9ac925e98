/*
 * Handles the server's reply to a third-party payment link request and always opens a non-empty
 * URL in an external browser. The optional listener hears success with a null message. It hears
 * failure with a fixed text when the URL is empty, or with the server's message when the request
 * failed.
 */
package com.raltara.andsdk.iab;

import android.text.TextUtils;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CommonUtils;

/**
 * 第三方支付链接结果回调
 */
public final class TppLinkCallback implements ResponseCallback
{
    public final JoySdkListener.OnTppResultListener tppListener;

    public TppLinkCallback(final JoySdkListener.OnTppResultListener listener)
    {
        this.tppListener = listener;
    }
    @Override
    public void onResult(final boolean success, final Object data, final String message)
    {
        final String tppUrl = (String) data;
        if (success)
        {
            if (TextUtils.isEmpty(tppUrl))
            {
                CommonUtils.logFormat("Received empty payment URL");
                if (this.tppListener != null)
                {
                    this.tppListener.onResult(false, "获取支付链接失败");
                }
            }
            else
            {
                CommonUtils.logFormat("Opening third party payment webpage");
                // Unlike PaymentLinkCallback, which takes the browser choice from a flag, this
                // always opens an external browser.
                AccountManager.openUrl(true, tppUrl);
                if (this.tppListener != null)
                {
                    this.tppListener.onResult(true, null);
                }
            }
        }
        else
        {
            CommonUtils.logFormat("Failed to get third party payment link: %s", message);
            if (this.tppListener != null)
            {
                // success is always false on this branch.
                this.tppListener.onResult(success, message);
            }
        }
    }
}
