/*
 * Wraps an app's purchase listener so that each result reaches it on the main thread through
 * MainThreadHandler. On a failure with a non-empty reason, it also shows that reason in a message
 * dialog after the delegate has run.
 */
package com.raltara.andsdk;

import android.text.TextUtils;

import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.MainThreadHandler;

/**
 * 支付回调的适配器/转发器
 *
 * 目的：保证支付结果回调在 UIThread 被执行。
 * 应用实现 JoySdkListener.OnPurchaseCompletedListener 接口的任意方法实现中，均可以安心更新 UI
 * @see JoySdkListener.OnPurchaseCompletedListener
 */
public final class PurchaseListenerRelay implements JoySdkListener.OnPurchaseCompletedListener
{
    public final JoySdkListener.OnPurchaseCompletedListener delegate;

    public PurchaseListenerRelay(final JoySdkListener.OnPurchaseCompletedListener delegate)
    {
        this.delegate = delegate;
    }

    /**
     * @param success 购买结果
     * @param productId 购买的产品编码
     * @param reason 购买失败原因文案
     */
    @Override
    public void onPurchaseCompleted(final boolean success, final String productId, final String reason)
    {
        MainThreadHandler.runOnMainThread(()-> {
            // The reason is rewritten only on failure with a null reason. (false, "p1", null)
            // delivers "Payment canceled", while (false, "p1", "") passes "" through unchanged.
            delegate.onPurchaseCompleted(success, productId, success || reason != null ? reason : "Payment canceled");
            // This tests the original reason, so the substituted cancel text never opens a dialog.
            // A success or an empty reason opens none either.
            if(!success && !TextUtils.isEmpty(reason))
            {
                AccountManager.showMessageDialog(reason);
            }
        });
    }
}
