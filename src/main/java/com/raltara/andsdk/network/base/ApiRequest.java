/*
 * Describes one HTTP call: create builds server API posts with device info merged in, and
 * buildRequest builds direct calls that may be pointed at an overriding server.
 */
package com.raltara.andsdk.network.base;

import android.content.Context;

import com.raltara.andsdk.network.DomainManager;
import com.raltara.andsdk.network.HttpRequestManager;
import com.raltara.andsdk.utils.DeviceInfo;

import java.util.HashMap;

/**
 * 一次网络请求：url、参数、方法（1 GET，2 POST）与是否直连（direct 为 true 时按原地址单次请求）
 */
public final class ApiRequest {
    public final String url;
    public final HashMap params;
    public final int method;
    public final boolean direct;

    public ApiRequest(String url, boolean direct, int method, HashMap params) {
        this.url = url;
        this.direct = direct;
        this.method = method;
        // null 参数视为空参数
        this.params = params != null ? params : new HashMap();
    }

    /**
     * 接口请求（POST）。base 为空时 url 只有路径，发送时由 HttpRequestManager 拼上 DomainManager 的域名。
     * 参数带上设备信息（DeviceInfo.buildDeviceInfo），调用方的同名参数优先。
     */
    public static ApiRequest create(String path, String base, HashMap params, Context context) {
        HashMap all = DeviceInfo.buildDeviceInfo(context);
        if (params != null) {
            all.putAll(params);
        }
        // Example: path "/start" with base "B" gives the url "B/start", and a null base leaves
        // "/start"; the request is always a POST and never direct.
        return new ApiRequest((base != null ? base : "") + path, false, 2, all);
    }

    /**
     * 直连请求（CDN trace）：设置了 raltara_sdk_server 时换成该服务器的地址。
     */
    public static ApiRequest buildRequest(String url, boolean direct, int method, HashMap params, Context context) {
        String server = DomainManager.sdkServer(context);
        // Unlike create, no device info is merged here; params go to the constructor as given,
        // where null becomes an empty map.
        return new ApiRequest(server != null ? HttpRequestManager.rebaseUrl(url, server) : url, direct, method, params);
    }
}
