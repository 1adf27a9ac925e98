package com.ralvenor.common.juhesdk.utils;

/**
 * 聚合 SDK 包里的 Toast 工具：与 com.ralvenor.common.utils.ToastUtils 是同一个
 */
public class ToastUtils extends com.ralvenor.common.utils.ToastUtils {
}
