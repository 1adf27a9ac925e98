/*
 * Turns the result of a payment-link request into a purchase report for one product. On each path
 * handleLink reports exactly one onPurchaseCompleted to the relay: request failure, empty link, no
 * current activity, or success after the link is shown in a translucent, untitled web dialog.
 * Purchases that the page starts later go through startPurchase. It hands them to the store flow
 * with the same relay as listener, so the relay can hear about more than one purchase.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.raltara.andsdk.PurchaseListenerRelay;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.ResponseCallback;
import com.raltara.andsdk.ui.dialog.CardWebDialogFragment;

/**
 * 支付链接请求结果处理器：
 *   1) 成功且 link 非空 → 拉起 CardWebDialogFragment 展示 H5 链接
 *   2) 成功但 link 为空 → 视为错误
 *   3) 失败 → 直接回调
 */
public final class PaymentLinkHandler implements ResponseCallback {

    public final PurchaseListenerRelay delegate;
    public final String productId;

    public PaymentLinkHandler(PurchaseListenerRelay delegate, String productId) {
        this.delegate = delegate;
        this.productId = productId;
    }

    @Override
    public void onResult(boolean success, Object data, String message) {
        // data must be a String or null; any other type makes this cast throw ClassCastException.
        handleLink(success, (String) data, message);
    }

    public void handleLink(boolean success, String link, String message) {
        if (success) {
            // TextUtils.isEmpty treats both null and "" as empty, so a successful response without
            // a link is still reported as a failure.
            if (TextUtils.isEmpty(link)) {
                delegate.onPurchaseCompleted(false, productId, "获取支付链接失败");
                return;
            }

            Activity activity = AppContext.getCurrentActivity();
            if (activity == null) {
                delegate.onPurchaseCompleted(false, productId, "无法获取当前 Activity");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", link);
            bundle.putInt("pref_w", 0);
            bundle.putInt("pref_h", 0);
            CardWebDialogFragment dialog = new CardWebDialogFragment();
            dialog.setArguments(bundle);
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            // Success is reported once, below, when the dialog is shown; closing it reports nothing.
            dialog.destroyCallback = () -> {};
            // 网页内发起的购买转交给商店购买流程
            dialog.purchaseListener = (pageProductId, payId, amount, currencyCode, extra) ->
                    startPurchase(delegate, pageProductId, payId, amount, currencyCode, extra);
            dialog.show(activity.getFragmentManager(), "web");

            delegate.onPurchaseCompleted(true, productId, null);
        } else {
            delegate.onPurchaseCompleted(false, productId, message);
        }
    }

    /**
     * 以当前 Activity 发起商店内购买，结果回调给 {@code resultListener}。
     */
    public static void startPurchase(JoySdkListener.OnPurchaseCompletedListener resultListener,
                                     String productId, String payId, String amount, String currencyCode, String extra) {
        // The activity is looked up when the page triggers the purchase, not when the dialog
        // opened, so it is whichever activity is current at that moment.
        IapManager.instance.startStorePurchase(
                AppContext.getCurrentActivity(), productId, payId, amount, currencyCode, extra, resultListener);
    }

}
