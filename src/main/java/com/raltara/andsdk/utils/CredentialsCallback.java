/*
 * Single-method callback through which a page passes an email and password back to its caller.
 */
package com.raltara.andsdk.utils;

/**
 * 页面交出用户填写的凭证（邮箱与密码）；下单成功时交出订单号与 uuid。
 */
public interface CredentialsCallback {
    void onCredentials(String email, String password);
}
