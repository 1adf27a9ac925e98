/*
 * Registered by the card dialog as "android" in its WebView, it lets page script close that
 * dialog, open a URL through AccountManager, or pass a JSON purchase request to the fragment's
 * purchaseListener. Methods marked JavascriptInterface are called on a WebView background thread,
 * not the UI thread.
 */
package com.raltara.andsdk.ui.dialog;

import android.webkit.JavascriptInterface;

import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 网页与原生的js回调
 */
public final class CardWebJsBridge {
	public final CardWebDialogFragment fragment;
	
	public CardWebJsBridge(CardWebDialogFragment f) {
		fragment = f;
	}
	
	@JavascriptInterface
	public void starCloseWindow() {
		fragment.dismissAllowingStateLoss();
	}
	
	@JavascriptInterface
	public void starOpenBrowser(String url) {
		AccountManager.openUrl(true, url);
	}
	
	@JavascriptInterface
	public void starIabPurchase(String info) {
		try {
			CommonUtils.logFormat("iab request from webview: "+info);
			
			// A null payload becomes an empty object, and keys that are absent come back from
			// optString as empty strings; malformed JSON throws and is only printed.
			JSONObject jsonObject = new JSONObject(info != null? info : "{}");
			String productId = jsonObject.optString("productId");
			String payId = jsonObject.optString("payId");
			String amount = jsonObject.optString("amount");
			String currencyCode = jsonObject.optString("currencyCode");
			String extra = jsonObject.optString("extra");
			// 购买回调逻辑
			PurchaseListener purchaseListener = fragment.purchaseListener;
			// The listener is read at call time, so one set on the fragment after the page loaded
			// is still used; with none set the request is dropped.
			if (purchaseListener != null) {
				purchaseListener.onPurchase(productId, payId, amount, currencyCode, extra);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
