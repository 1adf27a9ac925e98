package com.raltara.andsdk.config;

import com.raltara.andsdk.utils.CommonUtils;

import java.util.Map;

/**
 * 登录页面 Label
 */
public abstract class LoginLabels
{
    /**
     * Each login type name is followed by its label key. Keep each pair together and in this order
     * when adding a login type.
     */
    public static final Map labels = CommonUtils.toMap(new String[]{
            // 邮箱
            "email",
            "email_text",
            // Token 登录
            "token",
            "token_text",
            // 游客登录
            "guest",
            "guest_text",
            // Facebook 登录
            "facebook",
            "facebook_text",
            // Google 登录
            "google",
            "google_text",
            // Naver 登录
            "naver",
            "naver_text",
            // Apple 登录
            "apple",
            "apple_text",
            // Twitter 登录
            "twitter",
            "twitter_text",
            // Huawei 登录
            "huawei",
            "huawei_text",
            // VK 登录
            "vkontakte",
            "vk_text",
            // LDPlayer 登录
            "leidian",
            "ldplayer_text",
            // QooApp 登录
            "qooapp",
            "qooapp_text"
    });
}
