/*
 * Callback that reports a page-address lookup. success is a boxed Boolean, so it can arrive as
 * null as well as true or false.
 */
package com.raltara.andsdk.utils;

/**
 * 获取网页地址的结果回调：成功时带地址，失败时带消息
 */
public interface UrlCallback {
    void onResult(Boolean success, String url, String message);
}
