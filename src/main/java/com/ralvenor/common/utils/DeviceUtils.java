/*
 * Provides static device facts for reports: a derived per-app UUID, Build fields, a screen-size
 * class, the CPU architecture and the language.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    /**
     * 由设备 ID 与包名生成，同一设备上同一应用始终相同
     */
    public static String getUUID(Context context) {
        String seed = SDKEquipment.getInstance().getDeviceId(context) + context.getPackageName();
        // nameUUIDFromBytes makes an MD5-based version-3 UUID, so the same seed always yields the
        // same value. getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSversion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 大屏（large 及以上）为 "tablet"，其他为 "phone"
     */
    public static String getDeviceType(Context context) {
        // The mask keeps only the size bits. SMALL, NORMAL and UNDEFINED (0) give "phone"; LARGE
        // and XLARGE give "tablet".
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getAppPlatform() {
        return "android";
    }

    public static String getCpuArch() {
        return System.getProperty("os.arch");
    }

    public static String getLanguage() {
        // Returns only the language code, such as "en" or "zh", without the country.
        return Locale.getDefault().getLanguage();
    }
}
