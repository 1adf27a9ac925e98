/*
 * Defines the contract between the aggregation layer and a channel. It covers game-facing calls
 * (init, login, pay, role events) and the forwarding of Activity and Application lifecycle events.
 * It also covers queries such as getValue and getAllProductsInfo. Results come back through the
 * TZGameGlobalListener given to init or through TzCallback arguments. Methods with default bodies
 * are optional. Most of them do nothing, while the two TzCallback variants fail at once.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.callback.TzCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合层与渠道之间的接口。TZGamePlatform 与各渠道 GameSdk 都实现它；
 * 带默认实现的方法是渠道可以不实现的功能（默认不做任何事）。
 */
public interface ChannelApi {

    /**
     * param is a name-to-value map of init settings. listener is the channel's route for the
     * results declared in TZGameGlobalListener.
     */
    void init(Activity activity, HashMap<String, Object> param, TZGameGlobalListener listener);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, String payMsg);

    void createRole(Map<String, Object> gameInfo);

    void enterGame(Map<String, Object> gameInfo);

    void roleUpGrade(Map<String, Object> gameInfo);

    boolean hasExitGameDialog();

    void showExitGameDialog(Activity activity);

    void applicationOnCreate(Context context);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void reportLoginResult(String code);

    String getValue(String key);

    void tzEvent(String param);

    void openCustomerService(String param);

    void openUserCenter(Activity activity);

    void showPopupDialog(Activity activity, int type);

    void trackEvent(String eventName, String params);

    String getAllProductsInfo();

    void showCustomerService(Activity activity);

    void showTpp(Activity activity, TzCallback<String> callback);

    /**
     * Override this only for work that must happen while the base context is attached, which
     * Android does before Application.onCreate.
     */
    default void attachBaseContext(Application application, Context base) {
    }

    /**
     * There are two overloads, with and without a Context, and a channel may override either one;
     * both defaults ignore the change.
     */
    default void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onTerminate(Context context) {
    }

    default void onLowMemory(Context context) {
    }

    default void onTrimMemory(Context context, int level) {
    }

    default void onSaveInstanceState(Bundle outState) {
    }

    default void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * The default is the empty string rather than null, so callers can use the result without a
     * null check.
     */
    default String getYxCfg() {
        return "";
    }

    default void showRefundPage(Activity activity) {
    }

    default void realNameSuccess() {
    }

    /**
     * The default ignores the request, so the WebView receives no script call back.
     */
    default void openAlbumAndUpload(Activity activity, JSONObject jsonObject, WebView webView, String innerScript) {
    }

    default void setGameLoadMode(Context context, int gameLoadMode) {
    }

    /**
     * This overload reports through the WebView and innerScript. Its default sends nothing back,
     * unlike the TzCallback overload below, which fails at once.
     */
    default void getTransferInfo(Context context, String appId, String gameOpenId, String extInfo, WebView webView, String innerScript) {
    }

    /**
     * The default calls onFail(0, "not supported") synchronously on the caller's thread, so
     * callback must not be null.
     */
    default void getTransferInfo(Context context, String appId, String gameOpenId, String extInfo, TzCallback<String> callback) {
        callback.onFail(0, "not supported");
    }

    default void openGMStore(Activity activity, int virtualAccount, TzCallback<String> callback) {
        // Same pattern as getTransferInfo: the default fails with code 0 before returning.
        callback.onFail(0, "not supported");
    }

    /**
     * true：logout 由渠道处理，聚合层不清除已保存的登录信息（等 onLogOut）
     */
    default boolean interceptsLogout() {
        // With the default false, logout stays on the aggregation layer's own path.
        return false;
    }
}
