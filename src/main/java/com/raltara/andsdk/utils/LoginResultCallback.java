package com.raltara.andsdk.utils;

/**
 * 两个值的结果回调，如登录/绑定/修改密码请求的 (成功与否, 消息)
 */
public interface LoginResultCallback<A, B> {
    void onResult(A result, B data);
}
