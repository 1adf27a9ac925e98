/*
 * Registered as "android" in the full-screen WebDialogFragment, it lets page script close that
 * dialog, open a URL through AccountManager, or open a CardWebDialogFragment over the current
 * activity. Calls arrive on a WebView background thread.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CommonUtils;

import org.json.JSONObject;

public final class DialogJsBridge {
	public final WebDialogFragment fragment;
	
	public DialogJsBridge(WebDialogFragment f) {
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
	public void starOpenHalfScreenWeb(String url) {
		// Without a current activity there is no fragment manager to show the card on, so the
		// request is ignored.
		Activity activity = AppContext.getCurrentActivity();
		if (activity == null)
			return;
		
		Bundle arg = new Bundle();
		arg.putString("url", url);
		// Zero preferred sizes make the card dialog compute its own size from the screen in
		// onStart.
		arg.putInt("pref_w", 0);
		arg.putInt("pref_h", 0);
		
		DialogFragment pop = new CardWebDialogFragment();
		pop.setArguments(arg);
		// A translucent theme with no title leaves the card dialog's own semi-transparent backdrop
		// as the only thing drawn behind the card.
		pop.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
		pop.show(activity.getFragmentManager(), "web");
	}
	
	@JavascriptInterface
	public void starIabPurchase(String info) {
		try {
			CommonUtils.logFormat("iab request from webview: "+info);
			
			JSONObject jsonObject = new JSONObject(info != null? info : "{}");
			jsonObject.optString("productId");
			jsonObject.optString("payId");
			jsonObject.optString("amount");
			jsonObject.optString("currencyCode");
			jsonObject.optString("extra");
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
