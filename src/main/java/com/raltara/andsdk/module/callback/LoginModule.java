/*
 * Runs a platform sign-in from the given activity and reports through AuthCallback.
 */
package com.raltara.andsdk.module.callback;

import android.app.Activity;

/**
 * 登录模块（按平台登记，接收 Activity 结果）
 */
public interface LoginModule {
    void login(Activity activity, AuthCallback authCallback);
}
