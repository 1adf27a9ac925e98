/*
 * Shows a two-item list dialog whose taps go straight to a PaymentMethodChoiceCallback.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;
import android.app.AlertDialog;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 支付方式选择框：商店支付或浏览器支付
 */
public final class PaymentMethodDialog
{
    public static void show(final Activity activity, final PaymentMethodChoiceCallback callback)
    {
        // Item order fixes the index the callback gets: store text is 0 and browser text is 1, so
        // reordering the items also means changing the callback's branch.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getString("payment_options_title_text"))
                .setItems(new String[]{ResourceUtils.getString("payment_store_text"), ResourceUtils.getString("payment_browser_text")}, callback)
                .show();
    }
}
