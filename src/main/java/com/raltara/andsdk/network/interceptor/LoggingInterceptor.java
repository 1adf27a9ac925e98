/*
 * Logs each request's url and parameters and each response body, returning the body unchanged.
 */
package com.raltara.andsdk.network.interceptor;

import com.raltara.andsdk.utils.CommonUtils;

import java.util.Map;

/**
 * 日志拦截器：调试模式下打印请求与响应
 */
public final class LoggingInterceptor implements Interceptor {
    @Override
    public int getPriority() {
        // Sits between SignInterceptor at 200 and RetryInterceptor at 0, so it runs second of
        // these three.
        return 100;
    }

    @Override
    public void interceptRequest(String url, Map params) {
        CommonUtils.logFormat("HttpRequest --> %s %s", url, params);
    }

    @Override
    public String interceptResponse(String url, String body) {
        CommonUtils.logFormat("HttpRequest <-- %s %s", url, body);
        return body;
    }
}
