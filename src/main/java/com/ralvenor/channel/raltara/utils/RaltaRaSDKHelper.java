/*
 * Static wrappers around RaltaRaSDK for the account center, product lookups, event tracking, guide
 * popups and the web top-up page. Product lookups log the fields they read and return the SDK's
 * map or list, or null when it is empty. trackEvent and showTpp also report to
 * TZHttpManager.sdkLog under LogAction codes, using the caller's Context for that report. showTpp
 * also relays its outcome to an optional TzCallback.
 */
package com.ralvenor.channel.raltara.utils;

import android.content.Context;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.external.JoySdkListener;
import com.ralvenor.channel.raltara.config.LogAction;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.base.http.api.TZHttpManager;
import com.ralvenor.common.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RaltaRaSDKHelper {

    public static void showAccountCenter(){
        // The continue-game callback is empty, so leaving the account center triggers nothing
        // here.
        RaltaRaSDK.showAccountCenter(new JoySdkListener.OnAccountCenterListener() {
            @Override
            public void onContinueGameCallback() {
            }
        });
    }

    /**
     * A non-empty map is returned unchanged, while an empty one yields null, so callers must check
     * for null rather than for emptiness.
     */
    public static Map<String, String> getProductInfo(String productId) {
        LogUtils.d("获取商品信息");
        Map<String, String> productInfo = RaltaRaSDK.getProductInfoForProductId(productId);
        if (!productInfo.isEmpty()) {
            LogUtils.d("商品信息: " + productInfo.toString());

            // These keys are read only for logging; the caller receives the whole map.
            String id = productInfo.get("productId");
            String price = productInfo.get("price");
            String currencyCode = productInfo.get("currencyCode");
            String localizedPrice = productInfo.get("localizedPrice");
            // 商品名称
            String localizedTitle = productInfo.get("localizedTitle");
            // 商品描述
            String localizedDescription = productInfo.get("localizedDescription");

            LogUtils.d("商品ID: " + id);
            LogUtils.d("价格: " + price + " " + currencyCode);
            LogUtils.d("本地化价格: " + localizedPrice);
            LogUtils.d("商品名称: " + localizedTitle);
            LogUtils.d("商品描述: " + localizedDescription);
            return productInfo;
        } else {
            LogUtils.d("商品信息不存在或未加载");
        }
        return null;
    }

    /**
     * An empty list is turned into null; each loaded product is logged as "id - title (price)".
     */
    public static List<Map<String, String>> getAllProductsInfo() {
        LogUtils.d("获取所有商品信息");
        List<Map<String, String>> allProducts = RaltaRaSDK.getAllProductsInfo();
        if (!allProducts.isEmpty()) {
            LogUtils.d("已加载商品数量: " + allProducts.size());
            for (Map<String, String> product : allProducts) {
                String id = product.get("productId");
                String localizedPrice = product.get("localizedPrice");
                String localizedTitle = product.get("localizedTitle");

                LogUtils.d("商品: " + id + " - " + localizedTitle + " (" + localizedPrice + ")");
            }
            return allProducts;
        } else {
            LogUtils.d("暂无已加载的商品信息");
        }
        return null;
    }

    /**
     * The event goes to the SDK first, then its name and values are reported to sdkLog under code
     * 1302 as an object with eventName and eventValue.
     */
    public static void trackEvent(Context context, String eventName, Map<String, String> eventValues) {
        RaltaRaSDK.trackEvent(eventName, eventValues);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventName", eventName);
            // A null map becomes JSON null, so the eventValue key is still present in the report.
            jsonObject.put("eventValue", eventValues != null ? new JSONObject(eventValues): JSONObject.NULL);
            TZHttpManager.getInstance().sdkLog(context,LogAction.JOY_STAR_SDK_TRACK_EVENT, jsonObject.toString());
        } catch (JSONException e) {
            // A JSON error only skips the sdkLog report; the SDK event has already been sent.
            LogUtils.e("trackEvent sdkLog err: " + e.getMessage());
        }
    }

    public static void showPopupDialog(int popupType) {
        LogUtils.d("打开引导弹窗, 弹窗类型: " + popupType);
        // popupType is captured by the listener so both result logs name the popup that was
        // requested.
        RaltaRaSDK.showPopupDialog(popupType, new JoySdkListener.OnPopupResultListener() {
            @Override
            public void onResult(boolean success, String error) {
                if (success) {
                    LogUtils.d("引导弹窗展示成功, 弹窗类型: " + popupType);
                } else {
                    LogUtils.e("引导弹窗展示失败, 弹窗类型: " + popupType + ", 错误信息: " + error);
                }
            }
        });
    }

    /**
     * Each outcome is reported to sdkLog before the optional callback runs: code 1303 with no
     * payload, or 1304 with the error. On success the callback gets the listener's error argument,
     * and on failure onFail always receives code 0.
     */
    public static void showTpp(Context context, TzCallback<String> tzCallback) {
        LogUtils.d("第三方网页储值");
        RaltaRaSDK.showTpp(new JoySdkListener.OnTppResultListener() {
            @Override
            public void onResult(boolean success, String error) {
                if (success) {
                    LogUtils.d("网页充值页面成功显示");
                    TZHttpManager.getInstance().sdkLog(context,LogAction.JOY_STAR_SDK_SHOW_TPP_SUCCESS,null);
                    if (tzCallback != null)
                        tzCallback.onSuccess(error);
                } else {
                    LogUtils.d("调起网页充值错误：" + error);
                    TZHttpManager.getInstance().sdkLog(context,LogAction.JOY_STAR_SDK_SHOW_TPP_FAILURE, error);
                    if (tzCallback != null)
                        tzCallback.onFail(0, error);
                }
            }
        });
    }


}
