/*
 * Singleton bridge that offers hooks for app start, activity lifecycle, a user id, and register,
 * login and pay events. Every method body is empty, so calls have no effect and accept any
 * argument, including null.
 */
package com.ralvenor.common.plugin;

import android.app.Activity;
import android.content.Context;

/**
 * 头条（穿山甲）广告转化 SDK 的桥接。该 SDK 未打包进本程序，所以这里的方法都不做任何事。
 */
public class TzAdSdk {

    /**
     * Created when the class loads, and getInstance always returns this same object.
     */
    private static final TzAdSdk INSTANCE = new TzAdSdk();

    public static TzAdSdk getInstance() {
        return INSTANCE;
    }

    public void appOnCreate(Context context) {
    }

    public void init(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void setUserUniqueID(String userId) {
    }

    public void registerEvent(Context context) {
    }

    public void loginEvent(Context context) {
    }

    public void payEvent(Context context, String payInfo) {
    }
}
