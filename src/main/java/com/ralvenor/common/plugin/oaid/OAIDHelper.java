package com.ralvenor.common.plugin.oaid;

import android.content.Context;

/**
 * OAID（移动安全联盟设备标识）SDK 的桥接。该 SDK 未打包进本程序，所以获取总是失败。
 */
public class OAIDHelper {

    public static void getOAID(Context context, OAIDListener listener) {
        // onFail runs synchronously before getOAID returns, so onSuccess is never reached.
        // listener must not be null.
        listener.onFail("not supported");
    }
}
