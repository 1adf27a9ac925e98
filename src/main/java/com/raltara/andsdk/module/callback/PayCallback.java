/*
 * A single verification result: success flag, returned data and a message.
 */
package com.raltara.andsdk.module.callback;

import java.util.Map;

/**
 * 服务端校验购买的结果
 */
public interface PayCallback {
    void onVerified(boolean success, Map data, String message);
}
