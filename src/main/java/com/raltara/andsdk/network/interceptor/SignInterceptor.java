/*
 * Priority 200, the highest shown, puts this interceptor first in the chain.
 */
package com.raltara.andsdk.network.interceptor;

/**
 * 签名拦截器：签名算法与密钥不在本程序中，请求与响应原样通过
 */
public final class SignInterceptor implements Interceptor {
    @Override
    public int getPriority() {
        return 200;
    }
}
