package com.raltara.andsdk.module.callback;

/**
 * 联运渠道的登录模块
 */
public interface CoPublishLoginModule {
}
