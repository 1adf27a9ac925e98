/*
 * Groups the callback interfaces a host implements to hear from the SDK about initialization,
 * login and logout, purchases, the account center, popups and Tpp results.
 */
package com.raltara.andsdk.external;

import java.util.Map;

/**
 * SDK 对接入方的回调接口
 */
public interface JoySdkListener {

    interface OnInitializationFinishedListener {
        void onInitializationFinished(boolean success, Map<String, Object> params, String error);
    }

    interface OnSdkUserLoginListener {
        void onSdkUserLogin(String userId, String token);

        void onSdkUserLogout(String userId);
    }

    interface OnPurchaseCompletedListener {
        void onPurchaseCompleted(boolean success, String productId, String reason);
    }

    interface OnAccountCenterListener {
        void onContinueGameCallback();
    }

    /**
     * Same signature as OnTppResultListener but a distinct type, so one implementation cannot be
     * passed as the other unless it implements both.
     */
    interface OnPopupResultListener {
        void onResult(boolean success, String message);
    }

    interface OnTppResultListener {
        void onResult(boolean success, String message);
    }

    /**
     * No ad module is bundled, so nothing calls it.
     */
    interface OnAdListener {
    }
}
