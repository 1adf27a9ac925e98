/*
 * Carries one purchase request's arguments into the payment-choice dialog and, on a tap, routes
 * them either to a store purchase or to a third-party payment order opened in the browser.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;
import android.content.DialogInterface;

import com.raltara.andsdk.PurchaseListenerRelay;

/**
 * 支付方式选择的回调：第一项走商店购买，第二项在外部浏览器打开支付链接
 */
public final class PaymentMethodChoiceCallback implements DialogInterface.OnClickListener
{
    /**
     * All fields are set once in the constructor and forwarded unchanged to whichever path the tap
     * picks.
     */
    public final IapManager store;
    public final Activity activity;
    public final PurchaseListenerRelay listener;
    public final String productId;
    public final String payId;
    public final String amount;
    public final String currencyCode;
    public final String extra;
    public final String originalAmount;
    public final String originalCurrencyCode;

    public PaymentMethodChoiceCallback(IapManager store, Activity activity, PurchaseListenerRelay listener, String productId, String payId,
                                       String amount, String currencyCode, String extra, String originalAmount, String originalCurrencyCode)
    {
        this.store = store;
        this.activity = activity;
        this.listener = listener;
        this.productId = productId;
        this.payId = payId;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.extra = extra;
        this.originalAmount = originalAmount;
        this.originalCurrencyCode = originalCurrencyCode;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // which is the tapped item's index; PaymentMethodDialog lists the store item at 0, so any
        // other index, such as 1 for the browser item, takes the third-party path.
        if (which == 0)
        {
            // The store path does not use originalAmount or originalCurrencyCode.
            store.startStorePurchase(activity, productId, payId, amount, currencyCode, extra, listener);
        }
        else
        {
            IapManager.sendThirdPartyOrder(productId, payId, amount, currencyCode, originalAmount, originalCurrencyCode, extra, true, listener);
        }
    }
}
