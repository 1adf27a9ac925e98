/*
 * Names the login platforms; modulesByPlatform holds at most one module per constant.
 */
package com.raltara.andsdk.module.callback;

/**
 * 登录模块的平台；registerModule 按初始化器类名的前缀登记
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
