/*
 * Holds app-wide settings as public mutable fields on one lazily created shared instance: server
 * path and ids, login-method switches, heartbeat bounds, and payment and event lists.
 * getLoginEnableMap packs the third-party login switches into a name-to-boolean map. The Vietnam
 * verification check combines the global switch with a per-user cache flag, which
 * clearVietnamVerify turns off. Only creation of the instance is synchronized; fields are read and
 * written directly.
 */
package com.raltara.andsdk.config;

import com.raltara.andsdk.utils.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用配置
 */
public final class AppConfig
{
    /**
     * volatile lets the double-checked creation below publish a fully constructed object to other
     * threads. The second null check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static volatile AppConfig instance;
    public static AppConfig getInstance() {
        if(instance == null) {
            synchronized (AppConfig.class) {
                if(instance == null){
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public String serverPath = "";
    public String channelCode;
    public String gameId;
    public String packageName;
    public String termsUrl;
    public String privacyUrl;
    public String preRegistrationProductId;
    public String coPublishingChannel;
    public String facebookAppId;
    public String adjustAppToken;
    public String apiVersionCode;
    public String customEventReportingDomain;
    // The heartbeat's bounds in seconds: ConfigInitCallback stores the session config's
    // onlineMinSecond and onlineMaxSecond here, and HeartBeatResponseHandler draws each interval
    // between them.
    public int heartbeatMinSec = 120;
    public int heartbeatMaxSec = 180;
    public boolean customEventReportingEnabled = false;
    public boolean guestLoginEnabled;
    public boolean showTpp;
    public boolean facebookLoginEnabled;
    public boolean vkLoginEnabled;
    public boolean googleLoginEnabled;
    public boolean naverLoginEnabled;
    public boolean hideGuestLoginBtn;
    public boolean huaweiLoginEnabled;
    public boolean twitterLoginEnabled;
    public boolean hideCloseBtnOnLoginPage;
    public boolean floatingButtonEnabled;
    public boolean hideAccountBindBtn;
    public boolean secureCaptureEnabled;
    public boolean coPublishing;
    public boolean debugMode;
    public boolean vietnamVerifyRequired;
    public boolean showDeleteAccountButton;
    public FloatingButtonConfig remoteSettings;

    public ArrayList enabledPayMethods;
    public ArrayList<String> allowCustomEvents;
    public HashMap adjustEventTokens;

    /**
     * This map starts empty, while the other collection fields stay null until they are assigned.
     */
    public HashMap extraParams = new HashMap<>();

    /**
     * 登录方式的展示映射表
     *
     * @return 方式名 至 是否可见 的映射表
     */
    public final HashMap getLoginEnableMap()
    {
        // Only the six third-party login flags go into this map.
        final HashMap enableMap = new HashMap<>(5);
        enableMap.put("isHuaweiLoginEnable", huaweiLoginEnabled); // 华为
        enableMap.put("isTwitterLoginEnable", twitterLoginEnabled); // Twitter
        enableMap.put("isNaverLoginEnable", naverLoginEnabled); // Naver
        enableMap.put("isGoogleLoginEnable", googleLoginEnabled); // Google
        enableMap.put("isFbLoginEnable", facebookLoginEnabled); // Facebook
        enableMap.put("isVkLoginEnable", vkLoginEnabled); // VK
        return enableMap;
    }

    /**
     * A null or blank userId (isBlank also treats whitespace-only as blank) falls back to the
     * global switch alone. Otherwise the global switch and the per-user cache entry must both
     * hold. For example, userId "42" reads key "userId42_should_verify_vietnam", the key
     * clearVietnamVerify sets to false, after which this returns false for that user.
     */
    public final boolean isVietnamVerifyRequired(final String userId)
    {
        if (userId == null || userId.isBlank())
        {
            return vietnamVerifyRequired;
        }
        else
        {
            return vietnamVerifyRequired && CacheManager.getInstance().getBoolean(true, "userId" + userId + "_should_verify_vietnam");
        }
    }

    /**
     * 清除该用户的越南认证标记
     *
     * @param userId 用户 ID
     */
    public static void clearVietnamVerify(final String userId)
    {
        // Null or blank ids are ignored, in line with isVietnamVerifyRequired, which never reads a
        // per-user key for them.
        if (userId != null && !userId.isBlank())
        {
            CacheManager.getInstance().putBoolean(false, "userId" + userId + "_should_verify_vietnam");
        }
    }
}
