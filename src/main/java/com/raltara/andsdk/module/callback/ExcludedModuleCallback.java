package com.raltara.andsdk.module.callback;

/**
 * 不登记到类型表的模块
 */
public interface ExcludedModuleCallback {
}
