/*
 * Holds login and role details in static fields and builds the login parameters for requests. When
 * memory holds no user ID or token, it reads them from CacheManager.
 */
package com.raltara.andsdk.utils;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class LoginInfo {
    public static String registerEmail;
    public static String email;

    public static String roleName;

    public static String serverId;

    public static String serverName;

    public static String region;

    public static String roleLevel;
    public static String vipLevel;

    public static String roleId;
    public static String loginedUserIdCache;
    public static String loginTokenCache;
    public static String bindTypeCache;
    public static String loginTypeCache;
    public static String isBindedCache;

    /**
     * An empty or null value is reloaded from CacheManager on each call, so a value stored there
     * later is picked up. The result is never null.
     */
    public static String getUserId() {
        if(TextUtils.isEmpty(loginedUserIdCache)) {
            loginedUserIdCache = CacheManager.getInstance().getString("loginedUserId", "");
        }
        return loginedUserIdCache != null ? loginedUserIdCache : "";
    }

    public static String getLoginToken() {
        if(TextUtils.isEmpty(loginTokenCache)) {
            loginTokenCache = CacheManager.getInstance().getString("loginToken", "");
        }
        return loginTokenCache != null ? loginTokenCache : "";
    }

    /**
     * Email is passed through and may be null; the other five values become empty strings when
     * unset.
     */
    public static HashMap getLoginParams() {
        HashMap params = new HashMap<>();
        params.put("email", email);
        params.put("userId", getUserId());
        params.put("token", getLoginToken());
        params.put("isBinded", isBindedCache != null ? isBindedCache : "");
        params.put("bindType", bindTypeCache != null ? bindTypeCache : "");
        params.put("loginType", loginTypeCache != null ? loginTypeCache : "");
        return params;
    }

}
