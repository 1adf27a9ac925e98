/*
 * Wraps the SDK server endpoints: each call adds its name or type to the parameters, wraps the
 * caller's callback in a response adapter, and posts through send, which builds the request
 * against AppConfig's serverPath. Behavior events use requestJsonArray instead of
 * requestJsonObject. handleLoginResponse is the shared result step that stores login state before
 * the caller sees success.
 */
package com.raltara.andsdk.network;

import android.content.Context;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.track.BehaviorEventsListener;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.JsonUtils;
import com.raltara.andsdk.utils.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 服务器接口：会话配置、事件上报、信息提交、行为事件，以及登录类接口的统一结果处理
 */
public final class ApiRequests {

    /**
     * 会话配置，结果写入 AppConfig
     */
    public static void startSession(Context context, ResponseCallback callback) {
        // Sends no parameters beyond the device info that ApiRequest.create adds.
        send(context, "/start", null, new ConfigInitCallback(callback));
    }

    /**
     * 固定事件与自定义事件（install、open、server、role、enter、pre……）
     */
    public static void reportEvent(Context context, String eventName, Map params, ResponseCallback callback) {
        send(context, "/event/report", withName("event", eventName, params), new DefaultMapCallback(callback));
    }

    /**
     * 心跳等自定义事件
     */
    public static void reportCustomEvent(Context context, String eventName, Map params, ResponseCallback callback) {
        send(context, "/event/custom", withName("event", eventName, params), new DefaultMapCallback(callback));
    }

    /**
     * 第三方支付链接 / Tpp 链接，回调拿到 URL
     */
    public static void requestPaymentLink(Context context, Map params, ResponseCallback callback) {
        // Unlike the other calls, params is copied directly here, so it must not be null.
        send(context, "/standard-event/link", new HashMap(params), new ThirdPartyPaymentLinkCallback(callback));
    }

    /**
     * 提交用户信息（如 firebasePushToken）
     */
    public static void submit(Context context, String type, Map params, ResponseCallback callback) {
        send(context, "/user/submit", withName("type", type, params), new DefaultMapCallback(callback));
    }

    /**
     * 当前用户待上报的行为事件列表
     */
    public static void fetchBehaviorEvents(Context context, BehaviorEventsListener listener) {
        // Built here rather than through send because the reply is a JSON array, not an object.
        HashMap params = new HashMap<>();
        params.put("userId", LoginInfo.getUserId());
        params.put("token", LoginInfo.getLoginToken());
        ApiRequest request = ApiRequest.create("/event/behavior", AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonArray(request, new BehaviorEventsCallback(listener));
    }

    /**
     * 登录类接口的结果：成功时保存登录信息（内存与缓存）并把 data 以 Map 交给回调，失败时交出服务器的提示。
     */
    public static void handleLoginResponse(NetworkResponse response, ResponseCallback callback) {
        if (!response.success) {
            // A failure without a ServerError still reaches the callback, with "Unknown error".
            callback.onResult(false, null, response.error != null ? response.error.getMessage() : "Unknown error");
            return;
        }
        JSONObject data = (JSONObject) response.data;
        if (data == null) {
            callback.onResult(false, null, "No login data returned");
            return;
        }
        // optString gives "" for a missing key, so an absent field overwrites the stored value
        // with an empty string.
        LoginInfo.loginedUserIdCache = data.optString("userId");
        LoginInfo.loginTokenCache = data.optString("token");
        LoginInfo.isBindedCache = data.optString("isBinded");
        LoginInfo.bindTypeCache = data.optString("bindType");
        LoginInfo.loginTypeCache = data.optString("loginType");
        // Only userId and token are persisted; the bind and login type fields are kept in memory
        // only.
        CacheManager cache = CacheManager.getInstance();
        cache.putString("loginedUserId", LoginInfo.loginedUserIdCache);
        cache.putString("loginToken", LoginInfo.loginTokenCache);
        // 游客没有邮箱：保留上次的邮箱供邮箱登录页预填
        String email = data.optString("email");
        if (!email.isEmpty()) {
            LoginInfo.email = email;
            cache.putString("email", email);
        }
        // The callback sees success only after every cache write above.
        callback.onResult(true, JsonUtils.jsonToMap(data), null);
    }

    /**
     * Copies params into a new map, so the caller's map is untouched, then adds the name last so
     * it wins: withName("event", "open", {event: "x", a: 1}) gives {event: "open", a: 1}, and null
     * params give just {event: "open"}.
     */
    public static HashMap withName(String key, String name, Map params) {
        HashMap all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        all.put(key, name);
        return all;
    }

    public static void send(Context context, String path, HashMap params, ResultCallback callback) {
        ApiRequest request = ApiRequest.create(path, AppConfig.getInstance().serverPath, params, context);
        HttpRequestManager.getInstance().requestJsonObject(request, callback);
    }
}
