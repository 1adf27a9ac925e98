/*
 * Adapts the RaltaRaSDK channel SDK to the ChannelApi interface that the common game layer calls.
 * Channel SDK setup starts in applicationOnCreate and stores its outcome in static fields. That
 * outcome reaches the global listener once both the outcome and the listener exist, so init and
 * the SDK callback may come in either order. Login caches the user id and token on the instance: a
 * cached pair answers later logins directly, while a repeated SDK login or an SDK logout tells the
 * game to log out. Payment, role reports and event tracking pass parsed fields on to the SDK, and
 * product info is kept statically as a fallback for when the SDK returns nothing.
 */
package com.ralvenor.channel.raltara;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.external.JoySdkListener;
import com.ralvenor.channel.raltara.config.LogAction;
import com.ralvenor.channel.raltara.utils.RaltaRaSDKHelper;
import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.base.http.api.TZHttpManager;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdk implements ChannelApi {

    /**
     * Three states: null means the channel SDK has not reported yet, while true or false is its
     * reported outcome. It is static so a result recorded in applicationOnCreate is still there
     * when any instance's init runs.
     */
    private static Boolean sdkInitSuccess = null;
    private static String sdkInitErrorMsg = null;
    /**
     * Replaced on every init call and null until the first one. Each callback checks it for null,
     * so login and pay results that arrive before init are dropped, while the init result is
     * stored and replayed.
     */
    private static TZGameGlobalListener tzGameGlobalListener;

    /**
     * Holds the last non-empty product list the SDK returned. It is filled by the prefetch or by
     * getAllProductsInfo, and is never replaced with an empty list.
     */
    private static List<Map<String, String>> cachedAllProductsInfo;
    /**
     * The user id and token are set together by the SDK login callback and cleared together by the
     * SDK logout callback. When both are non-empty, login() skips the SDK window.
     */
    private String cachedUserId;
    private String cachedToken;
    /**
     * Only the first activity from init or onCreate is kept. trackEvent uses it as its context.
     */
    private Activity mActivity;

    @Override
    public void init(Activity activity, HashMap<String, Object> param, TZGameGlobalListener globalListener) {
        if (this.mActivity == null) {
            this.mActivity = activity;
        }

        tzGameGlobalListener = globalListener;
        // 渠道SDK已先于init完成初始化时，立即补发结果
        if (sdkInitSuccess != null) {
            notifyInitResult();
        }

    }

    /**
     * 向外抛初始化结果
     */
    private static void notifyInitResult() {
        // Both checks matter because the SDK callback may run before init has set the listener. In
        // that case nothing is sent, the outcome stays stored, and init calls this again.
        if (tzGameGlobalListener != null && sdkInitSuccess != null) {
            if (sdkInitSuccess) {
                LogUtils.d("初始化成功");
                tzGameGlobalListener.onInitResult(1, "初始化成功");
            } else {
                LogUtils.e("初始化失败: " + sdkInitErrorMsg);
                // Result codes follow the same scheme as login and pay: 1 for success, 0 for
                // failure with the SDK error text.
                tzGameGlobalListener.onInitResult(0, sdkInitErrorMsg);
            }
        }
    }

    @Override
    public void login(final Activity activity) {
        // Both values must be non-empty to reuse the cache. The game then gets onLoginResult(1,
        // {"user_id":...,"token":...}) without the SDK login window opening.
        if (!TextUtils.isEmpty(cachedUserId) && !TextUtils.isEmpty(cachedToken)) {
            LogUtils.d("登录成功,用户ID:" + cachedUserId);
            JSONObject loginInfo = new JSONObject();
            try {
                loginInfo.put("user_id", cachedUserId);
                loginInfo.put("token", cachedToken);
                if (tzGameGlobalListener != null) {
                    RaltaRaSDKHelper.trackEvent(activity, "sdkLoginSuccess", null);
                    tzGameGlobalListener.onLoginResult(1, loginInfo.toString());
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                if (tzGameGlobalListener != null) {
                    tzGameGlobalListener.onLoginResult(0, e.getMessage());
                }
            }
        } else {
            RaltaRaSDKHelper.trackEvent(activity, "openSdkLoginWindow", null);
            // The same listener handles both later logins and logouts reported by the SDK, so the
            // cache and the game are updated from either event.
            RaltaRaSDK.loginWithCompletion(new JoySdkListener.OnSdkUserLoginListener() {
                @Override
                public void onSdkUserLogin(String userId, String accessToken) {
                    try {
                        JSONObject sdkLogParams = new JSONObject();
                        sdkLogParams.put("userId", userId);
                        sdkLogParams.put("token", accessToken);
                        // Reports the login to the server log. A JSON error here is only logged
                        // and does not stop the game from being told about the login.
                        TZHttpManager.getInstance().sdkLog(activity, LogAction.JOY_STAR_SDK_USER_LOGIN_SUCCESS, sdkLogParams.toString());
                    } catch (JSONException e) {
                        LogUtils.e("onSdkUserLogin sdkLog err: " + e.getMessage());
                    }

                    // The first login, with an empty cache, is reported as success. If either
                    // cached value is already set, the callback counts as a repeat, for example an
                    // account switch. The cache is overwritten and onLogOut is sent, so the game's
                    // next login() call returns the new id and token through the cached path
                    // above.
                    if (TextUtils.isEmpty(cachedUserId) && TextUtils.isEmpty(cachedToken)) {
                        cachedUserId = userId;
                        cachedToken = accessToken;
                        LogUtils.d("登录成功,用户ID:" + userId);
                        JSONObject loginInfo = new JSONObject();
                        try {
                            loginInfo.put("user_id", userId);
                            loginInfo.put("token", accessToken);
                            // With no listener yet, the credentials are still cached, so a later
                            // login() reports them from the cache.
                            if (tzGameGlobalListener != null) {
                                RaltaRaSDKHelper.trackEvent(activity, "sdkLoginSuccess", null);
                                tzGameGlobalListener.onLoginResult(1, loginInfo.toString());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            if (tzGameGlobalListener != null) {
                                tzGameGlobalListener.onLoginResult(0, e.getMessage());
                            }
                        }
                    } else {
                        cachedUserId = userId;
                        cachedToken = accessToken;
                        LogUtils.d("登录回调再次触发，通知游戏重新登录，用户ID:" + userId);
                        if (tzGameGlobalListener != null) {
                            tzGameGlobalListener.onLogOut();
                        }
                    }
                }

                @Override
                public void onSdkUserLogout(String userId) {
                    LogUtils.d("退出登录，返回游戏登录页");
                    try {
                        JSONObject sdkLogParams = new JSONObject();
                        // An empty or null userId is left out, so the logged params are then just
                        // {}.
                        if (!TextUtils.isEmpty(userId)) {
                            sdkLogParams.put("userId", userId);
                        }
                        TZHttpManager.getInstance().sdkLog(activity, LogAction.JOY_STAR_SDK_USER_LOGOUT, sdkLogParams.toString());
                    } catch (JSONException e) {
                        LogUtils.e("onSdkUserLogout sdkLog err: " + e.getMessage());
                    }

                    // Clearing both values makes the next login() open the SDK login window again.
                    cachedUserId = null;
                    cachedToken = null;
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.onLogOut();
                    }
                }
            });
        }

    }

    @Override
    public void logout(final Activity activity) {
        // 有Toast显示时延迟打开用户中心
        if (ToastUtils.isShowing() || com.ralvenor.common.juhesdk.utils.ToastUtils.isShowing()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openUserCenter(activity);
                }
            }, 2000);
        } else {
            openUserCenter(activity);
        }
    }

    @Override
    public void pay(final Activity activity, String payDataStr) {
        try {
            JSONObject payParam = null;
            JSONObject payDataObj = null;

            try {
                // payDataStr must be JSON holding a "pay_param" object. If parsing fails, or that
                // key is missing, the method only logs and returns without calling the SDK.
                payDataObj = new JSONObject(payDataStr);
                payParam = payDataObj.getJSONObject("pay_param");
            } catch (JSONException e) {
                LogUtils.e(e.getMessage());
            }

            if (payDataObj == null || payParam == null) {
                LogUtils.e("payDataObj or payParam is null");
            } else {
                LogUtils.d("使用内购商店");
                // optString turns missing fields into empty strings. For example,
                // {"pay_param":{"product_id":"p1","amount":"6"}} passes "" for pay_id,
                // currency_code and extra.
                RaltaRaSDK.purchaseProductWithId(payParam.optString("product_id"),
                        payParam.optString("pay_id"),
                        payParam.optString("amount"),
                        payParam.optString("currency_code"),
                        payParam.optString("extra"),
                        new JoySdkListener.OnPurchaseCompletedListener() {
                            @Override
                            public void onPurchaseCompleted(boolean success, String productID, String errorMessage) {
                                // On success the game gets a fixed message. On failure it gets the
                                // SDK's error message as is.
                                if (success) {
                                    LogUtils.d("购买成功: " + productID);
                                    if (tzGameGlobalListener != null) {
                                        tzGameGlobalListener.onPayResult(1, "支付成功");
                                    }
                                } else {
                                    LogUtils.e("购买失败: " + errorMessage);
                                    if (tzGameGlobalListener != null) {
                                        tzGameGlobalListener.onPayResult(0, errorMessage);
                                    }
                                }
                            }
                        });


            }

        } catch (Exception e) {
            LogUtils.d("下单异常");
        }
    }

    @Override
    public void createRole(Map<String, Object> gameInfo) {
        try {
            // String.valueOf turns a missing key into the text "null" rather than failing. A null
            // gameInfo throws, and that is caught and logged below.
            RaltaRaSDK.createNewRoleWithRoleIdAndServerId(
                    String.valueOf(gameInfo.get("role_id")),
                    String.valueOf(gameInfo.get("role_name")),
                    String.valueOf(gameInfo.get("server_id")),
                    String.valueOf(gameInfo.get("server_name")));
        } catch (Exception e) {
            LogUtils.e("report createRole err: " + e.getMessage());
        }
    }

    @Override
    public void roleUpGrade(Map<String, Object> gameInfo) {

    }

    @Override
    public void enterGame(Map<String, Object> gameInfo) {
        try {
            RaltaRaSDK.enterGameWithRoleId(
                    String.valueOf(gameInfo.get("role_id")),
                    String.valueOf(gameInfo.get("role_name")),
                    String.valueOf(gameInfo.get("server_id")),
                    String.valueOf(gameInfo.get("server_name")),
                    parseIntSafely(gameInfo.get("role_level")),
                    parseIntSafely(gameInfo.get("vip_level")));
        } catch (Exception e) {
            LogUtils.e("report enterGame err: " + e.getMessage());
        }
    }

    /**
     * Returns 0 for null, blank text, "null" in any case, or text that will not parse. For
     * example, " 12 " gives 12, the Integer 7 gives 7, and "12.5" fails to parse and gives 0.
     */
    private int parseIntSafely(Object value) {
        if (value == null) {
            return 0;
        }
        String str = String.valueOf(value).trim();
        if (TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            LogUtils.e("parseIntSafely err: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public void openCustomerService(String userId) {

    }

    @Override
    public String getValue(String channelElement) {
        // Returns an empty string for every key.
        return "";
    }

    @Override
    public void openUserCenter(Activity activity) {
        RaltaRaSDKHelper.showAccountCenter();
    }

    @Override
    public void showPopupDialog(Activity activity, int type) {
        RaltaRaSDKHelper.showPopupDialog(type);
    }

    @Override
    public void trackEvent(String eventName, String params) {
        try {
            // Falls back to the common layer's GameSdk context when no activity has been captured
            // yet. The params JSON string is turned into a string map before it is passed on.
            Context ctx = mActivity != null ? mActivity : com.ralvenor.common.juhesdk.GameSdk.getInstance().getContext();
            RaltaRaSDKHelper.trackEvent(ctx, eventName, AppUtils.jsonToStringMap(params));
        } catch (Exception e) {
            LogUtils.e("trackEvent err: " + e.getMessage());
        }
    }

    @Override
    public String getAllProductsInfo() {
        try {
            List<Map<String, String>> products = RaltaRaSDKHelper.getAllProductsInfo();
            // A fresh non-empty list replaces the cache. A null or empty one falls back to the
            // cache if that holds data. If not, the null or empty list itself goes to
            // mapListToJson. Any exception gives "[]".
            if (products == null || products.isEmpty()) {
                if (cachedAllProductsInfo != null && !cachedAllProductsInfo.isEmpty()) {
                    LogUtils.d("getAllProductsInfo 无返回数据，使用兜底缓存");
                    products = cachedAllProductsInfo;
                }
            } else {
                cachedAllProductsInfo = products;
            }
            return AppUtils.mapListToJson(products);
        } catch (Exception e) {
            LogUtils.e("getAllProductsInfo err: " + e.getMessage());
            return "[]";
        }
    }

    @Override
    public void showCustomerService(Activity activity) {
        RaltaRaSDK.showCustomerServiceDialog();
    }

    @Override
    public void showTpp(Activity activity, TzCallback<String> tzCallback) {
        RaltaRaSDKHelper.showTpp(activity, tzCallback);
    }

    @Override
    public void tzEvent(String msg) {

    }

    @Override
    public void showExitGameDialog(Activity activity) {

    }

    @Override
    public void reportLoginResult(String msg) {

    }

    /**
     * 延迟预取商品信息并缓存，供getAllProductsInfo兜底使用
     */
    private void prefetchAllProductsInfo() {
        // Runs 2000 ms later on the main thread. It only stores a non-empty result, so an empty
        // reply never wipes out a list already cached.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Map<String, String>> products = RaltaRaSDKHelper.getAllProductsInfo();
                    if (products != null && !products.isEmpty()) {
                        cachedAllProductsInfo = products;
                    }
                } catch (Exception e) {
                    LogUtils.e("prefetchAllProductsInfo err: " + e.getMessage());
                }
            }
        }, 2000);
    }

    @Override
    public void applicationOnCreate(final Context ctx) {
        // Guide agreement is marked before SDK setup starts. ctx must be the Application, or the
        // cast below throws ClassCastException.
        SDKDataConfig.setIsAgreeGuide(ctx, true);
        LogUtils.d("渠道SDK初始化开始");
        RaltaRaSDK.initializeSdkWithApplication(
                (Application) ctx, new JoySdkListener.OnInitializationFinishedListener() {
                    @Override
                    public void onInitializationFinished(boolean success, Map<String, Object> params, String error) {
                        // The outcome is stored before notifying, so an init that runs later can
                        // still replay it.
                        sdkInitSuccess = success;
                        sdkInitErrorMsg = error;
                        if (success) {
                            LogUtils.d("渠道SDK初始化成功");
                            // The product prefetch is scheduled only after a successful setup.
                            prefetchAllProductsInfo();
                            TZHttpManager.getInstance().sdkLog(ctx, LogAction.JOY_STAR_SDK_INIT_SUCCESS, null);
                        } else {
                            LogUtils.e("渠道SDK初始化失败: " + error);
                            TZHttpManager.getInstance().sdkLog(ctx, LogAction.JOY_STAR_SDK_INIT_FAILURE, error);
                        }
                        notifyInitResult();
                    }
                }
        );
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Same first-activity rule as init. The openGame event is tracked on every onCreate, not
        // only the first.
        if (mActivity == null) {
            mActivity = activity;
        }

        RaltaRaSDKHelper.trackEvent(activity, "openGame", null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean hasExitGameDialog() {
        // No exit dialog is offered, which matches the empty showExitGameDialog.
        return false;
    }

    /**
     * 登出由渠道处理（打开渠道用户中心）
     */
    @Override
    public boolean interceptsLogout() {
        return true;
    }
}
