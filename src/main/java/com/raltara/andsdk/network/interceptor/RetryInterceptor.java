/*
 * Priority 0 is the lowest among the interceptors shown, so this one runs last.
 */
package com.raltara.andsdk.network.interceptor;

/**
 * 重试拦截器：重试与换域名由 HttpRequestManager 完成，请求与响应原样通过
 */
public final class RetryInterceptor implements Interceptor {
    @Override
    public int getPriority() {
        return 0;
    }
}
