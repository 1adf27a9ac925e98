package com.raltara.andsdk.module.callback;

/**
 * 支付模块
 */
public interface PayChannel {
}
