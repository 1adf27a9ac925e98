/*
 * Gives the device an identifier through one eagerly created shared instance. Each call reads
 * ANDROID_ID afresh from the system's secure settings.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.provider.Settings;

public class SDKEquipment {

    private static final SDKEquipment INSTANCE = new SDKEquipment();

    public static SDKEquipment getInstance() {
        return INSTANCE;
    }

    /**
     * 设备 ID：应用无法再读取 IMEI，用 ANDROID_ID 代替
     */
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
