/*
 * Provides static accessors over two stores. The private SharedPreferences file "tz_sdk_data"
 * holds values written at run time. The application's manifest meta-data, read through
 * MetadataHelper, holds channel settings. There is no instance state, and each call opens the
 * preferences by name.
 */
package com.ralvenor.common.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvenor.common.utils.MetadataHelper;

/**
 * 聚合层数据：运行中得到的值（用户协议、OAID）存在 SharedPreferences，
 * 渠道配置（渠道号、是否海外）来自 manifest 的 meta-data。
 */
public class SDKDataConfig {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tz_sdk_data", Context.MODE_PRIVATE);
    }

    public static void setIsAgreeGuide(Context context, boolean agree) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putBoolean("is_agree_guide", agree).apply();
    }

    public static String getOaid(Context context) {
        // Returns "" until setOaid has stored a value.
        return prefs(context).getString("oaid", "");
    }

    public static void setOaid(Context context, String oaid) {
        prefs(context).edit().putString("oaid", oaid).apply();
    }

    public static String getTzChannelid(Context context) {
        // Returns "" when the meta-data key is absent, following MetadataHelper.
        return MetadataHelper.getMetaData(context, "tz_channel_id");
    }

    /**
     * "1" 表示海外渠道
     */
    public static String getTzIsOverseas(Context context) {
        return MetadataHelper.getMetaData(context, "tz_is_overseas");
    }
}
