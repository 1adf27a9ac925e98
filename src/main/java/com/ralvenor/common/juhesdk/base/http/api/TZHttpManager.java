package com.ralvenor.common.juhesdk.base.http.api;

/**
 * 聚合 SDK 包里的上报管理：与 com.ralvenor.common.base.http.api.TZHttpManager 是同一个
 */
public class TZHttpManager extends com.ralvenor.common.base.http.api.TZHttpManager {
}
