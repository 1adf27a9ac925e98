package com.raltara.andsdk.module.callback;

/**
 * 回调模块（只保留一个）
 */
public interface CallbackModule {
}
