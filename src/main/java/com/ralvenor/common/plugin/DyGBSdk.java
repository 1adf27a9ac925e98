/*
 * Singleton bridge that offers hooks for app start, activity events, pay parameters, role and
 * account events and an OAuth prompt. Every method body is empty. Calls therefore have no effect,
 * return nothing and accept any argument, including null, in any order.
 */
package com.ralvenor.common.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 抖音游戏广告归因 SDK 的桥接。该 SDK 未打包进本程序，所以这里的方法都不做任何事。
 */
public class DyGBSdk {

    /**
     * Created when the class loads. getInstance always returns this same object, so callers may
     * keep the reference.
     */
    private static final DyGBSdk INSTANCE = new DyGBSdk();

    public static DyGBSdk getInstance() {
        return INSTANCE;
    }

    public void appOnCreate(Context context) {
    }

    public void init(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void setPayParams(Activity activity, String payMsg) {
    }

    public void onRoleRegister(Activity activity, String userId, String roleId) {
    }

    public void onRoleLogin(Activity activity, String userId, String roleId, String isNew) {
    }

    public void registerEvent(Context context, String userId) {
    }

    public void loginEvent(Context context, String userId, String isNew) {
    }

    public void showOAuthAlert(Activity activity) {
    }

    public void payEvent(Context context) {
    }
}
