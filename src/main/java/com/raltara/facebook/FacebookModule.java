/*
 * Logs custom and purchase events through the Facebook app events logger and starts a Facebook
 * login with read permissions. eventsLogger and callbackManager stay null until
 * FacebookInitializer sets them, and each entry point checks one of them first. login keeps the
 * caller's AuthCallback in loginCallback; a second login replaces it.
 */
package com.raltara.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.raltara.andsdk.iab.IapManager;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.module.callback.ModuleEventCallback;
import com.raltara.andsdk.network.ProductItem;
import com.raltara.andsdk.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Map;
import java.util.Set;

public final class FacebookModule implements LoginModule, ModuleEventCallback {

    public AppEventsLogger eventsLogger;
    public CallbackManager callbackManager;
    public AuthCallback loginCallback;

    @Override
    public void trackEvent(String eventName, Map params) {
        if (eventsLogger == null) {
            CommonUtils.logFormat("can not track facebook event [%s] without initialization", eventName);
            return;
        }
        Bundle metaData = new Bundle();
        if (params != null) {
            // params is a raw Map, so its keys and values must be Strings: each entry is read as a
            // String pair.
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> pair : set) {
                metaData.putString(pair.getKey(), pair.getValue());
            }
        }
        eventsLogger.logEvent(eventName, metaData);
    }

    @Override
    public void trackPurchase(String productId, String price, String currency) {
        Log.d("RaltaraSDK", "track fb purchase event: " + productId);
        if (eventsLogger == null) {
            CommonUtils.logFormat("can not track facebook event without initialization");
            return;
        }

        // priceUsd stays empty unless the product list holds this productId with an amountUsd. For
        // example, a product priced 120 JPY with amountUsd "0.99" is logged as 0.99 USD.
        String priceUsd = "";
        IapManager iapManager = IapManager.instance;
        for (ProductItem productItem : iapManager.products) {
            if (productId.equals(productItem.productId)) {
                priceUsd = productItem.amountUsd;
                // The first product with a matching id wins.
                break;
            }
        }
        if (!TextUtils.isEmpty(priceUsd)) {
            price = priceUsd;
            currency = "USD";
        }

        Bundle metaData = new Bundle();
        metaData.putString("fb_currency", currency);
        metaData.putString("fb_content_type", "product");
        metaData.putString("fb_num_items", "1");
        metaData.putString("fb_content_id", productId);

        // A price that BigDecimal cannot parse, such as "" or "$4.99", is still logged as a
        // purchase, with a value of zero.
        try {
            BigDecimal value = new BigDecimal(price);
            eventsLogger.logPurchase(value, Currency.getInstance(currency), metaData);
        } catch (Exception e) {
            CommonUtils.logFormat("Facebook log purchase event error:" + e.getLocalizedMessage());
            eventsLogger.logPurchase(BigDecimal.ZERO, Currency.getInstance(currency), metaData);
        }
    }

    public void login(Activity activity, AuthCallback authCallback) {
        // Without a callback manager, no login result could be delivered. The caller is told at
        // once, and loginCallback is left unchanged.
        if (callbackManager == null) {
            authCallback.onResult(false, null, "Facebook is not initialized");
            return;
        }
        loginCallback = authCallback;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

}
