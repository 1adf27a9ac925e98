/*
 * Each hook defaults to passing through, so an interceptor only needs to supply getPriority.
 */
package com.raltara.andsdk.network.interceptor;

import java.util.Map;

/**
 * 请求拦截器：发送前看到 url 与参数，收到后可改写响应体。按 getPriority 从高到低执行。
 * 默认原样通过。
 */
public interface Interceptor {
    int getPriority();

    default void interceptRequest(String url, Map params) {
    }

    default String interceptResponse(String url, String body) {
        return body;
    }
}
