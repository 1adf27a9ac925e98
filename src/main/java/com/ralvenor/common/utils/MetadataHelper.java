/*
 * Every getter funnels through getMetaData, which returns any value as text and "" when it is
 * absent.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data
 */
public class MetadataHelper {

    public static boolean isEnableActive(Context context) {
        // parseBoolean is true only for "true" in any letter case; an absent key gives "" and so
        // false.
        return Boolean.parseBoolean(getMetaData(context, "tz_enable_active"));
    }

    public static String getChannelName(Context context) {
        return getMetaData(context, "tz_channel_name");
    }

    public static String getBuglyAppId(Context context) {
        return getMetaData(context, "tz_bugly_appid");
    }

    /**
     * meta-data 的文本值（aapt 会把数字、true/false 存成对应类型），没有时返回 ""
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all.
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values come back as text: an integer 10001 gives "10001", and a boolean
            // gives "true".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name normally resolves, so this branch returns "" instead of
            // passing on the checked exception.
            return "";
        }
    }
}
