/*
 * Both lifecycle hooks default to no-ops, so an initializer overrides only the ones it needs.
 */
package com.raltara.andsdk.module.callback;

import android.content.Context;

/**
 * 模块初始化器：ModuleManager 按类名加载（需无参构造），getModule 给出模块实例
 */
public interface InitCallback {
    Object getModule();

    default void OnSdkInitialized(Context context) {
    }

    default void OnSdkUserLogined() {
    }
}
