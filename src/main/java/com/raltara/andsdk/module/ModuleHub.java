/*
 * Holds one shared payment-module slot, empty until an initializer sets it, plus an eagerly
 * created instance that getInstance always returns.
 */
package com.raltara.andsdk.module;

import com.raltara.andsdk.module.callback.PayChannel;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 功能模块的登记处：支付模块由其初始化器登记
 */
public final class ModuleHub {
    public static final AtomicReference<PayChannel> payModule = new AtomicReference<>();
    public static final ModuleHub instance = new ModuleHub();

    public static ModuleHub getInstance() {
        return instance;
    }
}
