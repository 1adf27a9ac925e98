/*
 * Purchase callback with five values, all strings, including the amount.
 */
package com.raltara.andsdk.ui.dialog;

/**
 * 网页内发起的iab购买
 */
public interface PurchaseListener {
    void onPurchase(String productId, String payId, String amount, String currencyCode, String extra);
}
