package com.raltara.andsdk.module.callback;

/**
 * registerModule stores modules under Facebook only.
 */
public enum PlatformType {
    Facebook,
    Google,
    Huawei,
    Naver,
    Twitter,
    VK,
    LD,
    Qoo
}
